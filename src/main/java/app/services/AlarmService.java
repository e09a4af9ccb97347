/*
 * Foreground service that rings an alarm. An ALARM intent's extras are copied onto an intent for
 * AlarmActivity; the service then creates a high-importance notification whose tap reopens that
 * activity, enters the foreground with it and starts the activity at once. A TERMINATE intent
 * removes the notification and stops the service. IntentBuilder makes both intents and writes the
 * extras AlarmActivity reads.
 */
package app.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import app.R;
import app.activities.AlarmActivity;
import app.utils.Constants;

/**
 * Rings an alarm: stays in the foreground and opens {@link AlarmActivity} until the alarm is
 * terminated.
 */
public final class AlarmService extends Service {

    private static final String ACTION_ALARM = "app.services.AlarmService.ALARM";
    private static final String ACTION_TERMINATE = "app.services.AlarmService.TERMINATE";
    private static final String NOTIFICATION_CHANNEL = "alarm";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches no branch, so nothing happens.
        final String action = intent != null ? intent.getAction() : null;
        if (ACTION_ALARM.equals(action)) {
            // putExtras copies every incoming extra, so the ID, message, logo URI and player
            // intent reach the activity unchanged. NEW_TASK is required to start an activity from
            // a service.
            final Intent activity = new Intent(this, AlarmActivity.class)
                    .putExtras(intent)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Notification channels exist only from API 26; creating one again with the same ID
            // does not add a second channel.
            if (Build.VERSION.SDK_INT >= 26)
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(NOTIFICATION_CHANNEL, getString(R.string.text__alarm),
                                NotificationManager.IMPORTANCE_HIGH));
            // The title is the alarm message. FLAG_UPDATE_CURRENT makes an existing pending intent
            // with request code 0 carry this alarm's extras.
            startForeground(Constants.NOTIFICATION_ID_ALARM, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(intent.getCharSequenceExtra(AlarmActivity.EXTRA_ALARM_MESSAGE))
                    .setContentIntent(PendingIntent.getActivity(this, 0, activity, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build());
            // Started directly as well as through the notification, so the alarm shows without a
            // tap.
            startActivity(activity);
        } else if (ACTION_TERMINATE.equals(action)) {
            // true removes the notification along with leaving the foreground.
            stopForeground(true);
            stopSelf();
        }
        // If the service is killed, it is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each setter writes one extra that AlarmActivity reads and returns this, so calls can be
     * chained.
     */
    public static final class IntentBuilder extends ServiceIntentBuilder {

        private IntentBuilder(Context context, String action) {
            super(context, AlarmService.class, action, null);
        }

        public static IntentBuilder newAlarm(Context context) {
            return new IntentBuilder(context, ACTION_ALARM);
        }

        /**
         * A terminator carries no extras; only its action matters.
         */
        public static IntentBuilder newAlarmTerminator(Context context) {
            return new IntentBuilder(context, ACTION_TERMINATE);
        }

        public IntentBuilder setId(String id) {
            intent.putExtra(AlarmActivity.EXTRA_ID, id);
            return this;
        }

        public IntentBuilder setTitle(CharSequence title) {
            intent.putExtra(AlarmActivity.EXTRA_ALARM_MESSAGE, title);
            return this;
        }

        public IntentBuilder setIconUri(Uri iconUri) {
            intent.putExtra(AlarmActivity.EXTRA_LOGO_URI, iconUri);
            return this;
        }

        public IntentBuilder setPlayerServiceIntent(Intent playerServiceIntent) {
            intent.putExtra(AlarmActivity.EXTRA_PLAYER_SERVICE_INTENT, playerServiceIntent);
            return this;
        }
    }
}
