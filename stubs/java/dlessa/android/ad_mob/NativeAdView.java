package dlessa.android.ad_mob;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.ads.consent.ConsentStatus;

import dlessa.android.ads.AdView;

/**
 * Stand-in for the maker's AdMob wrapper (not served): a placeholder AdMob native ad, inflated
 * from the given layout, whose root is a TextView.
 */
public final class NativeAdView extends AdView {

    private final int layoutId;

    public NativeAdView(Context context, ConsentStatus consentStatus, int layoutId) {
        super(context, "AdMob native ad (" + consentStatus + ")");
        this.layoutId = layoutId;
    }

    @Override
    protected boolean isNoFill() {
        return AdMob.NO_FILL;
    }

    @Override
    protected TextView newView() {
        return (TextView) LayoutInflater.from(context).inflate(layoutId, null);
    }
}
