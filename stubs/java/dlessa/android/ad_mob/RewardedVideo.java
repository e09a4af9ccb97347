package dlessa.android.ad_mob;

import android.app.Activity;

import com.google.ads.consent.ConsentStatus;

/**
 * Stand-in for the maker's AdMob wrapper (not served): a placeholder AdMob rewarded video.
 */
public final class RewardedVideo extends dlessa.android.ads.RewardedVideo {

    public RewardedVideo(Activity activity, ConsentStatus consentStatus) {
        super(activity, "AdMob rewarded video (" + consentStatus + ")");
    }

    @Override
    protected boolean isNoFill() {
        return AdMob.NO_FILL;
    }
}
