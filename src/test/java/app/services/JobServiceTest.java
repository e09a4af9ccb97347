/*
 * Runs JobService jobs by hand: the IntentBuilder start calls only queue intents, which the test
 * drains and feeds to onHandleIntent in order, once with no server and once with the ad settings
 * served.
 */
package app.services;

import static app.TestSupport.events;
import static app.TestSupport.serve;
import static app.TestSupport.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.utils.AppSettings;
import app.utils.FirebaseAnalytics;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created once per test; onHandleIntent is then called on it directly, on the test thread.
     */
    private final JobService service = Robolectric.buildService(JobService.class).create().get();

    @Test
    public void sendsEventsAndStoresTheServersAdSettings() throws Exception {
        JobService.IntentBuilder.newAnalyticsEventSender(context, FirebaseAnalytics.Event.USER_KEPT_APP_FOR_7PLUS_DAYS).start();
        JobService.IntentBuilder.newAdSettingsUpdater(context).start();
        final List<android.content.Intent> jobs = startedServices();

        // The event job logs exactly one event, so the list holds only its name.
        service.onHandleIntent(jobs.get(0));
        assertEquals(List.of("mg_user_kept_app_for_7plus_days"), events());

        // Unreachable: nothing is stored.
        service.onHandleIntent(jobs.get(1));
        // A failed fetch leaves the sync time at 0, its unset value.
        assertEquals(0, AppSettings.Ads.getLastServerSynced(context));

        final HttpServer server = serve("ad-settings.json", "{no_ads_rewarded_videos_enabled: true, "
                + "no_ads_rewarded_videos_rewarded_period: 5000, popup_enabled_for_back_button_exit: true, popup_native_enabled: false}");
        try {
            // The same intent is handled again, now with the server up, so a retry needs no new
            // intent.
            service.onHandleIntent(jobs.get(1));
        } finally {
            server.stop(0);
        }
        assertTrue(AppSettings.Ads.getLastServerSynced(context) > 0);
        assertTrue(AppSettings.Ads.areNoAdsRewardedVideosEnabled(context));
        assertEquals(5000, AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(context));
        assertTrue(AppSettings.Ads.isPopupEnabledForBackButtonExit(context));
        assertTrue(!AppSettings.Ads.isPopupNativeEnabled(context));
    }
}
