/*
 * Forwards each load, open and close event to the listener, if one is set.
 */
package dlessa.android.ads;

import android.app.Activity;

/**
 * Stand-in for the maker's ad wrappers (not served): an interstitial.
 */
public abstract class Interstitial extends FullScreenAd<InterstitialEventListener> {

    protected Interstitial(Activity activity, String name) {
        super(activity, name);
    }

    @Override
    void onLoadEnded(boolean loaded) {
        if (listener == null) return;
        if (loaded) listener.onLoaded();
        else listener.onFailedToLoad(ERROR_CODE_NO_FILL);
    }

    @Override
    void onOpened() {
        if (listener != null) listener.onOpened();
    }

    @Override
    void onClosed(String name) {
        if (listener != null) listener.onClosed();
    }
}
