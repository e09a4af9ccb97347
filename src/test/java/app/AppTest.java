/*
 * Robolectric test of start-up, checked through the INFO log. The app object created for the test
 * must have installed MultiDex and started the Facebook SDK, its event logger, Fresco, AdMob and
 * Audience Network, in that order. A second App created while a no-ads period runs must start only
 * the first three, leaving AdMob and Audience Network out.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Collects INFO entries as "tag message", skipping MultiDex's, so only the start-up steps are
     * compared, in order.
     */
    private static List<String> starts() {
        final List<String> starts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.type == android.util.Log.INFO && !item.tag.equals("MultiDex")) starts.add(item.tag + " " + item.msg);
        return starts;
    }

    @Test
    public void startUpStartsTheSdksAndAdMobOnlyWhileAdsAreSupported() {
        // Robolectric created the App of the manifest for this test.
        assertTrue(ShadowLog.getLogsForTag("MultiDex").stream().anyMatch(item -> item.msg.equals("install done")));
        assertEquals(List.of("FacebookSdk sdkInitialize: 0", "AppEventsLogger activateApp", "Fresco initialize",
                "MobileAds initialize: ca-app-pub-3940256099942544~3347511713", "AudienceNetworkAds initialize"), starts());

        final Context context = RuntimeEnvironment.getApplication();
        // An ending one minute ahead makes Ads.isSupported false for the rest of the test.
        AppSettings.Ads.setNoAdsRewardedVideosEnding(context, System.currentTimeMillis() + 60000);
        // Cleared so the second check sees only the new App's entries.
        ShadowLog.clear();
        final App app = new App();
        // attachBaseContext and onCreate are called in the framework's order on the test's
        // application context.
        app.attachBaseContext(context);
        app.onCreate();
        assertEquals(List.of("FacebookSdk sdkInitialize: 0", "AppEventsLogger activateApp", "Fresco initialize"), starts());
    }
}
