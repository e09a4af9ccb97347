/*
 * Ad rules shared by every network: whether ads may show, compared against the stored no-ads
 * ending, whether the consent form is on, and how an ID resource is read.
 */
package app.ads;

import android.content.Context;

import app.R;
import app.utils.AppSettings;

/**
 * Rules shared by all ad networks.
 */
public final class Ads {

    /**
     * @return {@code false} while a no-ads period, earned by watching a rewarded video, runs.
     */
    public static boolean isSupported(Context context) {
        // An ending of 0, the default when nothing was earned, is always in the past, so ads are
        // supported. An ending one minute ahead makes this false for that minute.
        return AppSettings.Ads.getNoAdsRewardedVideosEnding(context) <= System.currentTimeMillis();
    }

    public static boolean isUserConsentFormEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.ads__user_consent_form__enabled);
    }

    /**
     * @return the string resource, or {@code null} when it is empty.
     */
    static String getId(Context context, int resId) {
        final String id = context.getString(resId);
        // An empty resource means the network is not configured, and null lets callers test that
        // with one check.
        return id.isEmpty() ? null : id;
    }

    private Ads() {
    }
}
