package haibison.android.wls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the maker's wls library (not served): schedules commands with the alarm manager.
 */
public final class CommandReceiver {

    public static void scheduleCommand(Context context, PendingIntent command, UUID id, long at, long window) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setWindow(AlarmManager.RTC_WAKEUP, at, window, command);
    }

    /**
     * Schedules a service to start in the foreground; a later call with the same tag replaces it.
     */
    public static void scheduleForegroundService(Context context, Intent service, String tag, long at, long window) {
        final int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        scheduleCommand(context, Build.VERSION.SDK_INT >= 26
                        ? PendingIntent.getForegroundService(context, tag.hashCode(), service, flags)
                        : PendingIntent.getService(context, tag.hashCode(), service, flags),
                UUID.nameUUIDFromBytes(tag.getBytes()), at, window);
    }
}
