/*
 * Builds the ads area as an empty frame. Only while ads are supported, it creates an AdMob native
 * ad view with the stored consent status and starts loading it. The ad view joins the frame only
 * when the load succeeds, so a pending or failed load leaves the frame empty. The ad view is
 * destroyed and dropped when the fragment's view is torn down.
 */
package app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.R;
import app.ads.AdMob;
import app.utils.AppSettings;

import dlessa.android.ad_mob.NativeAdView;
import dlessa.android.ads.AdViewEventListener;

/**
 * The ads area: shows an AdMob native ad while ads are supported.
 */
public final class AdsFragment extends Fragment {

    /**
     * Null when ads were not supported at view creation, and again after onDestroyView.
     */
    private NativeAdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame is returned at once, so the layout never waits for the network.
        final FrameLayout frame = new FrameLayout(inflater.getContext());
        if (AdMob.isSupported(getContext())) {
            adView = new NativeAdView(getContext(), AppSettings.Ads.getAdMobConsentStatus(getContext()),
                    R.layout.dl_ad_mob__025f9c20__ad_mob__native_ad__unified);
            adView.setEventListener(new AdViewEventListener() {
                @Override
                public void onVideoEnded() {
                }

                @Override
                public void onLoaded() {
                    // Content is filled before the view is added, so the frame never shows an
                    // unfilled ad.
                    adView.fillAdContent();
                    frame.addView(adView.getView());
                }

                @Override
                public void onFailedToLoad(int errorCode) {
                }
            });
            // Loading starts only after the listener is set, so the load result cannot arrive
            // before a listener is there to handle it.
            adView.loadAd();
        }
        return frame;
    }

    @Override
    public void onDestroyView() {
        // Guards against the unsupported case, where no ad view was made.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroyView();
    }
}
