package dlessa.android.start_app_ads;

import android.app.Activity;

import dlessa.android.ads.Interstitial;

/**
 * Stand-in for the maker's StartApp wrapper (not served): a placeholder StartApp interstitial.
 */
public final class InterstitialAd extends Interstitial {

    public InterstitialAd(Activity activity) {
        super(activity, "StartApp interstitial");
    }

    @Override
    protected boolean isNoFill() {
        return Saa.NO_FILL;
    }
}
