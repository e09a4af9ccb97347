package dlessa.android.ads;

import android.app.Activity;
import android.app.Dialog;

/**
 * Stand-in for the maker's ad wrappers (not served): a rewarded video, whose load succeeds unless
 * its network gives no fill; it shows as a plain dialog, and closing that dialog ends a watched
 * video, which earns the reward.
 */
public abstract class RewardedVideo {

    private final Activity activity;
    private final String name;
    private RewardedVideoEventListener listener;
    private boolean loaded = false, destroyed = false;
    private Dialog dialog;

    protected RewardedVideo(Activity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    protected abstract boolean isNoFill();

    public void setEventListener(RewardedVideoEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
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
            if (listener == null || destroyed) return;
            listener.onCompleted();
            listener.onRewarded(name);
            if (listener != null) listener.onClosed();
        });
        if (listener != null) {
            listener.onOpened();
            listener.onStarted();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        if (dialog != null) dialog.dismiss();
    }
}
