package com.google.ads.consent;

/**
 * Stand-in for Google's consent library (not served).
 */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
