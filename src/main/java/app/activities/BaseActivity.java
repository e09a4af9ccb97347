/*
 * Common base for the app's activities. onCreate applies a toolbar default and locks orientation
 * to portrait on non-large screens. Only for MainActivity, it counts app starts to schedule or
 * send retention analytics events, resumes the last played channel and refreshes ad settings when
 * the last sync is at least 30 minutes old. On a fresh create, MainActivity also refreshes ad
 * consent and shows the consent form when the status is unknown. The class keeps the radio
 * sort-order menu items checked, handles the two sort commands, and offers back presses to nested
 * fragments before the default handling.
 */
package app.activities;

import android.app.PendingIntent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import app.App;
import app.BuildConfig;
import app.R;
import app.ads.Ads;
import app.fragments.RadioChannelsFragment;
import app.services.JobService;
import app.services.RadioChannelPlayerService;
import app.services.RadioWebService;
import app.utils.AppSettings;
import app.utils.FirebaseAnalytics;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import haibison.android.ads.AdMob;
import haibison.android.fad7.ActivityWithFragments;
import haibison.android.fad7.Fad7;
import haibison.android.go.Go;
import haibison.android.underdogs.CallSuper;
import haibison.android.underdogs.NonNull;
import haibison.android.underdogs.Nullable;
import haibison.android.wls.CommandReceiver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This is base class for all activities in the package {@link app.activities}. This class is
 * responsible for:
 * <ul>
 *     <li>Show ad consent form for its sub-classes, if needed.</li>
 *     <li>Synchronise ads settings for its sub-classes, if needed.</li>
 * </ul>
 * <p>This class will also be responsible for some common things such as:
 * <ul>
 *     <li>Manage common options menu.</li>
 *     <li>Handle common menu item clicks.</li>
 * </ul>
 *
 */
public class BaseActivity extends ActivityWithFragments {

    private static final String ID = "ed429a9d-2e0db6e8-47303bba-30ace740.BaseActivity";

    /**
     * Built by App.newGo with sub-tag BaseActivity; exceptions caught below are passed to it.
     */
    private final Go go = App.newGo("BaseActivity");

    //====================================================================...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the toolbar default only when the intent lacks the extra, so a value set earlier,
        // for example by a subclass before super.onCreate, is left alone.
        if (!getIntent().hasExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR))
            assignIntentBuilder().setUseToolbarAsActionBar();

        super.onCreate(savedInstanceState);

        // Only configurations where the large_screen flag is true may rotate.
        if (!getResources().getBoolean(R.bool.large_screen))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /* For all small my jobs... */

        if (this.getClass() == MainActivity.class) {
            // The exact class check above excludes subclasses of MainActivity. The count is taken
            // after the increment: 1 on first start schedules the 3- and 7-day events, 3 sends the
            // third-open event at once, and other values do nothing here.
            final int appStartCount = AppSettings.incrementAppStartCount(this);
            switch (appStartCount) {
                case 1:
                    // Due about three days after first start: now + 3 × 86,400,000 = now +
                    // 259,200,000 ms. Each scheduled command gets its own random UUID.
                    CommandReceiver.scheduleCommand(
                            this,
                            JobService.IntentBuilder.newAnalyticsEventSender(this,
                                    FirebaseAnalytics.Event.USER_KEPT_APP_FOR_3PLUS_DAYS)
                                    .buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT),
                            UUID.randomUUID(),
                            System.currentTimeMillis() + 3 * DateUtils.DAY_IN_MILLIS,
                            DateUtils.SECOND_IN_MILLIS * 30);
                    CommandReceiver.scheduleCommand(
                            this,
                            JobService.IntentBuilder.newAnalyticsEventSender(this,
                                    FirebaseAnalytics.Event.USER_KEPT_APP_FOR_7PLUS_DAYS)
                                    .buildPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT),
                            UUID.randomUUID(),
                            System.currentTimeMillis() + 7 * DateUtils.DAY_IN_MILLIS,
                            DateUtils.SECOND_IN_MILLIS * 30);
                    break;
                case 3:
                    FirebaseAnalytics.Event.USER_OPENS_APP_AT_3RD_TIME.send(this, null, null);
                    break;
            }

            // Runs on every start after the first and compares the time since install. More than 7
            // days sends the 7-day event; otherwise more than 3 days sends the 3-day event, so at
            // most one is sent per start. For example, an install 5 days old sends the 3-day
            // event.
            if (appStartCount > 1) try {
                PackageInfo myPkgInfo = getPackageManager().getPackageInfo(BuildConfig.APPLICATION_ID, 0);
                if (System.currentTimeMillis() - myPkgInfo.firstInstallTime > 7 * DateUtils.DAY_IN_MILLIS)
                    JobService.IntentBuilder.newAnalyticsEventSender(this,
                            FirebaseAnalytics.Event.USER_KEPT_APP_FOR_7PLUS_DAYS).start();
                else if (System.currentTimeMillis() - myPkgInfo.firstInstallTime > 3 * DateUtils.DAY_IN_MILLIS)
                    JobService.IntentBuilder.newAnalyticsEventSender(this,
                            FirebaseAnalytics.Event.USER_KEPT_APP_FOR_3PLUS_DAYS).start();
            } catch (Throwable t) {
                // A failed lookup of its own package info only reaches go; startup continues.
                go.e(t);
            }

            // Starts the player service with a resume-last-play command each time MainActivity is
            // created.
            RadioChannelPlayerService.IntentBuilder
                    .newLastPlayResumer(this).start();

            // Refreshes ad settings when 30 minutes (1,800,000 ms) or more have passed since the
            // last recorded server sync.
            if (System.currentTimeMillis() - AppSettings.Ads.getLastServerSynced(this)
                    >= 30 * DateUtils.MINUTE_IN_MILLIS) {
                JobService.IntentBuilder.newAdSettingsUpdater(this).start();
            }
        }

        // Only on a fresh create, not when state is restored after rotation or process recreation,
        // so the consent check doesn't repeat on each configuration change.
        if (savedInstanceState == null)
            checkToUpdateAdConsentStatuses();
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only if no fragment anywhere in the tree
        // consumed the event.
        if (!checkIfSubFragmentsHandledBackPressEvent(getSupportFragmentManager()))
            super.onBackPressed();
    }

    /* For all small my jobs... */

    //====================================================================...

    /* For options menu */

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-checks the sort item that matches the stored setting each time the menu is prepared.
        updateSortByMenuItems(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The sub-classes <b>should</b> call this when they call {@link #onPrepareOptionsMenu(Menu)}.
     *
     * @param menu the menu.
     */
    @CallSuper
    protected void setupCommonOptionMenu(@NonNull Menu menu) {
        updateSortByMenuItems(menu);
    }

    /**
     * Setting 0 checks the name item and 1 the most-listened item. Any other value, or a menu
     * without that item, leaves the check marks untouched.
     */
    private void updateSortByMenuItems(Menu menu) {
        MenuItem menuItem = null;
        switch (AppSettings.getRadioChannelsSortBy(this)) {
            case 0: // by name
                menuItem = menu.findItem(R.id.action__sort_by__name);
                break;

            case 1: // by most listened
                menuItem = menu.findItem(R.id.action__sort_by__most_listened);
                break;

            default:
                return;
        }
        if (menuItem != null)
            menuItem.setChecked(true);
    }

    /**
     * You <b>should</b> call this when receives menu item click event.
     *
     * @param menuItemId menu ID.
     * @return {@code true} if the command is handled.
     */
    @CallSuper
    protected boolean handleCommonMenuItemClicks(int menuItemId) {
        // Each sort command stores the choice and invalidates the menu, so onPrepareOptionsMenu
        // re-checks the right item, then reloads the channel list. Other IDs return false for the
        // caller to handle.
        boolean handled = true;
        switch (menuItemId) {
            case R.id.action__sort_by__name:
                AppSettings.setRadioChannelsSortBy(this, 0);
                supportInvalidateOptionsMenu();
                RadioChannelsFragment.reloadData(this);
                break;

            case R.id.action__sort_by__most_listened:
                AppSettings.setRadioChannelsSortBy(this, 1);
                supportInvalidateOptionsMenu();
                RadioChannelsFragment.reloadData(this);
                break;

            default:
                handled = false;
        }

        return handled;
    }

    /* For options menu */

    //====================================================================...

    protected boolean checkIfSubFragmentsHandledBackPressEvent(@Nullable FragmentManager fm) {
        // Walks the fragment tree depth-first and calls onBackPressed on every Fad7 at every level
        // without stopping at the first one that handles it. It returns true if any did. Example:
        // a parent returning false with a child returning true gives true.
        boolean result = false;
        List<Fragment> subFragments = fm != null ? fm.getFragments() : null;
        if (subFragments != null) for (Fragment subFragment : subFragments) {
            if (subFragment instanceof Fad7 && ((Fad7) subFragment).onBackPressed())
                result = true;
            FragmentManager childFragmentManager;
            // A fragment whose child manager can't be obtained is skipped together with its
            // children.
            try {
                childFragmentManager = subFragment.getChildFragmentManager();
            } catch (Throwable t) {
                go.e(t);
                continue;
            }

            boolean childFragmentsResult = checkIfSubFragmentsHandledBackPressEvent(childFragmentManager);
            if (!result) result = childFragmentsResult;
        }

        return result;
    }

    //====================================================================...

    /**
     * Ad consent.
     */

    /**
     * Checks to see if it's time to update consent statuses, then automatically update if needed.
     */
    private final void checkToUpdateAdConsentStatuses() {
        // Consent is queried only from MainActivity and only when the consent form is enabled.
        if (Ads.isUserConsentFormEnabled(this)
                && this.getClass() == MainActivity.class) {
            updateAdConsentStatusesForAdMob();
        }
    }

    /**
     * Updates user ad consent statuses for AdMob.
     */
    private final void updateAdConsentStatusesForAdMob() {
        // Test devices from AdMob.TEST_DEVICE_IDS are added before the request so that they apply
        // to it.
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        for (String testDeviceId : AdMob.TEST_DEVICE_IDS)
            consentInformation.addTestDevice(testDeviceId);
        String[] publisherIds = {app.ads.AdMob.getPublisherId(this)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentInfoUpdated() -> " + consentStatus);
                // Personalized and non-personalized statuses are stored, and UNKNOWN opens the
                // form to ask the user. A failed update is only logged and leaves the stored
                // status unchanged.
                switch (consentStatus) {
                    case PERSONALIZED:
                    case NON_PERSONALIZED:
                        AppSettings.Ads.setAdMobConsentStatus(BaseActivity.this, consentStatus);
                        break;
                    case UNKNOWN:
                        collectUserAdConsentForAdMob();
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onFailedToUpdateConsentInfo() -> " + errorDescription);
            }
        });
    }

    /**
     * Shows the consent form to user, then collect ad consent from user.
     */
    protected final void collectUserAdConsent() {
        // Lets subclasses show the form on demand; unlike the automatic check, it isn't limited to
        // MainActivity.
        if (Ads.isUserConsentFormEnabled(this)) {
            collectUserAdConsentForAdMob();
        }
    }

    private final void collectUserAdConsentForAdMob() {
        final URL privacyPolicyUrl;

        // The form needs the privacy-policy address from the web service; if that doesn't form a
        // valid URL, nothing is shown.
        try {
            privacyPolicyUrl = new URL(RadioWebService.ServerFactory.getServer(this)
                    .getUrlOfPrivacyPolicies(this).toString());
        } catch (MalformedURLException e) {
            Log.e(BuildConfig.TAG, e.getMessage(), e);
            return;
        }

        // Held in an AtomicReference so the listener, created before build() returns, can reach
        // the finished form once loading completes.
        AtomicReference<ConsentForm> form = new AtomicReference<>();
        form.set(new ConsentForm.Builder(this, privacyPolicyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentFormLoaded()");
                        // The form isn't shown if the activity is already finishing when loading
                        // ends.
                        if (!isFinishing())
                            form.get().show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Stores whatever status the user chose in the form.
                        AppSettings.Ads.setAdMobConsentStatus(BaseActivity.this, consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e(BuildConfig.TAG, BaseActivity.this.getClass() + "#onConsentFormError() -> " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build());

        // Loading runs asynchronously; the form is shown from onConsentFormLoaded.
        form.get().load();
    }

    /**
     * Ad consent.
     */

    //====================================================================...
}
