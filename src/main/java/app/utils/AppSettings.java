/*
 * Reads and writes the app's settings in one private preferences file through static getters and
 * setters. Every write uses apply, so it is saved in the background but visible to the next read
 * at once. Missing keys fall back to 0, false or UNKNOWN consent. Ads groups the ad settings, most
 * of them copied from the web service by setServerSettings, plus local ad state such as the no-ads
 * ending that Ads.isSupported compares with the clock. Firebase keeps the time an analytics event
 * was last sent.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.R;

import com.google.ads.consent.ConsentStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, kept in shared preferences.
 */
public final class AppSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * Read, add one, write: on a missing key the first call returns 1, the next returns 2.
     */
    private static int increment(Context context, String key) {
        final int count = prefs(context).getInt(key, 0) + 1;
        prefs(context).edit().putInt(key, count).apply();
        return count;
    }

    public static int incrementAppStartCount(Context context) {
        return increment(context, "app_start_count");
    }

    /**
     * @return 0 for by name, 1 for most listened first.
     */
    public static int getRadioChannelsSortBy(Context context) {
        // Defaults to 0, sort by name, when never set.
        return prefs(context).getInt("radio_channels_sort_by", 0);
    }

    /**
     * Stored as given with no range check; RadioChannelsFragment treats every value other than 1
     * as sort by name.
     */
    public static void setRadioChannelsSortBy(Context context, int sortBy) {
        prefs(context).edit().putInt("radio_channels_sort_by", sortBy).apply();
    }

    /**
     * Comes from resources, not preferences, so it cannot change at run time.
     */
    public static String getWebServiceCountryCode(Context context) {
        return context.getString(R.string.web_service__country_code);
    }

    public static void setDeviceLastScreenOff(Context context, long time) {
        prefs(context).edit().putLong("device_last_screen_off", time).apply();
    }

    /**
     * Ad settings; most of them come from the web service's ad settings.
     */
    public static final class Ads {

        /**
         * The same names are used as keys in the server's JSON and in the preferences, so each
         * setting is copied under its own name.
         */
        private static final String NO_ADS_REWARDED_VIDEOS_ENABLED = "no_ads_rewarded_videos_enabled";
        private static final String NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD = "no_ads_rewarded_videos_rewarded_period";
        private static final String POPUP_ENABLED_FOR_BACK_BUTTON_EXIT = "popup_enabled_for_back_button_exit";
        private static final String POPUP_NATIVE_ENABLED = "popup_native_enabled";

        /**
         * Stores the web service's ad settings, then the time of this sync.
         */
        public static void setServerSettings(Context context, JSONObject settings) throws JSONException {
            // Every field is read from the JSON while the edit is built. A missing or mistyped
            // field throws before apply, so nothing is written and the sync time stays as it was.
            prefs(context).edit()
                    .putBoolean(NO_ADS_REWARDED_VIDEOS_ENABLED, settings.getBoolean(NO_ADS_REWARDED_VIDEOS_ENABLED))
                    .putLong(NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD, settings.getLong(NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD))
                    .putBoolean(POPUP_ENABLED_FOR_BACK_BUTTON_EXIT, settings.getBoolean(POPUP_ENABLED_FOR_BACK_BUTTON_EXIT))
                    .putBoolean(POPUP_NATIVE_ENABLED, settings.getBoolean(POPUP_NATIVE_ENABLED))
                    .putLong("last_server_synced", System.currentTimeMillis())
                    .apply();
        }

        /**
         * 0 means never synced.
         */
        public static long getLastServerSynced(Context context) {
            return prefs(context).getLong("last_server_synced", 0);
        }

        public static ConsentStatus getAdMobConsentStatus(Context context) {
            // A stored name that is not a ConsentStatus constant makes valueOf throw.
            return ConsentStatus.valueOf(prefs(context).getString("ad_mob_consent_status", ConsentStatus.UNKNOWN.name()));
        }

        public static void setAdMobConsentStatus(Context context, ConsentStatus status) {
            prefs(context).edit().putString("ad_mob_consent_status", status.name()).apply();
        }

        public static boolean areNoAdsRewardedVideosEnabled(Context context) {
            return prefs(context).getBoolean(NO_ADS_REWARDED_VIDEOS_ENABLED, false);
        }

        /**
         * @return the rewarded period in milliseconds.
         */
        public static long getNoAdsRewardedVideosRewardedPeriod(Context context) {
            // 0 when the server has never sent a value.
            return prefs(context).getLong(NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD, 0);
        }

        /**
         * @return the end of the no-ads period, or 0 when none was earned.
         */
        public static long getNoAdsRewardedVideosEnding(Context context) {
            return prefs(context).getLong("no_ads_rewarded_videos_ending", 0);
        }

        /**
         * Milliseconds since the epoch, compared with System.currentTimeMillis in Ads.isSupported;
         * now plus 60000 hides ads for one minute.
         */
        public static void setNoAdsRewardedVideosEnding(Context context, long time) {
            prefs(context).edit().putLong("no_ads_rewarded_videos_ending", time).apply();
        }

        public static boolean isPopupEnabledForBackButtonExit(Context context) {
            return prefs(context).getBoolean(POPUP_ENABLED_FOR_BACK_BUTTON_EXIT, false);
        }

        public static boolean isPopupNativeEnabled(Context context) {
            return prefs(context).getBoolean(POPUP_NATIVE_ENABLED, false);
        }

        /**
         * Returns the count after this show, so 1 for the first.
         */
        public static int incrementInterstitialShownCount(Context context) {
            return increment(context, "interstitial_shown_count");
        }

        public static void setInterstitialLastShown(Context context, long time) {
            prefs(context).edit().putLong("interstitial_last_shown", time).apply();
        }
    }

    public static final class Firebase {

        public static long getEventUserAddsFavoriteStationLastSent(Context context) {
            // 0 when the event was never sent.
            return prefs(context).getLong("event_user_adds_favorite_station_last_sent", 0);
        }

        public static void setEventUserAddsFavoriteStationLastSent(Context context, long time) {
            prefs(context).edit().putLong("event_user_adds_favorite_station_last_sent", time).apply();
        }
    }

    private AppSettings() {
    }
}
