/*
 * Drives the alarm screen end to end: each test rings an alarm through AlarmService, opens the
 * activity that the service started, presses its buttons and checks which service intents follow.
 * The play button needs two clicks before anything starts. Each exit path is expected to send
 * AlarmService a TERMINATE intent and finish the screen.
 */
package app.activities;

import static app.TestSupport.idle;
import static app.TestSupport.startedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.R;
import app.services.AlarmService;
import app.services.RadioChannelPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This intent is only compared with what the play button starts, so nothing has to serve its
     * URL.
     */
    private final Intent player = RadioChannelPlayerService.IntentBuilder.newPlayer(context, "http://127.0.0.1:8089/a").build();

    /**
     * Rings the alarm through AlarmService and opens the screen that it starts.
     */
    private AlarmActivity ring(Intent playerServiceIntent) {
        final ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class,
                AlarmService.IntentBuilder.newAlarm(context).setId("morning").setTitle("Wake up")
                        .setPlayerServiceIntent(playerServiceIntent).build()).create().startCommand(0, 1);
        // Ringing is expected to put AlarmService in the foreground with its notification
        // attached.
        assertTrue(shadowOf(service.get()).isLastForegroundNotificationAttached());
        // AlarmService is expected to start AlarmActivity itself, and that intent carries the
        // alarm's extras into the built activity.
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AlarmActivity.class, opened).setup().get();
    }

    private static void click(AlarmActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String lastAction(List<Intent> started) {
        return started.get(started.size() - 1).getAction();
    }

    @Test
    public void doubleClickOnPlayStartsThePlayerAndEndsTheAlarm() {
        final AlarmActivity activity = ring(player);
        assertEquals("Wake up", ((TextView) activity.findViewById(R.id.text__title)).getText());
        assertEquals("Remind in 10 minutes", ((TextView) activity.findViewById(R.id.text__remind)).getText());
        // The first click only arms the button, so no service may start until the second click.
        click(activity, R.id.cmd__play);
        assertTrue(startedServices().isEmpty());
        click(activity, R.id.cmd__play);
        final List<Intent> started = startedServices();
        // The player intent is started first, then the TERMINATE intent for AlarmService, so the
        // list holds at least two entries.
        assertTrue(started.get(0).filterEquals(player));
        assertEquals("app.services.AlarmService.TERMINATE", lastAction(started));
        assertTrue(activity.isFinishing());

        // Delivering that TERMINATE intent to a fresh AlarmService must make it stop itself.
        final AlarmService service = Robolectric.buildService(AlarmService.class, started.get(1)).create()
                .startCommand(0, 2).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void remindSchedulesTheSameAlarmTenMinutesOn() {
        final AlarmActivity activity = ring(player);
        click(activity, R.id.cmd__remind);
        click(activity, R.id.cmd__remind);
        final ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 600000 ms is the ten-minute reminder; the 5000 ms slack covers the time between the
        // click and this check.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 600000) < 5000);
        // The pending intent must reopen the same alarm: the same title as its message and the
        // same id.
        final Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("Wake up", reminder.getCharSequenceExtra(AlarmActivity.EXTRA_ALARM_MESSAGE));
        assertEquals("morning", reminder.getStringExtra(AlarmActivity.EXTRA_ID));
        assertEquals("app.services.AlarmService.TERMINATE", lastAction(startedServices()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backEndsTheAlarmAndAFailedPlayerStartToasts() {
        AlarmActivity activity = ring(player);
        activity.onBackPressed();
        assertEquals("app.services.AlarmService.TERMINATE", lastAction(startedServices()));

        // With a null player intent the second play click has nothing to start, and the screen is
        // expected to toast the generic error instead.
        activity = ring(null);
        click(activity, R.id.cmd__play);
        click(activity, R.id.cmd__play);
        idle();
        assertEquals("An error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
