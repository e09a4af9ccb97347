/*
 * Streams one radio channel at a time with a single MediaPlayer, driven by three intents. PLAY
 * starts the given URL, RESUME_LAST_PLAY replays the stored URL only if it was playing and nothing
 * plays now, and PAUSE stops. Every play stores its URL and sets a playing flag in private
 * preferences, and every stop or failure clears that flag, which is what the resume path checks.
 * Playback starts asynchronously once the player is prepared.
 */
package app.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import app.App;
import app.R;

import haibison.android.go.Go;
import haibison.android.wls.ToastsService;

/**
 * Plays radio channels' streams. The last channel played, and whether it was playing, are kept so
 * that the play can be resumed.
 */
public final class RadioChannelPlayerService extends Service {

    private static final String ACTION_PLAY = "app.services.RadioChannelPlayerService.PLAY";
    private static final String ACTION_RESUME_LAST_PLAY = "app.services.RadioChannelPlayerService.RESUME_LAST_PLAY";
    private static final String ACTION_PAUSE = "app.services.RadioChannelPlayerService.PAUSE";
    private static final String EXTRA_URL = "app.services.RadioChannelPlayerService.URL";

    /**
     * Preference keys: the last URL played and whether it was still playing.
     */
    private static final String LAST_PLAY_URL = "last_play_url", PLAYING = "playing";

    private final Go go = App.newGo("RadioChannelPlayerService");

    /**
     * Null whenever no stream is loaded; release keeps this invariant.
     */
    private MediaPlayer player;

    /**
     * Writes use apply, so they are saved in the background but visible to the next read at once.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences("radio_channel_player", MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent != null ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            play(intent.getStringExtra(EXTRA_URL));
        } else if (ACTION_RESUME_LAST_PLAY.equals(action)) {
            final String url = prefs().getString(LAST_PLAY_URL, null);
            // A resume after a pause does nothing because stop cleared the flag, and a resume
            // while the player is playing does nothing as well.
            if (url != null && prefs().getBoolean(PLAYING, false) && (player == null || !player.isPlaying()))
                play(url);
        } else if (ACTION_PAUSE.equals(action)) {
            stop();
        }
        return START_NOT_STICKY;
    }

    private void play(String url) {
        // The previous player is released first, so two streams never play together.
        release();
        // Recorded before the stream starts, so a resume can retry this URL even if the app is
        // left during preparation.
        prefs().edit().putString(LAST_PLAY_URL, url).putBoolean(PLAYING, true).apply();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Playback begins only when asynchronous preparation finishes.
        player.setOnPreparedListener(MediaPlayer::start);
        // Returning true marks the error as handled, so the completion listener is not called
        // afterwards.
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new IllegalStateException("MediaPlayer error " + what + "/" + extra + ": " + url));
            return true;
        });
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, so buffering does not block the main thread that
            // onStartCommand runs on.
            player.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Reports the error, releases the player and clears the flag so a failed channel is not
     * resumed, then starts a short toast with the unknown-error message.
     */
    private void fail(Exception e) {
        go.e(e);
        stop();
        ToastsService.startToShowShortToast(this, R.string.msg__unknown_error_try_again);
    }

    /**
     * Stops the sound and remembers that nothing is playing.
     */
    private void stop() {
        release();
        prefs().edit().putBoolean(PLAYING, false).apply();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player but leaves the playing flag as it was, so the last play can still be
        // resumed later.
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final class IntentBuilder extends ServiceIntentBuilder {

        private IntentBuilder(Context context, String action) {
            super(context, RadioChannelPlayerService.class, action, null);
        }

        public static IntentBuilder newPlayer(Context context, String streamUrl) {
            final IntentBuilder builder = new IntentBuilder(context, ACTION_PLAY);
            // The URL is the only extra PLAY reads.
            builder.intent.putExtra(EXTRA_URL, streamUrl);
            return builder;
        }

        /**
         * Plays the last channel again if it was playing when the app was left.
         */
        public static IntentBuilder newLastPlayResumer(Context context) {
            return new IntentBuilder(context, ACTION_RESUME_LAST_PLAY);
        }

        public static IntentBuilder newPauser(Context context) {
            return new IntentBuilder(context, ACTION_PAUSE);
        }
    }
}
