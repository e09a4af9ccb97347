package dlessa.android.ad_mob;

import android.app.Activity;

import com.google.ads.consent.ConsentStatus;

import dlessa.android.ads.Interstitial;

/**
 * Stand-in for the maker's AdMob wrapper (not served): a placeholder AdMob interstitial.
 */
public final class InterstitialAd extends Interstitial {

    public InterstitialAd(Activity activity, ConsentStatus consentStatus) {
        super(activity, "AdMob interstitial (" + consentStatus + ")");
    }

    @Override
    protected boolean isNoFill() {
        return AdMob.NO_FILL;
    }
}
