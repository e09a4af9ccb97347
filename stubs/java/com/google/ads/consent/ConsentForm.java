/*
 * Shows an AlertDialog instead of the library's web form.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Stand-in for Google's consent library (not served): a plain dialog that names the privacy
 * policy and offers the enabled options; the choice is recorded and reported.
 */
public final class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Loads nothing and always reports success; the real form loads a page and can call
     * onConsentFormError.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(builder.listener::onConsentFormLoaded);
    }

    public void show() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ad consent")
                .setMessage("Privacy policy: " + builder.privacyPolicyUrl)
                .setCancelable(false);
        if (builder.personalized)
            dialog.setPositiveButton("Personalized ads", (d, w) -> choose(ConsentStatus.PERSONALIZED));
        if (builder.nonPersonalized)
            dialog.setNegativeButton("Non-personalized ads", (d, w) -> choose(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        // userPrefersAdFree is always false here, since no ad-free option exists.
        builder.listener.onConsentFormClosed(status, false);
    }

    public static final class Builder {

        private final Context context;
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
