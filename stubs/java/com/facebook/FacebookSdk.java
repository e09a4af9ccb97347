/*
 * Only logs the stored ID; the real sdkInitialize sets up the SDK.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK, which is not rebuilt: it logs its start with the app ID.
 */
public final class FacebookSdk {

    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize: " + applicationId);
    }
}
