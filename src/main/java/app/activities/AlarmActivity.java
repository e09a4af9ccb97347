/*
 * Full-screen alarm screen that shows over the lock screen and turns the display on. It fills its
 * views from the launching intent's extras: the player service intent, alarm ID, message and an
 * optional logo URI. A Timer refreshes a clock every 300 ms. Each of the three buttons acts only
 * on a second click of the same button within 250 ms. Play starts the stored player service
 * intent, and remind schedules a copy of the alarm ten minutes later. After any of the three, the
 * alarm service is told to stop and the screen finishes; back does the same, and onDestroy cancels
 * the timer.
 */
package app.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.BuildConfig;
import app.R;
import app.services.AlarmService;

import com.facebook.drawee.view.SimpleDraweeView;

import haibison.android.fad7.utils.Views;
import haibison.android.underdogs.Param;
import haibison.android.wls.CommandReceiver;
import haibison.android.wls.ToastsService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 */
public final class AlarmActivity extends BaseActivity {

    /**
     * Prefix for every extra key declared below, keeping the keys distinct from other classes'
     * extras.
     */
    private static final String ID = "e19577fb-92790b12-ebfe2acd-09b793bb.AlarmActivity";

    /**
     * Required.<br>
     * Type: {#link Intent} (parcelable).
     */
    @Param(type = Param.Type.INPUT, required = true, dataTypes = Intent.class)
    public static final String EXTRA_PLAYER_SERVICE_INTENT = ID + ".PLAYER_SERVICE_INTENT";

    /**
     * Required.<br>
     * Type: {#link String}.
     */
    @Param(type = Param.Type.INPUT, required = true, dataTypes = String.class)
    public static final String EXTRA_ID = ID + ".ID";

    /**
     * Required.<br>
     * Type: {@link CharSequence}.
     */
    @Param(type = Param.Type.INPUT, required = true, dataTypes = CharSequence.class)
    public static final String EXTRA_ALARM_MESSAGE = ID + ".ALARM_MESSAGE";

    /**
     * Type: {@link Uri}.
     */
    @Param(type = Param.Type.INPUT, dataTypes = Uri.class)
    public static final String EXTRA_LOGO_URI = ID + ".LOGO_URI";

    /**
     * 10 * 60 * 1000 = 600,000 ms. The remind label in onCreate hard-codes 10 separately, so the
     * two must change together.
     */
    private static final long REMINDER_PERIOD = 10 * 60 * 1000; // 10 minutes
    private static final long DOUBLE_CLICK_MAX_PERIOD = 250L;

    private SimpleDraweeView draweeIcon;

    /**
     * -1 means no click recorded yet; the lastClicked > 0 test below relies on it.
     */
    private int lastClickedCmdId = -1;
    private long lastClicked = -1;
    /**
     * A first click, or a click on a different button, only records the button and the time; the
     * action runs on a second click of the same button. Example: play tapped at t=1000 and t=1200
     * gives a gap of 200 ≤ 250, so it plays. Taps at t=1000 and t=1400 give a gap of 400, so 1400
     * becomes the new first click. Math.abs also accepts a clock that moved backwards.
     */
    private final View.OnClickListener buttonsOnClickListener = view -> {
        final int viewId = view.getId();
        long now = System.currentTimeMillis();

        if (lastClickedCmdId == viewId) {
            if (lastClicked > 0
                    && Math.abs(now - lastClicked) <= DOUBLE_CLICK_MAX_PERIOD) {
                switch (viewId) {
                    case R.id.cmd__play: {
                        Intent playerServiceIntent = getIntent()
                                .getParcelableExtra(EXTRA_PLAYER_SERVICE_INTENT);
                        // A failure to start the player service is logged and shown as a toast;
                        // the alarm is still stopped and the screen closed below.
                        try {
                            startService(playerServiceIntent);
                        } catch (Throwable t) {
                            Log.e(BuildConfig.TAG, t.getMessage(), t);
                            ToastsService.startToShowShortToast(this, R.string.msg__unknown_error_try_again);
                        }
                        break;
                    }

                    case R.id.cmd__remind: {
                        final String id = getIntent().getStringExtra(EXTRA_ID);
                        Intent alarmServiceIntent = AlarmService.IntentBuilder.newAlarm(this)
                                .setId(id)
                                .setTitle(getIntent().getCharSequenceExtra(EXTRA_ALARM_MESSAGE))
                                .setIconUri(getIntent().getParcelableExtra(EXTRA_LOGO_URI))
                                .setPlayerServiceIntent(getIntent()
                                        .getParcelableExtra(EXTRA_PLAYER_SERVICE_INTENT))
                                .build();
                        // The rescheduled alarm keeps the same ID, title, icon and player intent,
                        // and is scheduled under a fresh random UUID.
                        long remindAt = System.currentTimeMillis() + REMINDER_PERIOD;
                        CommandReceiver.scheduleForegroundService(
                                this,
                                alarmServiceIntent,
                                UUID.randomUUID().toString(),
                                remindAt,
                                DateUtils.SECOND_IN_MILLIS * 5);
                        Log.d(BuildConfig.TAG, ID + " -> reminding at: " + new Date(remindAt));
                        break;
                    }
                }
                // Reached for play, remind and cancel alike, so a confirmed click always stops the
                // ringing alarm before finishing.
                AlarmService.IntentBuilder.newAlarmTerminator(this).start();
                finish();
            } else lastClicked = now;
        } else {
            lastClicked = now;
            lastClickedCmdId = viewId;
        }
    }; // buttonsOnClickListener

    private TextView textTime, textAmPm, textDate, textTitle;

    private Clock clock;
    private Timer clockTimer;

    /**
     * Runs on the Timer's background thread and posts each update to the UI handler, because views
     * may only be changed on the main thread. It keeps the application context rather than the
     * activity.
     */
    private static final class Clock extends TimerTask {

        private final Context context;
        private final Handler uiHandler;
        private final TextView textTime, textAmPm, textDate;

        public Clock(Context context, Handler uiHandler, TextView textTime, TextView textAmPm, TextView textDate) {
            this.context = context.getApplicationContext();
            this.uiHandler = uiHandler;
            this.textTime = textTime;
            this.textAmPm = textAmPm;
            this.textDate = textDate;
        }

        @Override
        public void run() {
            uiHandler.post(() -> {
                try {
                    Date now = new Date();
                    // Read on every tick, so a change to the system 12/24-hour setting shows
                    // without reopening the screen; in 24-hour mode the AM/PM view is hidden.
                    boolean is24HF = DateFormat.is24HourFormat(context);
                    if (is24HF) {
                        textTime.setText(new SimpleDateFormat("HH:mm").format(now));
                    } else /* 12 hour format  */ {
                        textTime.setText(new SimpleDateFormat("hh:mm").format(now));
                    }

                    if (is24HF) {
                        textAmPm.setVisibility(View.GONE);
                    } else /* 12 hour format  */ {
                        textAmPm.setText(new SimpleDateFormat("a").format(now));
                        textAmPm.setVisibility(View.VISIBLE);
                    }

                    textDate.setText(java.text.DateFormat.getDateInstance().format(now));
                } catch (Throwable t) {
                    Log.e(BuildConfig.TAG, t.getMessage(), t);
                }
            });
        }
    } // class Clock

    //====================================================================...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags let the alarm appear over the lock screen, turn the screen on and keep it
        // on while shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs before super.onCreate so the base class sees the layout and toolbar choice when it
        // builds the screen.
        assignIntentBuilder().setUseToolbarAsActionBar(false)
                .setLayoutId(R.layout.activity__alarm);

        super.onCreate(savedInstanceState);

        draweeIcon = (SimpleDraweeView) Views.findById(this, R.id.drawee__icon);
        textTime = (TextView) Views.findById(this, R.id.text__time);
        textAmPm = (TextView) Views.findById(this, R.id.text__am_pm);
        textDate = (TextView) Views.findById(this, R.id.text__date);
        textTitle = (TextView) Views.findById(this, R.id.text__title);

        //noinspection ConstantConditions
        Uri logoUri = getIntent().getParcelableExtra(EXTRA_LOGO_URI);
        // The logo is optional; without it the drawee keeps what the layout gives it.
        if (logoUri != null)
            draweeIcon.setImageURI(logoUri);
        textTitle.setText(getIntent().getCharSequenceExtra(EXTRA_ALARM_MESSAGE));

        TextView textRemind = (TextView) Views.findById(this, R.id.text__remind);
        // Quantity 10 picks the plural form and 10L fills the placeholder; both match
        // REMINDER_PERIOD in minutes.
        textRemind.setText(getResources().getQuantityString(R.plurals.ptext__remind_in_x_minutes,
                10, 10L));

        for (int cmdId : new int[]{R.id.cmd__play, R.id.cmd__remind, R.id.cmd__cancel}) {
            Views.findById(this, cmdId).setOnClickListener(buttonsOnClickListener);
        }

        clock = new Clock(this, new Handler(), textTime, textAmPm, textDate);
        clockTimer = new Timer();
        // First tick runs at once, then every 300 ms, so a minute change shows within a fraction
        // of a second.
        clockTimer.schedule(clock, 0, 300);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive full-screen flags each time the window regains focus, since the
        // system can clear them.
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onBackPressed() {
        // Back counts as dismissing, so the alarm is stopped before the screen closes.
        AlarmService.IntentBuilder.newAlarmTerminator(this).start();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels both the timer and the task, so no further ticks post to views of a destroyed
        // activity.
        clockTimer.cancel();
        clock.cancel();
        super.onDestroy();
    }
}
