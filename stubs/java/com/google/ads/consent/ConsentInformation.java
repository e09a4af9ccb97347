package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google's consent library (not served): keeps on the device the status that the
 * consent form last recorded, instead of asking Google's server.
 */
public final class ConsentInformation {

    private final SharedPreferences prefs;
    private final Set<String> testDevices = new HashSet<>();

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // Builds a new object per call, while the consent SDK's getInstance keeps one shared
        // instance.
        return new ConsentInformation(context.getApplicationContext());
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String id : publisherIds)
                if (TextUtils.isEmpty(id)) {
                    listener.onFailedToUpdateConsentInfo("Invalid publisher ID: " + id);
                    return;
                }
            listener.onConsentInfoUpdated(ConsentStatus.valueOf(
                    prefs.getString("status", ConsentStatus.UNKNOWN.name())));
        });
    }

    /**
     * Package-private here; the consent SDK's setConsentStatus is public.
     */
    void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }
}
