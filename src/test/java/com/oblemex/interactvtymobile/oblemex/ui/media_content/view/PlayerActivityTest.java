/*
 * Tests of PlayerActivity started with the intent that MediaContentActivityTest.play returns, so
 * ads, content and saved position all come from the StubServer. start() opens the detail, taps a
 * play button and builds the player; the player and video fields it sets are used by media() and
 * the tests, so start() must run first. media() stands in for the video view's media events: it
 * checks which file the view holds, then fires its completion or prepared listener. Firing these
 * events moves the player through pre-roll, content, mid-roll and back.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Set by start(); the player's lifecycle is driven through it, e.g. pause().
     */
    private ActivityController<PlayerActivity> player;
    private VideoView video;

    private void start(StubServer server, int button) throws Exception {
        MediaContentActivity detail = MediaContentActivityTest.open(server, 101);
        // button picks play_circle for a start from zero or play_circle_continue for a start from
        // the saved position.
        player = Robolectric.buildActivity(PlayerActivity.class, MediaContentActivityTest.play(detail, button)).setup();
        video = player.get().findViewById(R.id.player_video);
    }

    /** The video view's media reaches its end (done: true) or is ready to play. */
    private ShadowVideoView media(String file, boolean done) {
        ShadowVideoView shadow = shadowOf(video);
        // The current URI is the assertion message, so a failure shows which file the view really
        // holds.
        assertTrue(shadow.getVideoURIString(), shadow.getVideoURIString().endsWith("/media/" + file));
        // null stands for the MediaPlayer, since only the event matters to these listeners in the
        // tests.
        if (done) shadow.getOnCompletionListener().onCompletion(null);
        else shadow.getOnPreparedListener().onPrepared(null);
        return shadow;
    }

    @Test
    public void continuesFromTheSecondViewedAndSavesWhereTheViewerLeft() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            start(server, R.id.play_circle_continue);
            media("ad_pre.mp4", true);
            media("harbour.mp4", false);
            // After the pre-roll ends and the content is prepared, the continue button resumes at
            // 42000 ms, the position the server has saved for content 101.
            assertEquals(42000, video.getCurrentPosition());

            // Seeking to 57000 ms and pausing makes the player post seconds-view; the server then
            // stores 57, the position in whole seconds.
            video.seekTo(57000);
            player.pause();
            StubServer.waitFor(() -> server.log.toString().contains("POST /api/secondsview/ -> 200"));
            assertEquals(57, server.get(Globals.API_CONTENT + "101/", Content.class).getSecond_view().getSecond());
        }
    }

    @Test
    public void playsTheMidRollAndSendsTheEmailAfterTheModalLogin() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("demo", "demo1234");
            // Stored as not logged in, so the interactivity below asks for the modal login.
            Utils.saveLogin(false);
            start(server, R.id.play_circle);
            media("ad_pre.mp4", true);
            media("harbour.mp4", false);
            video.seekTo(35000);
            // Half a second after the seek to 35000 ms, the mid-roll ad loads and its label shows;
            // once it ends, the content is back at 35000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            media("ad_mid.mp4", false);
            assertEquals(View.VISIBLE, player.get().findViewById(R.id.player_ad_label).getVisibility());
            media("ad_mid.mp4", true);
            media("harbour.mp4", false);
            assertEquals(35000, video.getCurrentPosition());

            // Another 500 ms shows the "Cast and crew" interactivity, whose tap opens
            // ModalLoginActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View banner = player.get().findViewById(R.id.player_interactivity);
            assertEquals("Cast and crew", ((TextView) player.get().findViewById(R.id.player_interactivity_name)).getText().toString());
            banner.performClick();
            ModalLoginActivity login = StubServer.next(player.get(), ModalLoginActivity.class);
            ((TextView) login.findViewById(R.id.modalLoginUserText)).setText("ana");
            ((TextView) login.findViewById(R.id.modalLoginPasswordText)).setText("secret123");
            login.findViewById(R.id.modalLoginBtn).performClick();
            StubServer.waitFor(login::isFinishing);
            assertEquals(PlayerActivity.RESULT_SUCCESS_MODAL_LOGIN, shadowOf(login).getResultCode());
            // StubServer.back is given the finished login, whose result code has just been
            // checked; after it, the player shows the email-sent toast.
            StubServer.back(player.get(), login);
            StubServer.waitFor(() -> player.get().getString(R.string.player_email_sent).equals(ShadowToast.getTextOfLatestToast()));

            media("harbour.mp4", true);
            // Completing the content finishes the player.
            assertTrue(player.get().isFinishing());
        }
    }
}
