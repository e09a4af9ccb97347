/*
 * Loading is posted to the main thread; a destroy before it runs cancels it, and no fill reports
 * code 3 instead of building the view.
 */
package dlessa.android.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the maker's ad wrappers (not served): a native ad, whose load gives a plain
 * placeholder view unless its network gives no fill.
 */
public abstract class AdView {

    protected final Context context;
    private final String headline;
    private AdViewEventListener listener;
    private TextView view;
    private boolean destroyed = false;

    protected AdView(Context context, String headline) {
        this.context = context;
        this.headline = headline;
    }

    protected abstract boolean isNoFill();

    protected abstract TextView newView();

    public void setEventListener(AdViewEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FullScreenAd.post(() -> {
            if (destroyed) return;
            if (isNoFill()) {
                if (listener != null) listener.onFailedToLoad(FullScreenAd.ERROR_CODE_NO_FILL);
                return;
            }
            view = newView();
            if (listener != null) listener.onLoaded();
        });
    }

    public boolean isLoaded() {
        return view != null;
    }

    public View getView() {
        return view;
    }

    public void fillAdContent() {
        view.setText(headline);
    }

    public void destroy() {
        destroyed = true;
        view = null;
    }
}
