/*
 * Sets up process-wide services when the application starts, before any activity runs. It copies
 * the build's DEBUG value into the DEBUG field of five classes, then initialises the Facebook SDK,
 * the Fresco image pipeline, the mobile ads SDK, the Audience Network and the StartApp ads setup.
 * The Facebook SDK starts only when a resource flag enables it and the device runs API 15 or
 * later. attachBaseContext installs MultiDex so classes in secondary dex files can load.
 */
package app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import app.ads.FacebookAn;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;

import dik.arch.Da;

import dlessa.android.ad_mob.AdMob;
import dlessa.android.facebook_ads.Fa;
import dlessa.android.start_app_ads.Saa;
import dlessa.android.start_app_ads.StartAppAds;

import haibison.android.fad7.F7;
import haibison.android.go.Go;
import haibison.android.underdogs.NonNull;
import haibison.android.underdogs.Nullable;

public final class App extends Application {

    /**
     * Builds a Go from the build's TAG and the given sub-tag, which may be null; BaseActivity
     * keeps one per instance.
     */
    @NonNull
    public static Go newGo(@Nullable String subTag) {
        return new Go(BuildConfig.TAG, subTag);
    }

    //====================================================================...

    @Override
    public void onCreate() {
        super.onCreate();

        Da.DEBUG = BuildConfig.DEBUG;
        AdMob.DEBUG = BuildConfig.DEBUG;
        Fa.DEBUG = BuildConfig.DEBUG;
        Saa.DEBUG = BuildConfig.DEBUG;
        F7.DEBUG = BuildConfig.DEBUG;

        if (getResources().getBoolean(R.bool.facebook_sdk__enabled)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            FacebookSdk.setApplicationId(getString(R.string.facebook_sdk__app_id));
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }

        Fresco.initialize(getApplicationContext());

        if (app.ads.AdMob.isSupported(this)) {
            String appId = app.ads.AdMob.getAppId(this);
            // Initialisation is skipped when no app ID resolves, so a supported device with no
            // configured ID runs without the mobile ads SDK.
            if (appId != null)
                MobileAds.initialize(getApplicationContext(), appId);
        }

        if (FacebookAn.isSupported(this))
            AudienceNetworkAds.initialize(getApplicationContext());

        StartAppAds.setup(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
