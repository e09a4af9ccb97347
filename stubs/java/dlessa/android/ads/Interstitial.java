package dlessa.android.ads;

import android.app.Activity;
import android.app.Dialog;

/**
 * Stand-in for the maker's ad wrappers (not served): an interstitial, whose load succeeds unless
 * its network gives no fill, and which shows as a plain dialog.
 */
public abstract class Interstitial {

    private final Activity activity;
    private final String name;
    private InterstitialEventListener listener;
    private boolean loaded = false, destroyed = false;
    private Dialog dialog;

    protected Interstitial(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    protected abstract boolean isNoFill();

    public void setEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(() -> {
            if (destroyed || listener == null) return;
            loaded = !isNoFill();
            if (loaded) listener.onLoaded();
            else listener.onFailedToLoad(Placeholder.ERROR_CODE_NO_FILL);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        dialog = Placeholder.show(activity, name, () -> {
            if (listener != null) listener.onClosed();
        });
        if (listener != null) listener.onOpened();
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        if (dialog != null) dialog.dismiss();
    }
}
