package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdMob SDK, which is not rebuilt: it logs its start with the app ID.
 */
public final class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize: " + appId);
    }
}
