package dlessa.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker's ad wrappers (not served): a full-screen ad, whose load is posted to the
 * main thread and succeeds unless its network gives no fill; it shows as a plain dialog, whose
 * closing is the ad's close.
 */
abstract class FullScreenAd<L> {

    /**
     * AdMob's error code for no fill.
     */
    static final int ERROR_CODE_NO_FILL = 3;

    private final Activity activity;
    private final String name;
    private boolean loaded = false, destroyed = false;
    private Dialog dialog;
    L listener;

    FullScreenAd(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setEventListener(L listener) {
        this.listener = listener;
    }

    protected abstract boolean isNoFill();

    abstract void onLoadEnded(boolean loaded);

    abstract void onOpened();

    abstract void onClosed(String name);

    public void load() {
        post(() -> {
            if (destroyed) return;
            loaded = !isNoFill();
            onLoadEnded(loaded);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(name)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (!destroyed) onClosed(name);
        });
        dialog.show();
        onOpened();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        if (dialog != null) dialog.dismiss();
    }
}
