package app.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.BuildConfig;

@SuppressWarnings("unused")
public final class FirebaseAnalytics
{
	/** Names of event params. */
	public static final String PARAM__COUNTRY_CODE = "country_code";
	public static final String PARAM__STATION_NAME = "station_name";

	/** Maximal length name of event. */
	public static final int MAX_LEN__EVENT_NAME = 40;

    /** Maximal length of event name param. */
	public static final int MAX_LEN__PARAM_NAME = 40;

    /** Maximal length of user-defined string param. */
    public static final int MAX_LEN__STRING_PARAM = 100;

	private static final String ID = "ad3e494c-1f85fe79-7e7f8784-c8775668.FirebaseAnalytics";

	/**
	 * App sends various events to Firebase.
	 *
	 * Instance of this enum represents an event.
	 */
	public enum Event
	{
		/**
		 * Event is sent when user listened to radio for one or more minutes.
		 */
		USER_LISTENED_TO_RADIO_FOR_ONE_PLUS_MINUTES("user_listened_for_1plus_mins"),

		/**
		 * Event is sent when user listened to radio for three or more minutes.
		 */
		USER_LISTENED_TO_RADIO_FOR_THREE_PLUS_MINUTES("user_listened_for_3plus_mins"),

		/**
		 * Event is sent when the user adds a station to Favorites.
		 */
		USER_ADDS_FAVORITE_STATION("user_adds_favorite_station"),

		/**
		 * User saw fifth interstitial ad.
		 */
		USER_SAW_FIFTH_INTERSTITIAL_AD("user_saw_fifth_interstitial_ad"),

		/**
		 * User saw tenth interstitial ad.
		 */
		USER_SAW_TENTH_INTERSTITIAL_AD("user_saw_tenth_interstitial_ad"),
		USER_KEPT_APP_FOR_3PLUS_DAYS("user_kept_app_for_3plus_days"),
		USER_KEPT_APP_FOR_7PLUS_DAYS("user_kept_app_for_7plus_days"),
		USER_OPENS_APP_AT_3RD_TIME("user_opens_app_at_3rd_time"),;

		private final String eventName;

		Event(String eventName)
		{
			this.eventName = eventName;
		}

		/**
		 * Sends Event to Firebase.
		 */
		public void send(Context context, String paramName, String paramValue)
		{
            // USER_ADDS_FAVORITE_STATION is sent at most once. After a send time has been stored,
            // later calls return without logging anything.
            switch (this)
            {
                case USER_ADDS_FAVORITE_STATION:
                    if (AppSettings.Firebase.getEventUserAddsFavoriteStationLastSent(context) > 0)
                        return;
            }

            // A null value skips truncation and is left out of the bundle. A longer value keeps
            // only its first MAX_LEN__STRING_PARAM characters.
            if (paramValue != null)
            {
                if (paramValue.length() > MAX_LEN__STRING_PARAM)
                {
                    paramValue = paramValue.substring(0, MAX_LEN__STRING_PARAM);
                }
            }

            Bundle params = new Bundle();
            // Every event carries the country code, even when no extra param is given.
            params.putString(FirebaseAnalytics.PARAM__COUNTRY_CODE, AppSettings.getWebServiceCountryCode(context));
			if (paramName != null && paramValue != null)
			    params.putString(paramName, paramValue);

            com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);

            String eventName;
            if (this == Event.USER_LISTENED_TO_RADIO_FOR_ONE_PLUS_MINUTES && "ui1".equals(BuildConfig.FLAVOR_LAST))
                eventName = "user_listened_to_radio_for_1plus_minutes";
            else
                eventName = prefixEventName(context, this.eventName);

            Log.d(BuildConfig.TAG, ID + " -> sending event: " + eventName);

            firebaseAnalytics.logEvent(eventName, params);

            // The send time is stored only after logEvent returns, so an exception there leaves
            // the event eligible to be sent again.
            switch (this)
            {
                case USER_ADDS_FAVORITE_STATION:
                    AppSettings.Firebase.setEventUserAddsFavoriteStationLastSent(context, System.currentTimeMillis());
                    break;
            }
        }
	}

	/**
	 * Prepends the web service country code to given event name.
	 */
	private static String prefixEventName(Context context, String eventName)
    {
        return String.format("%s_%s", AppSettings.getWebServiceCountryCode(context), eventName);
    }

	private FirebaseAnalytics()
	{
	}
}
