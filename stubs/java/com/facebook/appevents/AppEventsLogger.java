/*
 * Activates nothing; it only logs.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the service SDK of that name, which is not rebuilt: it logs its start.
 */
public final class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp");
    }
}
