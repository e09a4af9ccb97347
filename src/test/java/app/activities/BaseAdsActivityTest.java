/*
 * Checks the ad behaviour that MainActivity inherits, driven by server ad settings written before
 * each start: the native exit popup on back, the interstitial with its fallback network and
 * shown-count event, and the rewarded video that buys an ad-free period and restarts the app.
 * MainActivityTest.start and menu build the activity and its options menu.
 */
package app.activities;

import static app.TestSupport.events;
import static app.TestSupport.idle;
import static app.TestSupport.startedServices;
import static app.activities.MainActivityTest.menu;
import static app.activities.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import app.R;
import app.utils.AppSettings;

import dlessa.android.ad_mob.AdMob;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the same four keys as the server's ad settings; the rewarded period is 3600000 ms,
     * one hour, which the confirmation text checks.
     */
    private void enable(boolean rewardedVideos, boolean popups) throws Exception {
        AppSettings.Ads.setServerSettings(context, new JSONObject()
                .put("no_ads_rewarded_videos_enabled", rewardedVideos)
                .put("no_ads_rewarded_videos_rewarded_period", 3600000)
                .put("popup_enabled_for_back_button_exit", popups)
                .put("popup_native_enabled", popups));
    }

    private static Dialog popup(MainActivity activity) {
        // The popup is a NativeAdFragment dialog found by its class-name tag; idle lets the
        // fragment commit and show before the lookup.
        activity.onBackPressed();
        idle();
        return ((BaseAdsActivity.NativeAdFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BaseAdsActivity.NativeAdFragment.class.getName())).getDialog();
    }

    private static String message(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void adMobWithoutFillFallsBackToStartAppAndShownInterstitialsAreCounted() throws Exception {
        enable(false, true);
        final MainActivity activity;
        // NO_FILL is a static flag, so it is reset in finally, which keeps a failed start from
        // leaking no-fill into later tests.
        AdMob.NO_FILL = true;
        try {
            activity = start();
        } finally {
            AdMob.NO_FILL = false;
        }
        // Even with no AdMob fill an interstitial must count as loaded, coming from the other
        // network.
        assertTrue(activity.isInterstitialAdLoaded());
        assertEquals("StartApp native ad",
                ((TextView) ((ViewGroup) popup(activity).findViewById(R.id.body)).getChildAt(0)).getText());

        // Four recorded shows plus this one make the fifth, the count that logs
        // mg_user_saw_fifth_interstitial_ad.
        for (int i = 0; i < 4; i++) AppSettings.Ads.incrementInterstitialShownCount(context);
        assertTrue(activity.showInterstitialAd());
        final AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("StartApp interstitial", message(ad));
        assertTrue(events().contains("mg_user_saw_fifth_interstitial_ad"));
        ad.dismiss();
        idle();
        // Dismissing ends the showing state, and the next interstitial is expected to be loaded
        // again.
        assertFalse(activity.isInterstitialAdBeingShown());
        assertTrue(activity.isInterstitialAdLoaded());
    }

    @Test
    public void backShowsTheExitPopup() throws Exception {
        enable(false, true);
        final MainActivity activity = start();
        Dialog popup = popup(activity);
        assertEquals("Shut down radio", ((TextView) popup.findViewById(R.id.text__negative)).getText());
        // The positive button only closes the popup; the negative one finishes the activity and
        // pauses the player.
        popup.findViewById(R.id.cmd__positive).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());

        popup = popup(activity);
        popup.findViewById(R.id.cmd__negative).performClick();
        assertTrue(activity.isFinishing());
        final List<Intent> started = startedServices();
        assertEquals("app.services.RadioChannelPlayerService.PAUSE", started.get(started.size() - 1).getAction());
    }

    @Test
    public void rewardedVideoGivesANoAdsPeriod() throws Exception {
        enable(true, false);
        final MainActivity activity = start();
        final MenuItem item = menu(activity).findItem(R.id.action__no_ads_rewarded_video);
        // Once rewarded videos are enabled, the menu item must be both visible and enabled.
        assertTrue(item.isVisible() && item.isEnabled());
        shadowOf(activity).clickMenuItem(R.id.action__no_ads_rewarded_video);
        idle();
        final AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Watch a video to use the app without ads for 1 hour, 0 minutes, 0 seconds?", message(confirmation));
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Dismisses the dialog that the confirmation opened, ending the video before the reward is
        // read.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        final long ending = AppSettings.Ads.getNoAdsRewardedVideosEnding(context);
        // The ending should be now plus the one-hour period; 60000 ms of slack absorbs elapsed
        // test time.
        assertTrue(Math.abs(ending - System.currentTimeMillis() - 3600000) < 60000);
        assertTrue(activity.isFinishing());
        final Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart must clear the task, and the next start must show no ad view, load no
        // interstitial and hide the reward item.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        final MainActivity noAds = start();
        assertEquals(0, ((ViewGroup) noAds.getSupportFragmentManager()
                .findFragmentById(R.id.fragment__ads__container).getView()).getChildCount());
        assertFalse(noAds.isInterstitialAdLoaded());
        assertFalse(menu(noAds).findItem(R.id.action__no_ads_rewarded_video).isVisible());

        // An ending already in the past is expected to be reset to 0 on start, and that start
        // again finishes the activity.
        AppSettings.Ads.setNoAdsRewardedVideosEnding(context, System.currentTimeMillis() - 1);
        final MainActivity after = start();
        assertEquals(0, AppSettings.Ads.getNoAdsRewardedVideosEnding(context));
        assertTrue(after.isFinishing());
    }
}
