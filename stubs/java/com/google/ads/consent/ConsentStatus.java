package com.google.ads.consent;

/**
 * Stand-in for Google's consent library (not served): the user's ad consent.
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
