/*
 * Checks the logged form of analytics events, which carries the country code and cuts long values,
 * the once-only favourite event, and Run.run returning and logging what its task throws.
 */
package app.utils;

import static app.TestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventsCarryTheCountryCodeAndCutValues() {
        // The name is 104 characters, so the logged value shows the cut to the first 100.
        final String name = "0123456789".repeat(10) + "tail";
        FirebaseAnalytics.Event.USER_LISTENED_TO_RADIO_FOR_ONE_PLUS_MINUTES.send(context, FirebaseAnalytics.PARAM__STATION_NAME, name);
        assertEquals("mg_user_listened_for_1plus_mins Bundle[{station_name=" + name.substring(0, 100)
                + ", country_code=mg}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void theFavouriteStationEventIsSentOnce() {
        FirebaseAnalytics.Event.USER_ADDS_FAVORITE_STATION.send(context, null, null);
        // Sent twice, the event must be logged only once.
        FirebaseAnalytics.Event.USER_ADDS_FAVORITE_STATION.send(context, null, null);
        assertEquals(List.of("mg_user_adds_favorite_station"), events());
    }

    @Test
    public void runLogsWhatItThrows() {
        // Run.run returns null when the task completes, and otherwise returns the thrown
        // exception, which it also logs under the app tag.
        assertNull(Run.run(() -> { }));
        final IllegalStateException e = new IllegalStateException("broken");
        assertEquals(e, Run.run(() -> {
            throw e;
        }));
        assertEquals(e, ShadowLog.getLogsForTag(BuildConfig.TAG).get(0).throwable);
    }
}
