/*
 * Starts MainActivity under Robolectric and checks what opening it does: its fragments and screen
 * setup, the alarms and services it schedules, the open-count and install-age analytics, the radio
 * list loaded from the local web service and its sort menu, back-press routing through Fad7
 * fragments, ad consent and the screen-off record. start and menu are shared with
 * BaseAdsActivityTest.
 */
package app.activities;

import static app.TestSupport.events;
import static app.TestSupport.idle;
import static app.TestSupport.serve;
import static app.TestSupport.startedServices;
import static app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import app.BuildConfig;
import app.R;
import app.fragments.AdsFragment;
import app.fragments.RadioChannelsFragment;
import app.utils.AppSettings;

import com.google.ads.consent.ConsentStatus;
import com.sun.net.httpserver.HttpServer;

import haibison.android.fad7.Fad7;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup runs create through resume; idle then runs the work that the activity posted to the
     * main looper.
     */
    static MainActivity start() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static Menu menu(MainActivity activity) {
        // Builds a fresh menu on each call, so the checked and visible states come from
        // onPrepareOptionsMenu alone; a PopupMenu with no anchor only supplies an empty Menu.
        final Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static List<String> names(ListView list) {
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(list.getItemAtPosition(i).toString());
        return names;
    }

    @Test
    public void opensWithTheChannelListAndTheAdsArea() {
        final MainActivity activity = start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment__radio_channels)
                instanceof RadioChannelsFragment);
        final AdsFragment ads = (AdsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment__ads__container);
        // With default settings the ads container holds one ad view.
        assertEquals(1, ((ViewGroup) ads.getView()).getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.getActionBar().isShowing());
    }

    @Test
    public void startBookkeeping() throws Exception {
        start();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Opening schedules exactly two alarms, and neither pending intent may be cancelled.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            assertFalse(shadowOf(alarm.operation).isCanceled());
        List<String> actions = new ArrayList<>();
        for (Intent intent : startedServices()) actions.add(intent.getAction());
        assertTrue(actions.contains("app.services.JobService.UPDATE_AD_SETTINGS"));
        assertTrue(actions.contains("app.services.RadioChannelPlayerService.RESUME_LAST_PLAY"));

        // Synced just now, installed 5 days ago.
        AppSettings.Ads.setServerSettings(context, new JSONObject("{no_ads_rewarded_videos_enabled: false, "
                + "no_ads_rewarded_videos_rewarded_period: 0, popup_enabled_for_back_button_exit: false, popup_native_enabled: false}"));
        // Robolectric's package info is mutable, so firstInstallTime can be set without
        // reinstalling.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID)
                .firstInstallTime = System.currentTimeMillis() - 5 * DateUtils.DAY_IN_MILLIS;
        start();
        // The queue was drained above, so these are only the second start's services: two, the
        // first being the three-day analytics event.
        final List<Intent> started = startedServices();
        assertEquals(2, started.size());
        assertEquals("event:USER_KEPT_APP_FOR_3PLUS_DAYS", started.get(0).getDataString());

        // The third-open event must appear only on the third start, not on the second.
        assertFalse(events().contains("mg_user_opens_app_at_3rd_time"));
        start();
        assertTrue(events().contains("mg_user_opens_app_at_3rd_time"));
    }

    @Test
    public void sortMenuReordersTheList() throws Exception {
        // The channels are out of order both by name and by listens, so either sort visibly
        // changes the list.
        final HttpServer server = serve("radio-channels.json", "[{name: 'b', url: 'http://b', listens: 1},"
                + " {name: 'C', url: 'http://c', listens: 3}, {name: 'a', url: 'http://a', listens: 2}]");
        try {
            final MainActivity activity = start();
            final ListView list = activity.findViewById(android.R.id.list);
            // Loading runs in the background, so the test polls instead of idling once.
            waitFor(() -> list.getCount() == 3);
            // Name order ignores case: a, b, C, and it is the default sort.
            assertEquals(List.of("a", "b", "C"), names(list));
            assertTrue(menu(activity).findItem(R.id.action__sort_by__name).isChecked());

            shadowOf(activity).clickMenuItem(R.id.action__sort_by__most_listened);
            waitFor(() -> names(list).get(0).equals("C"));
            // Most listened puts C (3) before a (2) and b (1).
            assertEquals(List.of("C", "a", "b"), names(list));
            assertTrue(menu(activity).findItem(R.id.action__sort_by__most_listened).isChecked());

            shadowOf(list).performItemClick(0);
            final List<Intent> started = startedServices();
            // A click on the first row plays C's URL through the player service.
            assertEquals("http://c", started.get(started.size() - 1).getStringExtra("app.services.RadioChannelPlayerService.URL"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anUnreachableServerLeavesTheListEmpty() throws Exception {
        // No server is started here, so the fetch fails; the list still gets an empty adapter, and
        // the failure is logged with its throwable under the app tag.
        final ListView list = start().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getCount());
        assertTrue(ShadowLog.getLogsForTag(BuildConfig.TAG).stream()
                .anyMatch(item -> item.msg.startsWith("RadioChannelsFragment: ") && item.throwable != null));
    }

    /**
     * Claims every back press, so the activity must not finish while this fragment is attached.
     */
    public static final class BackHandler extends Fad7 {
        @Override
        public boolean onBackPressed() {
            return true;
        }
    }

    @Test
    public void backGoesToFad7FragmentsFirst() {
        final MainActivity activity = start();
        final Fad7 handler = new BackHandler();
        // Attached as a child of the channel fragment, the handler is still reached by the
        // activity's back press.
        activity.getSupportFragmentManager().findFragmentById(R.id.fragment__radio_channels)
                .getChildFragmentManager().beginTransaction().add(handler, null).commitNow();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Once the handler is removed, back falls through to the default and finishes the
        // activity.
        handler.getFragmentManager().beginTransaction().remove(handler).commitNow();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adConsentIsAskedWhenUnknownAndStored() {
        start();
        // With no stored status the consent form opens on the first start and names the
        // privacy-policy page on port 8089.
        final AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy policy: http://127.0.0.1:8089/privacy-policies.html",
                shadowOf(form).getMessage().toString());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ConsentStatus.PERSONALIZED, AppSettings.Ads.getAdMobConsentStatus(context));

        // A known status is stored without a form.
        AppSettings.Ads.setAdMobConsentStatus(context, ConsentStatus.UNKNOWN);
        // Clears the dialog record, so a form left from the first start cannot pass the null
        // check.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The status written as UNKNOWN comes back PERSONALIZED, though no form was shown.
        assertEquals(ConsentStatus.PERSONALIZED, AppSettings.Ads.getAdMobConsentStatus(context));
    }

    @Test
    public void screenOffTimeIsRecorded() {
        start();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The receiver writes device_last_screen_off into the app_settings preferences; 0 is the
        // default read when the key is missing.
        assertTrue(context.getSharedPreferences("app_settings", 0).getLong("device_last_screen_off", 0) > 0);
    }
}
