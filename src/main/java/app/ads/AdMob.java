/*
 * Reads AdMob's app, publisher and ad unit IDs from string resources through Ads.getId, so an
 * empty resource gives null and callers must check for it. Support follows the shared rule in
 * Ads.isSupported, which is false during an earned no-ads period.
 */
package app.ads;

import android.content.Context;

import app.R;

/**
 * AdMob's IDs, each {@code null} when its resource is empty.
 */
public final class AdMob {

    public static boolean isSupported(Context context) {
        return Ads.isSupported(context);
    }

    public static String getAppId(Context context) {
        return Ads.getId(context, R.string.ad_mob__app_id);
    }

    public static String getPublisherId(Context context) {
        return Ads.getId(context, R.string.ad_mob__publisher_id);
    }

    public static String getNativeAdAdvancedAdUnitId(Context context) {
        return Ads.getId(context, R.string.ad_mob__native_ad_advanced_ad_unit_id);
    }

    public static String getRewardedVideoAdUnitId(Context context) {
        return Ads.getId(context, R.string.ad_mob__rewarded_video_ad_unit_id);
    }

    private AdMob() {
    }
}
