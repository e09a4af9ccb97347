/*
 * The layout argument is ignored; every load gives the same styled TextView.
 */
package dlessa.android.start_app_ads;

import android.content.Context;
import android.widget.TextView;

import dlessa.android.ads.AdView;

/**
 * Stand-in for the maker's StartApp wrapper (not served): a placeholder StartApp native ad.
 */
public final class NativeAd extends AdView {

    public enum Layout {BIG}

    public NativeAd(Context context, Layout layout) {
        super(context, "StartApp native ad");
    }

    @Override
    protected boolean isNoFill() {
        return Saa.NO_FILL;
    }

    @Override
    protected TextView newView() {
        final TextView view = new TextView(context);
        view.setMinHeight(240);
        view.setBackgroundColor(0xFFFFE082);
        view.setTextColor(0xFF212121);
        view.setTextSize(20);
        return view;
    }
}
