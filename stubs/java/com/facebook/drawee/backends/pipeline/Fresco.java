/*
 * Initializes nothing; it only logs.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the service SDK of that name, which is not rebuilt: it logs its start.
 */
public final class Fresco {

    public static void initialize(Context context) {
        Log.i("Fresco", "initialize");
    }
}
