/*
 * Background worker on IntentService, which handles each intent on one worker thread in arrival
 * order. A SEND_ANALYTICS_EVENT intent names a FirebaseAnalytics.Event in its data URI, and that
 * event is sent. An UPDATE_AD_SETTINGS intent fetches the web service's ad settings and stores
 * them through AppSettings. IntentBuilder makes both intents and can wrap them in pending intents
 * for later delivery.
 */
package app.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.App;
import app.utils.AppSettings;
import app.utils.FirebaseAnalytics;

import haibison.android.go.Go;

/**
 * Runs small jobs off the main thread, one intent after another.
 */
public final class JobService extends IntentService {

    private static final String ACTION_SEND_ANALYTICS_EVENT = "app.services.JobService.SEND_ANALYTICS_EVENT";
    private static final String ACTION_UPDATE_AD_SETTINGS = "app.services.JobService.UPDATE_AD_SETTINGS";

    private final Go go = App.newGo("JobService");

    public JobService() {
        super("JobService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        if (ACTION_SEND_ANALYTICS_EVENT.equals(intent.getAction())) {
            // The event name is the URI's scheme-specific part, so event:NAME gives NAME. valueOf
            // throws on a name that is not a constant.
            FirebaseAnalytics.Event.valueOf(intent.getData().getSchemeSpecificPart()).send(this, null, null);
        } else if (ACTION_UPDATE_AD_SETTINGS.equals(intent.getAction())) try {
            AppSettings.Ads.setServerSettings(this, RadioWebService.ServerFactory.getServer(this).getAdSettings());
        } catch (Exception e) {
            go.e(e);
        }
    }

    public static final class IntentBuilder extends ServiceIntentBuilder {

        private IntentBuilder(Context context, String action, Uri data) {
            super(context, JobService.class, action, data);
        }

        /**
         * The event goes in the intent's data, so that the pending intents of two events differ.
         */
        public static IntentBuilder newAnalyticsEventSender(Context context, FirebaseAnalytics.Event event) {
            // Scheme event, the enum's name as the scheme-specific part, and no fragment.
            return new IntentBuilder(context, ACTION_SEND_ANALYTICS_EVENT, Uri.fromParts("event", event.name(), null));
        }

        public static IntentBuilder newAdSettingsUpdater(Context context) {
            return new IntentBuilder(context, ACTION_UPDATE_AD_SETTINGS, null);
        }

        /**
         * Two builders with the same action, data and request code give the same pending intent;
         * flags decide whether it is reused or replaced.
         */
        public PendingIntent buildPendingIntent(int requestCode, int flags) {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }
}
