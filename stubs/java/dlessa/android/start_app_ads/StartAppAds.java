package dlessa.android.start_app_ads;

import android.content.Context;

/**
 * Stand-in for the maker's StartApp wrapper (not served): StartApp's ads are enabled once the SDK
 * was set up.
 */
public final class StartAppAds {

    private static volatile boolean enabled = false;

    public static void setup(Context context) {
        enabled = true;
    }

    public static boolean isEnabled(Context context) {
        return enabled;
    }
}
