package dlessa.android.ads;

import android.app.Activity;

/**
 * Stand-in for the maker's ad wrappers (not served): a rewarded video, whose placeholder counts as
 * watched once its dialog closes, which earns the reward.
 */
public abstract class RewardedVideo extends FullScreenAd<RewardedVideoEventListener> {

    protected RewardedVideo(Activity activity, String name) {
        super(activity, name);
    }

    public void loadAd() {
        load();
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    void onLoadEnded(boolean loaded) {
        if (listener == null) return;
        if (loaded) listener.onLoaded();
        else listener.onFailedToLoad(ERROR_CODE_NO_FILL);
    }

    @Override
    void onOpened() {
        if (listener == null) return;
        listener.onOpened();
        listener.onStarted();
    }

    @Override
    void onClosed(String name) {
        if (listener == null) return;
        listener.onCompleted();
        listener.onRewarded(name);
        if (listener != null) listener.onClosed();
    }
}
