/*
 * Runs a task, logs any Throwable it throws, and returns that Throwable, or null on success.
 */
package app.utils;

import android.util.Log;

import app.BuildConfig;

public final class Run
{
    public static Throwable run(Runnable runnable)
    {
        Throwable throwable = null;

        try
        {
            runnable.run();
        }
        catch (Throwable e)
        {
            // Catching Throwable captures errors as well as exceptions.
            throwable = e;

            Log.e(BuildConfig.TAG, e.getMessage(), e);
        }

        return throwable;
    }

    private Run()
    {
    }
}
