/*
 * Audience Network helpers: support follows the shared no-ads rule in Ads, and a setup aid prints
 * this device's test ID, taken from Fa, to standard output.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import dlessa.android.facebook_ads.Fa;

/**
 * Facebook's Audience Network.
 */
public final class FacebookAn {

    public static boolean isSupported(Context context) {
        return Ads.isSupported(context);
    }

    /**
     * Prints this device's test device ID, to be added to {@link Fa#addTestDeviceIds}.
     */
    public static void stealAndPrintTestDeviceIdToStdout(Activity activity) {
        System.out.println("Audience Network test device ID: " + Fa.getTestDeviceId(activity));
    }

    private FacebookAn() {
    }
}
