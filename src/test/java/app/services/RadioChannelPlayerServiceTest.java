/*
 * Drives RadioChannelPlayerService with Robolectric's fake MediaPlayer. Media info registered for
 * one URL lets a player prepare and play. A create listener records every player the service
 * makes, so the tests count players to tell a new play from a reused one.
 */
package app.services;

import static app.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioChannelPlayerServiceTest {

    private static final String URL = "http://127.0.0.1:8089/streams/a.mp3";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Builds a new service on each call and idles, so that posted player callbacks run before the
     * checks.
     */
    private ServiceController<RadioChannelPlayerService> run(Intent intent) {
        final ServiceController<RadioChannelPlayerService> service =
                Robolectric.buildService(RadioChannelPlayerService.class, intent).create().startCommand(0, 1);
        idle();
        return service;
    }

    @Test
    public void playPauseAndResumeTheLastPlay() {
        // Only this URL has media info; the URL in the second test has none, so its play fails and
        // the error toast is expected.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final ServiceController<RadioChannelPlayerService> first =
                run(RadioChannelPlayerService.IntentBuilder.newPlayer(context, URL).build());
        assertTrue(players.get(0).isPlaying());
        // Destroying the service while it plays leaves a last play to resume.
        first.destroy();

        // The app was left while playing: the play resumes.
        final ServiceController<RadioChannelPlayerService> service =
                run(RadioChannelPlayerService.IntentBuilder.newLastPlayResumer(context).build());
        assertTrue(players.get(1).isPlaying());
        service.withIntent(RadioChannelPlayerService.IntentBuilder.newLastPlayResumer(context).build()).startCommand(0, 2);
        // A second resume while already playing must not create another player.
        assertEquals(2, players.size());

        service.withIntent(RadioChannelPlayerService.IntentBuilder.newPauser(context).build()).startCommand(0, 3);
        assertFalse(players.get(1).isPlaying());
        // After a pause, a new service given the resume intent must not play again, so there are
        // still two players.
        run(RadioChannelPlayerService.IntentBuilder.newLastPlayResumer(context).build());
        assertEquals(2, players.size());
    }

    @Test
    public void aStreamThatFailsToStartToasts() {
        run(RadioChannelPlayerService.IntentBuilder.newPlayer(context, "http://127.0.0.1:8089/unknown").build());
        idle();
        assertEquals("An error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
