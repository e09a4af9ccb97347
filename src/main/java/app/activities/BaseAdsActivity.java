package app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app.BuildConfig;
import app.R;
import app.ads.AdMob;
import app.ads.Ads;
import app.ads.FacebookAn;
import app.fragments.AdsFragment;
import app.services.RadioChannelPlayerService;
import app.utils.AppSettings;
import app.utils.DateTime;
import app.utils.FirebaseAnalytics;

import dlessa.android.ad_mob.InterstitialAd;
import dlessa.android.ad_mob.NativeAdView;
import dlessa.android.ads.AdView;
import dlessa.android.ads.AdViewEventListener;
import dlessa.android.ads.Interstitial;
import dlessa.android.ads.InterstitialEventListener;
import dlessa.android.ads.RewardedVideo;
import dlessa.android.ads.RewardedVideoEventListener;
import dlessa.android.facebook_ads.Fa;
import dlessa.android.start_app_ads.NativeAd;
import dlessa.android.start_app_ads.StartAppAds;

import haibison.android.fad7.ActivityWithFragments;
import haibison.android.fad7.Fad7;
import haibison.android.fad7.Fad7Handler;
import haibison.android.fad7.MessengerProvider;
import haibison.android.fad7.utils.Views;
import haibison.android.underdogs.CallSuper;
import haibison.android.underdogs.Internal;
import haibison.android.underdogs.NonNull;
import haibison.android.underdogs.Param;

/**
 * Base activity that sets up interstitial ads, the <em><b>Native Ad Fragment</b></em> and the {@link RewardedVideo}
 * ad, including its {@link RewardedVideoEventListener#onLoaded() onLoaded()} and
 * {@link RewardedVideoEventListener#onRewarded(Object) onRewarded(Object)} events.
 */
public abstract class BaseAdsActivity extends BaseActivity {

	/**
	 * First task ID available to sub-classes: <tt>{@value}</tt>.
	 */
	@SuppressWarnings("WeakerAccess")
	public static final int FIRST_TASK_ID = 198;

	/*
	===========================================================================
	Log tag
	===========================================================================
	*/

	private static final String ID = "be63eb0e-4a1600a9-740c826e-2d7072c0.BaseAdsActivity";

	/*
	===========================================================================
	Tasks
	===========================================================================
	*/

	/**
	 * Task of the confirmation dialog for watching a rewarded video to get a no-ads period.
	 */
	private static final int TASK__NO_ADS_REWARDED_VIDEO = 99;

	/*
	===========================================================================
	Private fields
	===========================================================================
	*/

	/**
	 * Whether the activity is currently visible (between starting/resuming and pausing/stopping).
	 */
	private boolean visible = false;

	/**
	 * Default interstitial ad will be checked to load at {@link #setupInterstitialAds()}.
	 */
	private Interstitial interstitialAd;

	/**
	 * Use to show <em><b>Native Ad Fragment</b></em> to the user before leaving the app.
	 */
	private AdView nativeAdViewForNativeAdFragment;

	/**
	 * Will be checked to load at {@link #checkToLoadRewardedVideoAd()}.
	 */
	private RewardedVideo rewardedVideoAd;

	/**
	 * Will set to <tt>true</tt> when an interstitial ad is opened or shown, and set to <tt>false</tt> when it is
	 * closed.
	 */
	private boolean interstitialAdBeingShown = false;

	/*
	===========================================================================
	Event listeners
	===========================================================================
	*/

	private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
		@Override
		public void handleMessage(Fad7 iFad7, int task, Message msg) {
			super.handleMessage(iFad7, task, msg);
			switch (task) {
				case TASK__NO_ADS_REWARDED_VIDEO:
					switch (msg.what) {
						// Only OK plays the rewarded video.
						// Every other result of the confirmation dialog is ignored.
						case DialogInterface.BUTTON_POSITIVE:
							if (isRewardedVideoAdLoaded()) showRewardedVideoAd();
							break;
					}
					break;
			}
		}
	});

	/**
	 * Records the time when the screen turned off.
	 */
	private final BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or action matches no action and is ignored.
			final String action = intent != null ? intent.getAction() : null;
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				Log.d(BuildConfig.TAG, ID + ": received: " + action);
				// Display.getState() needs API level 20 or higher. This block only logs, and the
				// timestamp below is saved on every API level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					try {
						//noinspection ConstantConditions
						Log.d(BuildConfig.TAG, ID + ": default display's state: " + getWindow().getWindowManager().getDefaultDisplay().getState());
					} catch (Throwable t) {
						Log.e(BuildConfig.TAG, t.getMessage(), t);
					}
				}
				AppSettings.setDeviceLastScreenOff(context, System.currentTimeMillis());
			}
		}
	};

	/*
	===========================================================================
	Overridden methods
	===========================================================================
	*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Print the test device ID, so it can be added to Fa.addTestDeviceIds().
		FacebookAn.stealAndPrintTestDeviceIdToStdout(this);
		Log.d(BuildConfig.TAG, "Fa's test device ID: " + Fa.getTestDeviceId(this));
		Fa.addTestDeviceIds(this,

				"1b3d21b8a97e76e8a70dfc16b54994308c38da894d0563c1f9b26403075ddd4c",

				"bcd76f8969a924c911d702f19a54ad1a8e7b165015875b72d9df4d7a84761418"

		);
		setupInterstitialAds();

		checkToSetupNativeAdFragment();

		// When the activity is recreated, the fragment manager restores the existing AdsFragment.
		// Adding one only when savedInstanceState is null prevents a second copy.
		if (savedInstanceState == null && findViewById(R.id.fragment__ads__container) != null) {
			Log.d(BuildConfig.TAG, ID + "#onCreate() >> Building AdsFragment for R.layout#fragment__ads__container...");
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment__ads__container, new AdsFragment())
					.commit();
		}

		checkToLoadRewardedVideoAd();

		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenStateReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		visible = true;
	}

	@Override
	protected void onResume() {
		if (rewardedVideoAd != null) rewardedVideoAd.resume();
		super.onResume();
		visible = true;

		// This compares the exact class, so subclasses of MainActivity do not run this check.
		if (getClass() == MainActivity.class
				&& AppSettings.Ads.areNoAdsRewardedVideosEnabled(this)) {
			final long noAdsRewardedVideosEnding = AppSettings.Ads.getNoAdsRewardedVideosEnding(this);
			// An ending of 0 means no reward period is stored. A positive ending at or before now
			// means the period has run out. For example, with ending = 1000 and now = 1500, the
			// ending is reset to 0 and the task restarts, so the next MainActivity starts with the
			// period cleared.
			if (noAdsRewardedVideosEnding > 0
					&& noAdsRewardedVideosEnding <= System.currentTimeMillis()) {
				AppSettings.Ads.setNoAdsRewardedVideosEnding(this, 0);
				new ActivityWithFragments.IntentBuilder(this, getClass())
						.makeRestartTask()
						.start();
				finish(); // Will restart the task immediately.
			}
		}
	}

	@Override
	protected void onPause() {
		if (rewardedVideoAd != null) rewardedVideoAd.pause();
		super.onPause();
		visible = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		visible = false;
	}

	@Override
	protected void onDestroy() {

		// This runs before interstitialAd is destroyed and set to null below, since it needs the
		// ad. It shows nothing unless visible is still true, and onPause() and onStop() set
		// visible to false.
		showInterstitialAd();

		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}

		destroyNativeAdsForNativeAdFragment();

		if (rewardedVideoAd != null) rewardedVideoAd.destroy();

		try {
			// unregisterReceiver() throws IllegalArgumentException if the receiver is not
			// registered. The error is only logged, so super.onDestroy() still runs.
			unregisterReceiver(screenStateReceiver);
		} catch (Throwable t) {
			Log.e(BuildConfig.TAG, t.getMessage(), t);
		}

		super.onDestroy();
	}

	private void destroyNativeAdsForNativeAdFragment() {
		if (nativeAdViewForNativeAdFragment != null) {
			nativeAdViewForNativeAdFragment.destroy();
			nativeAdViewForNativeAdFragment = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Sub-fragments must have the highest priority.
		if (!checkIfSubFragmentsHandledBackPressEvent(getSupportFragmentManager())) {

			if (getClass() == MainActivity.class
					&& AppSettings.Ads.isPopupEnabledForBackButtonExit(this)) {
				// A shown Native Ad Fragment consumes the back press. Otherwise the default back
				// handling runs.
				if (showNativeAdFragmentForLeaving(false)) return;
			}

			super.onBackPressed();
		}
	}

	/*
	===========================================================================
	Methods
	===========================================================================
	*/

	@CallSuper
	@Override
	protected void setupCommonOptionMenu(@NonNull Menu menu) {
		// Call to this at the beginning for others to extend menu item's visibility.
		super.setupCommonOptionMenu(menu);

		if (getClass() == MainActivity.class) {
			MenuItem mi = menu.findItem(R.id.action__no_ads_rewarded_video);
			if (mi != null) {

				// Debug the Visibility
				final boolean areNoAdsRewardedVideosEnabled = AppSettings.Ads.areNoAdsRewardedVideosEnabled(this);
				Log.d(BuildConfig.TAG, ID + ": AppSettings.Ads.areNoAdsRewardedVideosEnabled() -> " + areNoAdsRewardedVideosEnabled);
				// The item is shown only when no reward period is running. An ending of 0 counts
				// as already over, because 0 is at or before now.
				mi.setVisible(
						Ads.isSupported(this)
								&& areNoAdsRewardedVideosEnabled
								&& AppSettings.Ads.getNoAdsRewardedVideosEnding(this) <= System.currentTimeMillis()
				);

				// The item stays disabled until the rewarded video has loaded. Its onLoaded()
				// invalidates the menu, which calls this method again.
				mi.setEnabled(mi.isVisible() && isRewardedVideoAdLoaded());
			}
		}
	}

	@CallSuper
	@Override
	protected boolean handleCommonMenuItemClicks(int itemId) {
		if (getClass() == MainActivity.class) {
			switch (itemId) {

				case R.id.action__no_ads_rewarded_video:
					// The dialog's result comes back through getMessenger() to fad7Messenger,
					// using TASK__NO_ADS_REWARDED_VIDEO as the task.
					new Fad7(
							TASK__NO_ADS_REWARDED_VIDEO,
							new MessengerProvider[]{this}
					)
							.setMessage(getString(
									R.string.pmsg__no_ads_rewarded_video_confirmation,
									DateTime.formatXHoursYMinutesZSeconds(
											this,
											AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(this)
									)
							))
							.setPositiveButton(android.R.string.ok)
							.setNegativeButton(android.R.string.cancel)
							.show(getSupportFragmentManager());
					return true;

			}
		}
		return super.handleCommonMenuItemClicks(itemId);
	}

	@Override
	public Messenger getMessenger(Fad7 iFad7) {
		return fad7Messenger;
	}

	/**
	 * Shows the <em><b>Native Ad Fragment</b></em> if {@linkplain #nativeAdViewForNativeAdFragment
	 * this.nativeAdViewForNativeAdFragment} is loaded and has a view.
	 *
	 * @param askMessageAndPositiveButton {@code true} to ask confirmation before exiting with message
	 *                                    {@link R.string#s__confirm_exiting_app s__confirm_exiting_app} and yes/no
	 *                                    buttons, {@code false} to offer shutting down the radio, minimizing the app
	 *                                    or staying in the app.
	 * @return {@code true} if the <em><b>Native Ad Fragment</b></em> is shown or {@code false} otherwise.
	 * @see #checkToSetupNativeAdFragment()
	 */
	protected final boolean showNativeAdFragmentForLeaving(boolean askMessageAndPositiveButton) {
		// These are the same three checks that NativeAdFragment.onViewCreated() makes. If they
		// fail, no fragment is shown and the caller handles the back press.
		if (nativeAdViewForNativeAdFragment != null
				&& nativeAdViewForNativeAdFragment.isLoaded()
				&& nativeAdViewForNativeAdFragment.getView() != null) {
			final NativeAdFragment f = new NativeAdFragment();
			final Bundle b = f.getArguments();
			if (askMessageAndPositiveButton) {
				b.putInt(NativeAdFragment.EXTRA_MESSAGE, R.string.s__confirm_exiting_app);
				// In this mode the labels are swapped relative to the slots. The negative button
				// says yes and exits; the positive button says no and does nothing.
				b.putInt(NativeAdFragment.EXTRA_NEGATIVE_TEXT, android.R.string.yes);
				b.putInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION, NativeAdFragment.ACTION_EXIT);
				b.putInt(NativeAdFragment.EXTRA_POSITIVE_TEXT, android.R.string.no);
				b.putInt(NativeAdFragment.EXTRA_POSITIVE_ACTION, NativeAdFragment.ACTION_NOTHING);
			} else {
				b.putInt(NativeAdFragment.EXTRA_NEGATIVE_TEXT, R.string.text__shutdown_radio);
				b.putInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION, NativeAdFragment.ACTION_EXIT);
				b.putInt(NativeAdFragment.EXTRA_NEUTRAL_TEXT, R.string.msg__minimize_app);
				b.putInt(NativeAdFragment.EXTRA_NEUTRAL_ACTION, NativeAdFragment.ACTION_CLOSE);
				b.putInt(NativeAdFragment.EXTRA_POSITIVE_TEXT, R.string.msg__stay_in_app);
				b.putInt(NativeAdFragment.EXTRA_POSITIVE_ACTION, NativeAdFragment.ACTION_NOTHING);
			}
			f.show(getSupportFragmentManager());
			return true;
		}
		return false;
	}

	/**
	 * Return <tt>true</tt> if {@linkplain #interstitialAd this.interstitialAd} is loaded.
	 *
	 * @return {@code true} if {@linkplain #interstitialAd this.interstitialAd} is loaded or {@code false} otherwise.
	 */
	@SuppressWarnings("WeakerAccess")
	protected boolean isInterstitialAdLoaded() {
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	/**
	 * Return <tt>true</tt> if {@linkplain #interstitialAd this.interstitialAd} exists and is being shown.
	 *
	 * @return {@code true} if {@linkplain #interstitialAd this.interstitialAd} exists and is being shown
	 * or {@code false} otherwise.
	 */
	protected boolean isInterstitialAdBeingShown() {
		// A flag left set has no effect once interstitialAd is null.
		return interstitialAd != null && interstitialAdBeingShown;
	}

	/**
	 * Show {@link #interstitialAd this.interstitialAd} if it is loaded and the activity is visible.
	 * <p>And count the number of shown interstitial ads.</p>
	 *
	 * @return {@code true} if a {@linkplain #interstitialAd interstitial ad} is being shown or
	 * {@code false} otherwise.
	 * @see #isInterstitialAdLoaded()
	 * @see #isInterstitialAdBeingShown()
	 */
	protected boolean showInterstitialAd() {
		Log.d(BuildConfig.TAG, ID + "#showInterstitialAd()");
		boolean result = false;
		// Only show while the activity is visible.
		if (visible) {
			// If no ad is loaded, nothing is shown, but the flag may still be set from an earlier
			// onOpened().
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
				interstitialAdBeingShown = true;
			}
			// This checks the flag, not whether show() was called just above. The flag may already
			// be true from onOpened(), and then the count and the last-shown time are still
			// updated.
			if (interstitialAdBeingShown) {
				final int shownCount = AppSettings.Ads.incrementInterstitialShownCount(this);
				Log.i(BuildConfig.TAG, ID + " -> Interstitial ad shown: " + shownCount);
				System.out.println(BuildConfig.TAG + "::" + ID + " -> Interstitial ad shown: " + shownCount);
				// Add Firebase Analytics
				switch (shownCount) {
					// These are exact matches, so each event is sent only when the stored count
					// lands on 5 or on 10. If the counter skips past a value, that event is not
					// sent.
					case 5:
						FirebaseAnalytics.Event.USER_SAW_FIFTH_INTERSTITIAL_AD.send(this, null, null);
						break;
					case 10:
						FirebaseAnalytics.Event.USER_SAW_TENTH_INTERSTITIAL_AD.send(this, null, null);
						break;
				}
				AppSettings.Ads.setInterstitialLastShown(this, System.currentTimeMillis());
				result = true;
			}
		}
		return result;
	}

	/**
	 * Default implementation is empty code. You can override this method to do something.
	 */
	@SuppressWarnings({"WeakerAccess", "EmptyMethod"})
	protected void onInterstitialAdClosed() {
	}

	/**
	 * Sets up the <em><b>Native Ad Fragment</b></em> if the native popup is enabled and AdMob is supported.
	 * <p>New instance of {@link NativeAdView} will replace the old-one.</p>
	 *
	 * @see #setupAdMobForNativeAdFragment()
	 */
	private void checkToSetupNativeAdFragment() {
		if (AppSettings.Ads.isPopupNativeEnabled(getContext())
				&& AdMob.isSupported(getContext()))
			setupAdMobForNativeAdFragment();
	}

	private void setupAdMobForNativeAdFragment() {
		if (AdMob.isSupported(getContext())) {
			final String unitId = AdMob.getNativeAdAdvancedAdUnitId(getContext());
			// Without a unit ID, the current native ad view is kept and nothing is loaded.
			if (unitId != null) {
				destroyNativeAdsForNativeAdFragment();
				final ContextWrapper context = new ContextWrapper(getContext());
				context.getTheme().applyStyle(R.style.AlertDialogTheme, true);
				nativeAdViewForNativeAdFragment = new NativeAdView(
						context,
						AppSettings.Ads.getAdMobConsentStatus(this),
						R.layout.dl_ad_mob__025f9c20__ad_mob__native_ad__unified
				);
				nativeAdViewForNativeAdFragment.setEventListener(new AdViewEventListener() {
					@Override
					public void onVideoEnded() {
					}

					@Override
					public void onLoaded() {
						Log.d(BuildConfig.TAG, BaseAdsActivity.this.getClass() + " -> AdMob NativeAdView -> onLoaded()");
					}

					// If AdMob fails, setupStartAppForNativeAdFragment() assigns a new view to
					// nativeAdViewForNativeAdFragment. A StartApp failure is only logged.
					@Override
					public void onFailedToLoad(int errorCode) {
						Log.d(BuildConfig.TAG, BaseAdsActivity.this.getClass() + " -> AdMob NativeAdView -> onFailedToLoad() -> " + errorCode);

						// Fall back to StartApp
						setupStartAppForNativeAdFragment();
					}
				});
				nativeAdViewForNativeAdFragment.loadAd();
			}
		}
	}

	private void setupStartAppForNativeAdFragment() {
		if (Ads.isSupported(getContext())
				&& StartAppAds.isEnabled(getContext()))
		{
			final ContextWrapper context = new ContextWrapper(getContext());
			context.getTheme().applyStyle(R.style.AlertDialogTheme, true);
			destroyNativeAdsForNativeAdFragment();
			nativeAdViewForNativeAdFragment = new NativeAd(
					context,
					NativeAd.Layout.BIG
			);
			nativeAdViewForNativeAdFragment.setEventListener(new AdViewEventListener() {
				@Override
				public void onVideoEnded() {
				}

				@Override
				public void onLoaded() {
					Log.d(BuildConfig.TAG, BaseAdsActivity.this.getClass() + " -> StartApp NativeAdView -> onLoaded()");
				}

				@Override
				public void onFailedToLoad(int errorCode) {
					Log.d(BuildConfig.TAG, BaseAdsActivity.this.getClass() + " -> StartApp NativeAdView -> onFailedToLoad() -> " + errorCode);
				}
			});
			nativeAdViewForNativeAdFragment.loadAd();
		}
	}

	private void setupInterstitialAds() {
		setupAdMobInterstitialAd();
	}

	private void setupAdMobInterstitialAd() {
		if (AdMob.isSupported(getContext())) {
			if (interstitialAd != null) {
				// The field is cleared before destroy() is called, so interstitialAd never refers
				// to an ad that has been destroyed.
				final Interstitial oldAd = interstitialAd;
				interstitialAd = null;
				oldAd.destroy();
			}
			interstitialAd = new InterstitialAd(this, AppSettings.Ads.getAdMobConsentStatus(this));
			interstitialAd.setEventListener(new InterstitialEventListener() {
				@Override
				public void onFailedToLoad(int errorCode) {
					// If AdMob fails to load, StartApp replaces interstitialAd. A StartApp failure
					// has no further fallback.
					setupStartAppInterstitialAd();
				}

				@Override
				public void onLoaded() {
				}

				@Override
				public void onOpened() {
					interstitialAdBeingShown = true;
				}

				@Override
				public void onClosed() {
					interstitialAdBeingShown = false;
					// The next interstitial loads right after this one closes, except while the
					// activity is finishing.
					if (!isFinishing()) interstitialAd.load();
					onInterstitialAdClosed();
				}
			});
			interstitialAd.load();
		}
	}

	private void setupStartAppInterstitialAd() {
		if (Ads.isSupported(getContext())
				&& StartAppAds.isEnabled(getContext())
		) {
			if (interstitialAd != null) {
				final Interstitial oldAd = interstitialAd;
				interstitialAd = null;
				oldAd.destroy();
			}
			interstitialAd = new dlessa.android.start_app_ads.InterstitialAd(this);
			interstitialAd.setEventListener(new InterstitialEventListener() {
				@Override
				public void onFailedToLoad(int errorCode) {
				}

				@Override
				public void onLoaded() {
				}

				@Override
				public void onOpened() {
					interstitialAdBeingShown = true;
				}

				@Override
				public void onClosed() {
					interstitialAdBeingShown = false;
					if (!isFinishing()) interstitialAd.load();
					onInterstitialAdClosed();
				}
			});
			interstitialAd.load();
		}
	}

	/**
	 * Loads the rewarded video ad if:
	 * <ol>
	 * <li>The activity is not finishing.</li>
	 * <li>App is in {@code MainActivity}.</li>
	 * <li>Ads are supported.</li>
	 * </ol>
	 *
	 * @see #isRewardedVideoAdLoaded()
	 * @see #showRewardedVideoAd()
	 */
	private void checkToLoadRewardedVideoAd() {
		// This runs only for MainActivity. The menu is invalidated afterwards so the
		// rewarded-video item reflects the new ad.
		if (!isFinishing()
				&& getClass() == MainActivity.class
				&& Ads.isSupported(this)) {

			checkToLoadAdMobRewardedVideoAd();

			supportInvalidateOptionsMenu();
		}
	}

	private void checkToLoadAdMobRewardedVideoAd() {
		if (AdMob.isSupported(this)) {
			final String unitId = AdMob.getRewardedVideoAdUnitId(this);
			if (unitId != null) {
				// The old ad's listener is detached, so its later callbacks cannot reward the user
				// or reload the ad, and the old ad is destroyed.
				if (rewardedVideoAd != null) {
					rewardedVideoAd.setEventListener(null);
					rewardedVideoAd.destroy();
				}
				rewardedVideoAd = new dlessa.android.ad_mob.RewardedVideo(this, AppSettings.Ads.getAdMobConsentStatus(this));
				rewardedVideoAd.setEventListener(new RewardedVideoEventListener() {
					@Override
					public void onLoaded() {
						Log.d(BuildConfig.TAG, BaseAdsActivity.this.getClass() + "::RewardedVideoEventListener::onLoaded()");
						supportInvalidateOptionsMenu();
					}

					@Override
					public void onOpened() {
					}

					@Override
					public void onStarted() {
					}

					@Override
					public void onClosed() {
						Log.d(BuildConfig.TAG, BaseAdsActivity.this.getClass() + "::RewardedVideoEventListener::onClosed()");
						// A fresh rewarded video is loaded after each close, so the ad is ready
						// the next time the menu item is used.
						checkToLoadAdMobRewardedVideoAd();
					}

					@Override
					public void onRewarded(Object reward) {
						rewardUserForWatchingVideoAdAndRestart();
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onFailedToLoad(int errorCode) {
						Log.d(BuildConfig.TAG, BaseAdsActivity.this.getClass() + "::RewardedVideoEventListener::onFailedToLoad() -> " + errorCode);
					}
				});
				rewardedVideoAd.loadAd();
			}
		}
	}

	/**
	 * Return {@code true} if the {@linkplain #rewardedVideoAd rewarded video ad} exists and is loaded or
	 * {@code false} otherwise.
	 *
	 * @return result of {@linkplain #rewardedVideoAd this.rewardedVideoAd}&#46;{@linkplain RewardedVideo#isLoaded()
	 * isLoaded()}.
	 */
	protected boolean isRewardedVideoAdLoaded() {
		return rewardedVideoAd != null ? rewardedVideoAd.isLoaded() : false;
	}

	/**
	 * Show {@linkplain #rewardedVideoAd this.rewardedVideoAd} if an ad is available.
	 */
	protected void showRewardedVideoAd() {
		if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) rewardedVideoAd.show();
	}

	/**
	 * Sets the <em>no ads ending timestamp</em> to the current timestamp plus the rewarded period, then restarts the
	 * task.
	 */
	private void rewardUserForWatchingVideoAdAndRestart() {
		// The rewarded period is added to System.currentTimeMillis(), so it is in milliseconds.
		// For example, a period of 3,600,000 gives an ending one hour from now. onResume() clears
		// the ending once that time has passed.
		AppSettings.Ads.setNoAdsRewardedVideosEnding(
				getContext(),
				System.currentTimeMillis() + AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(getContext())
		);

		new ActivityWithFragments.IntentBuilder(getContext(), getClass())
				.makeRestartTask()
				.start();

		finish(); // Will restart the task immediately.
	}

	/*
	===========================================================================
	Inner classes/Interfaces
	===========================================================================
	*/

	/**
	 * <em><b>Native Ad Fragment</b></em> looks like a short dialog. It contains a Native Ad inside, an optional
	 * message, and optional negative, neutral and positive buttons. Based on the button that user clicked, the
	 * corresponding action will be taken.
	 *
	 * @see R.layout#activity__main__fragment__native_ad
	 */
	@Internal
	public static final class NativeAdFragment extends Fad7 {

		/*
		===========================================================================
		Log tag
		===========================================================================
		*/

		private static final String ID = "495219ea-53942498-48b3e8ff-fe138b1a.NativeAdFragment";

		/*
		===========================================================================
		Actions
		===========================================================================
		*/

		/**
		 * Dismisses the fragment and sets up a new native ad.
		 *
		 * @see #EXTRA_POSITIVE_ACTION
		 * @see #EXTRA_NEGATIVE_ACTION
		 * @see #EXTRA_NEUTRAL_ACTION
		 */
		public static final int ACTION_NOTHING = 0;

		/**
		 * Finishes the host activity and pauses the radio channel player.
		 *
		 * @see #EXTRA_POSITIVE_ACTION
		 * @see #EXTRA_NEGATIVE_ACTION
		 * @see #EXTRA_NEUTRAL_ACTION
		 */
		public static final int ACTION_EXIT = 1;

		/**
		 * Finishes the host activity.
		 *
		 * @see #EXTRA_POSITIVE_ACTION
		 * @see #EXTRA_NEGATIVE_ACTION
		 * @see #EXTRA_NEUTRAL_ACTION
		 */
		public static final int ACTION_CLOSE = 2;

		/*
		===========================================================================
		Input params
		===========================================================================
		*/

		/**
		 * (optional, <tt>type: {@link Integer}, or {@link CharSequence}</tt>) Message to display. If missing, the
		 * message is hidden.
		 */
		@Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
		public static final String EXTRA_MESSAGE = ID + ".MESSAGE";

		/**
		 * (optional, <tt>type: {@link Integer}, or {@link CharSequence}</tt>) Text to display on the negative button.
		 * If missing, the button is hidden.
		 */
		@Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
		public static final String EXTRA_NEGATIVE_TEXT = ID + ".NEGATIVE_TEXT";

		/**
		 * (optional, default: {@linkplain #ACTION_NOTHING}, <tt>type: {@link Integer}</tt>) One of the possible values
		 * of {@link #ACTION_NOTHING}, {@link #ACTION_EXIT} and {@link #ACTION_CLOSE}.
		 */
		@Param(type = Param.Type.INPUT, dataTypes = {int.class})
		public static final String EXTRA_NEGATIVE_ACTION = ID + ".NEGATIVE_ACTION";

		/**
		 * (optional, <tt>type: {@link Integer}, or {@link CharSequence}</tt>) Text to display on the neutral button.
		 * If missing, the button is hidden.
		 */
		@Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
		public static final String EXTRA_NEUTRAL_TEXT = ID + ".NEUTRAL_TEXT";

		/**
		 * (optional, default: {@linkplain #ACTION_NOTHING}, <tt>type: {@link Integer}</tt>) One of the possible values
		 * of {@link #ACTION_NOTHING}, {@link #ACTION_EXIT} and {@link #ACTION_CLOSE}.
		 */
		@Param(type = Param.Type.INPUT, dataTypes = {int.class})
		public static final String EXTRA_NEUTRAL_ACTION = ID + ".NEUTRAL_ACTION";

		/**
		 * (optional, <tt>type: {@link Integer}, or {@link CharSequence}</tt>) Text to display on the positive button.
		 * If missing, the button is hidden.
		 */
		@Param(type = Param.Type.INPUT, dataTypes = {int.class, CharSequence.class})
		public static final String EXTRA_POSITIVE_TEXT = ID + ".POSITIVE_TEXT";

		/**
		 * (optional, default: {@linkplain #ACTION_NOTHING}, <tt>type: {@link Integer}</tt>) One of the possible values
		 * of {@link #ACTION_NOTHING}, {@link #ACTION_EXIT} and {@link #ACTION_CLOSE}.
		 */
		@Param(type = Param.Type.INPUT, dataTypes = {int.class})
		public static final String EXTRA_POSITIVE_ACTION = ID + ".POSITIVE_ACTION";

		/*
		===========================================================================
		Private fields
		===========================================================================
		*/

		private ViewGroup bodyView;
		private TextView textMessage;
		private TextView textNegative;
		private TextView textNeutral;
		private TextView textPositive;

		/*
		===========================================================================
		Event listeners
		===========================================================================
		*/

		private final View.OnClickListener commandViewsOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int action;
				switch (v.getId()) {
					case R.id.cmd__negative:
						// A missing action argument falls back to ACTION_NOTHING, which dismisses
						// the fragment.
						action = getArguments().getInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION, ACTION_NOTHING);
						break;
					case R.id.cmd__neutral:
						action = getArguments().getInt(NativeAdFragment.EXTRA_NEUTRAL_ACTION, ACTION_NOTHING);
						break;
					case R.id.cmd__positive:
						action = getArguments().getInt(NativeAdFragment.EXTRA_POSITIVE_ACTION, ACTION_NOTHING);
						break;
					default:
						action = ACTION_NOTHING;
				}
				// The ad view belongs to the activity and may be reused. It is detached before any
				// action, so it is not left inside this fragment's views.
				bodyView.removeAllViews();
				switch (action) {
					case ACTION_EXIT:
						finishActivity();

						// Pause the radio channel player
						RadioChannelPlayerService.IntentBuilder.newPauser(getContext())
								.start();
						break;
					case ACTION_CLOSE:
						finishActivity();
						break;
					default:
						// Dismissing leads to checkToSetupNativeAdFragment(), which replaces the
						// shown ad with a newly loaded one. The cast requires the host to be a
						// BaseAdsActivity.
						dismiss();

						// Set up a new native ad for the next time.
						getActivity().runOnUiThread(() -> ((BaseAdsActivity) getActivity()).checkToSetupNativeAdFragment());
				}
			}
		};

		/*
		===========================================================================
		Overridden methods
		===========================================================================
		*/

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCancellable(false);
			setIcon(R.mipmap.ic_launcher);
			setStyle(STYLE_NO_TITLE, 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ViewGroup v = null;
			// No view is inflated when the fragment is shown as a plain dialog outside an alert
			// dialog. In that case the view fields stay null.
			if (!getShowsDialog() || isUsedForAlertDialog(inflater)) {
				v = (ViewGroup) inflater.inflate(R.layout.activity__main__fragment__native_ad, container, false);
				bodyView = (ViewGroup) Views.findById(v, R.id.body);
				textMessage = (TextView) Views.findById(v, R.id.text__message);
				textNegative = (TextView) Views.findById(v, R.id.text__negative);
				textNeutral = (TextView) Views.findById(v, R.id.text__neutral);
				textPositive = (TextView) Views.findById(v, R.id.text__positive);
			}
			return v;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			final View adView;
			final BaseAdsActivity act = (BaseAdsActivity) getActivity();
			if (act.nativeAdViewForNativeAdFragment != null
					&& act.nativeAdViewForNativeAdFragment.isLoaded()
					&& act.nativeAdViewForNativeAdFragment.getView() != null) {
				act.nativeAdViewForNativeAdFragment.fillAdContent();
				adView = act.nativeAdViewForNativeAdFragment.getView();
			} else {
				// If no ad is ready, an empty TextView is used, so the code below always has a
				// view to add.
				adView = new TextView(getContext());
			}

			// Detach the ad view from any previous parent before adding it here.
			final ViewParent parent = adView.getParent();
			// A view can have only one parent, and addView() throws IllegalStateException
			// otherwise. Note that removeAllViews() also removes any other children of the old
			// parent.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeAllViews();
			}
			bodyView.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Message
			if (getArguments().containsKey(EXTRA_MESSAGE)) {
				Object msg = getArguments().get(EXTRA_MESSAGE);
				// The argument may be a string resource ID or a CharSequence. Any other type fails
				// at the cast below.
				if (msg instanceof Integer) msg = getString((int) msg);
				//noinspection ConstantConditions
				textMessage.setText((CharSequence) msg);
				textMessage.setVisibility(View.VISIBLE);
			} else textMessage.setVisibility(View.GONE);

			// Command views
			final View cmdNegative = view.findViewById(R.id.cmd__negative);
			final View cmdNeutral = view.findViewById(R.id.cmd__neutral);
			final View cmdPositive = view.findViewById(R.id.cmd__positive);
			if (getArguments().containsKey(EXTRA_NEGATIVE_TEXT)) {
				Object text = getArguments().get(EXTRA_NEGATIVE_TEXT);
				if (text instanceof Integer) text = getString((int) text);
				//noinspection ConstantConditions
				textNegative.setText((CharSequence) text);
				cmdNegative.setVisibility(View.VISIBLE);
			} else cmdNegative.setVisibility(View.GONE);
			if (getArguments().containsKey(EXTRA_NEUTRAL_TEXT)) {
				Object text = getArguments().get(EXTRA_NEUTRAL_TEXT);
				if (text instanceof Integer) text = getString((int) text);
				//noinspection ConstantConditions
				textNeutral.setText((CharSequence) text);
				cmdNeutral.setVisibility(View.VISIBLE);
			} else cmdNeutral.setVisibility(View.GONE);
			if (getArguments().containsKey(EXTRA_POSITIVE_TEXT)) {
				Object msg = getArguments().get(EXTRA_POSITIVE_TEXT);
				if (msg instanceof Integer) msg = getString((int) msg);
				//noinspection ConstantConditions
				textPositive.setText((CharSequence) msg);
				cmdPositive.setVisibility(View.VISIBLE);
			} else cmdPositive.setVisibility(View.GONE);

			// Listeners
			for (View v : new View[]{cmdNegative, cmdNeutral, cmdPositive}) {
				v.setOnClickListener(commandViewsOnClickListener);
			}
		}

		@Override
		public void onDestroy() {
			// The ad view is removed so it is not kept attached to this fragment's destroyed
			// views, because the activity still holds it.
			if (bodyView != null) bodyView.removeAllViews();
			super.onDestroy();
		}
	}
}
