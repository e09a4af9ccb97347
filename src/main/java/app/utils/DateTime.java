/*
 * Turns a millisecond duration into three plural-aware parts, hours, minutes and seconds, each
 * taken from string resources and joined with commas.
 */
package app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import app.R;

/**
 * Formats dates and times.
 */
public final class DateTime {

    /**
     * Formats a duration as hours, minutes and seconds, such as "1 hour, 2 minutes, 3 seconds".
     */
    public static String formatXHoursYMinutesZSeconds(Context context, long ms) {
        final Resources res = context.getResources();
        // Whole hours with no cap at 24; 3723000 ms gives 1.
        final int hours = (int) (ms / DateUtils.HOUR_IN_MILLIS);
        // The remainder after whole hours, in minutes: 3723000 % 3600000 = 123000, and 123000 /
        // 60000 gives 2.
        final int minutes = (int) (ms % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
        // The remainder after whole minutes, in seconds: 3723000 % 60000 = 3000, which gives 3.
        // Milliseconds below one second are dropped.
        final int seconds = (int) (ms % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS);
        // Each count is passed twice, once to choose the plural form and once as the format
        // argument. Zero parts are still printed.
        return res.getQuantityString(R.plurals.ptext__x_hours, hours, hours) + ", "
                + res.getQuantityString(R.plurals.ptext__x_minutes, minutes, minutes) + ", "
                + res.getQuantityString(R.plurals.ptext__x_seconds, seconds, seconds);
    }

    private DateTime() {
    }
}
