package dlessa.android.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker's ad wrappers (not served): a load is posted to the main thread, and a
 * full-screen ad is a plain dialog whose closing is the ad's close.
 */
final class Placeholder {

    /**
     * AdMob's error code for no fill.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static Dialog show(Context context, String text, Runnable onClose) {
        final Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
