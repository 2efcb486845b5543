/*
 * Robolectric tests of the media content detail screen, run against a StubServer. open() builds
 * the screen from a Content and the Platform the server returns, and play() and started() read the
 * intents the screen launches. menu(), waitToast() and dialog() drive toolbar items, toasts and
 * alert dialogs. Each test opens the server in try-with-resources, logs in, opens a content by id,
 * then checks views, started intents, the server's request log or the objects the server now
 * returns. The cast tests start a session on the shared CastContext and end it in finally, so the
 * session never outlives its test.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.*;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaContentActivityTest {

    /** Opens the detail as HomeFragment does with the content it loaded. */
    static ActivityController<MediaContentActivity> open(StubServer server, Content content) throws Exception {
        // The Content travels under "category" and the Platform fetched from Globals.API_PLATFORM
        // under "oblemex". The refresh test expects the same "category" key in the intent the
        // screen restarts itself with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaContentActivity.class)
                .putExtra("category", content).putExtra("oblemex", server.get(Globals.API_PLATFORM, Platform.class));
        // The screen's Res inflates drawables with the system class loader, which under Robolectric
        // (unlike a device) misses the framework's classes: a ProgressBar made first caches them.
        new ProgressBar(RuntimeEnvironment.getApplication());
        // buildActivity only creates the controller and the instance, so the orientation can still
        // be set before setup() runs the lifecycle.
        ActivityController<MediaContentActivity> controller = Robolectric.buildActivity(MediaContentActivity.class, intent);
        // the orientation a device takes from the manifest's screenOrientation
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setup() runs create, start, post-create, resume and makes the window visible; the
        // controller is returned so a test can pause and resume the screen later.
        return controller.setup();
    }

    /**
     * Fetches the content by id, e.g. 101 gives the path Globals.API_CONTENT + "101/", and returns
     * only the activity for tests that never drive its lifecycle.
     */
    static MediaContentActivity open(StubServer server, int id) throws Exception {
        return open(server, server.get(Globals.API_CONTENT + id + "/", Content.class)).get();
    }

    /** Taps the play button, once the ads have come, and gives the player's intent. */
    static Intent play(MediaContentActivity activity, int button) {
        // A one-element array lets the lambda hand out the intent it read, since a local captured
        // by a lambda must be effectively final.
        Intent[] started = new Intent[1];
        StubServer.waitFor(() -> {
            activity.findViewById(button).performClick();
            // getNextStartedActivity removes the intent from the queue. The condition holds only
            // once the intent carries a PREROLL extra, and each time waitFor evaluates it, the
            // button is tapped again.
            return (started[0] = shadowOf(activity).getNextStartedActivity()).getSerializableExtra("PREROLL") != null;
        });
        return started[0];
    }

    static Intent started(Activity activity) {
        // Peeking leaves the intent queued, so the getNextStartedActivity below can still take it.
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void menu(MediaContentActivity activity, int id) {
        // Runs the main looper's pending tasks first, so the menu state reflects any work the
        // screen has posted.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // A hidden item fails the test here rather than having its action run anyway.
        assertTrue(menu.findItem(id).isVisible());
        // performIdentifierAction runs the item's action as a tap would; flag 0 asks for no
        // special handling.
        menu.performIdentifierAction(id, 0);
    }

    private static void waitToast(Activity activity, int text) {
        StubServer.waitFor(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog dialog(Activity activity, int message) {
        // Takes the most recent dialog and checks its message against the resource, so a wrong
        // dialog fails here before its button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void showsTheContentStoresLastSeenLoadsAdsAndRefreshesOnReturn() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // Uses the controller form of open so the test can pause and resume the screen at the
            // end.
            ActivityController<MediaContentActivity> controller = open(server, server.get(Globals.API_CONTENT + "101/", Content.class));
            MediaContentActivity activity = controller.get();
            assertEquals("The Harbour", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
            assertEquals("30 min", ((TextView) activity.findViewById(R.id.durationTextView)).getText().toString());
            // For content 101 the server returns one related content and two related products.
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_related_content)).getAdapter().getItemCount());
            assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_related_product)).getAdapter().getItemCount());
            assertTrue(shadowOf((VideoView) activity.findViewById(R.id.videoViewTrailer)).getVideoURIString().endsWith("/media/trailer.mp4"));
            // Opening the detail posts the last-seen record, and the server answers 201 Created.
            StubServer.waitFor(() -> server.log.toString().contains("POST /api/lastseen/ -> 201"));

            // The intent for PlayerActivity carries a PRE-type pre-roll ad, a list with one
            // mid-roll and the post-roll tag URI.
            Intent play = play(activity, R.id.play_circle);
            assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("PRE", ((Ad) play.getSerializableExtra("PREROLL")).getType());
            assertEquals(1, ((java.util.List<?>) play.getSerializableExtra("MIDROLL")).size());
            assertEquals("https://ads.platform.example/vast/post.xml", play.getStringExtra("AdTagUri"));

            // Pausing and resuming stands for coming back to the screen: the screen then starts a
            // fresh intent for the same content 101 and finishes itself.
            controller.pause().resume();
            Intent fresh = started(activity);
            assertTrue(activity.isFinishing());
            assertEquals(101, ((Content) fresh.getSerializableExtra("category")).getId());
        }
    }

    @Test
    public void addsAndRemovesTheFavouriteOnTheServer() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            MediaContentActivity activity = open(server, 101);
            // The first tap sets the favourite: the server's is_favorite turns non-zero and the
            // screen sets RESULT_OK. The second tap clears it back to 0.
            menu(activity, R.id.action_favorite);
            waitToast(activity, R.string.success_set_favorite);
            assertNotEquals(0, server.get(Globals.API_CONTENT + "101/", Content.class).isIs_favorite());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

            menu(activity, R.id.action_favorite);
            waitToast(activity, R.string.success_delete_favorite);
            assertEquals(0, server.get(Globals.API_CONTENT + "101/", Content.class).isIs_favorite());
        }
    }

    @Test
    public void sharesThePlatformLink() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            MediaContentActivity activity = open(server, 101);
            menu(activity, R.id.action_share);
            // No waiting is needed here, because the share intent is already queued once the menu
            // action returns.
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The link is built from the platform's portal address and the content id 101,
            // followed by "?share"; the subject is the content's title.
            assertEquals("https://portal.platform.example/#/content/content-view/101?share", share.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("The Harbour", share.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void buyingPremiumContentLeavesItLocked() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // Registers the product with Purchases so the buy button can show its price.
            Purchases.addStandInProduct("premium_night", "Premium Night", "2,99 €", 2990000, "EUR");
            MediaContentActivity activity = open(server, 104);
            Button buy = activity.findViewById(R.id.btn_buy);
            assertEquals(View.VISIBLE, buy.getVisibility());
            // Content 104 is premium: the buy button shows, and play is INVISIBLE, which hides it
            // but keeps its place in the layout.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.play_circle).getVisibility());
            // The price comes in after the screen opens, so the test waits for it on the button.
            StubServer.waitFor(() -> buy.getText().toString().endsWith("2,99 €"));

            buy.performClick();
            // The purchase ends with the error toast; the server still reports the content as
            // unpaid and the buy button stays shown.
            waitToast(activity, R.string.message_purchase_error);
            assertFalse(server.get(Globals.API_CONTENT + "104/", Content.class).is_paid());
            assertEquals(View.VISIBLE, buy.getVisibility());
            Purchases.clearStandInProducts();
        }
    }

    @Test
    public void withoutLoginOffersLoginToBuyAndSubscriptionToPlay() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("demo", "demo1234");
            // Stores the login flag as false after the server login, so the screen takes its
            // not-logged-in paths.
            Utils.saveLogin(false);
            MediaContentActivity premium = open(server, 104);
            premium.findViewById(R.id.btn_buy).performClick();
            // Buying without a login shows the not-logged dialog, and its positive button opens
            // LoginActivity.
            dialog(premium, R.string.puchase_content_user_not_logged).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(LoginActivity.class.getName(), started(premium).getComponent().getClassName());

            // a content the server sends without a resource to play
            JsonObject json = server.get(Globals.API_CONTENT + "102/", JsonObject.class);
            // An empty content_resources array leaves content 102 nothing to play, so play asks
            // for a subscription instead.
            json.add("content_resources", new JsonArray());
            MediaContentActivity locked = open(server, new Gson().fromJson(json, Content.class)).get();
            locked.findViewById(R.id.play_circle).performClick();
            dialog(locked, R.string.content_suscription).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(SubscriptionCheckoutActivity.class.getName(), started(locked).getComponent().getClassName());
            // Going to the subscription checkout also finishes the detail screen.
            assertTrue(locked.isFinishing());
        }
    }

    @Test
    public void castPlaysAndPausesAndTimedInteractivitiesAct() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            MediaContentActivity activity = open(server, 101);
            // The session is started from the shared CastContext and ended in finally.
            SessionManager sessions = CastContext.getSharedInstance(activity).getSessionManager();
            try {
                RemoteMediaClient remote = sessions.startSession().getRemoteMediaClient();
                View play = activity.findViewById(R.id.play_circle);
                // With a cast session up, play shows a popup menu; choosing its first item through
                // the shadow's listener starts remote playback.
                play.performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
                assertTrue(remote.isPlaying());
                assertEquals(101, remote.getMediaInfo().getCustomData().getInt("contentId"));
                // While casting, further play taps toggle the remote client between paused and
                // playing.
                play.performClick();
                assertTrue(remote.isPaused());
                play.performClick();
                assertTrue(remote.isPlaying());

                View banner = activity.findViewById(R.id.notify);
                TextView name = activity.findViewById(R.id.notify_text);
                // idleFor moves the main looper clock ahead 10.6 s and runs the timed tasks due by
                // then, which show the first interactivity in the banner.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10600));
                assertEquals("Bonus scene", name.getText().toString());
                // Tapping this interactivity loads the bonus clip on the remote client and keeps
                // it playing.
                banner.performClick();
                assertTrue(remote.getMediaInfo().getContentId().endsWith("/media/harbour_bonus.mp4"));
                assertTrue(remote.isPlaying());
                // A further 20.6 s brings the product interactivity; tapping it pauses the remote
                // and opens ProductDetailActivity with buy=true for product "2".
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20600));
                assertEquals(View.VISIBLE, banner.getVisibility());
                assertEquals("Harbour poster", name.getText().toString());
                banner.performClick();
                assertTrue(remote.isPaused());
                Intent buy = started(activity);
                assertEquals(ProductDetailActivity.class.getName(), buy.getComponent().getClassName());
                assertTrue(buy.getBooleanExtra("buy", false));
                assertEquals("2", ((Product) buy.getSerializableExtra("product_detail")).getId());

                // Play resumes the remote, and 5 s later a text interactivity shows; tapping it
                // opens a dialog with its text.
                play.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
                assertEquals("About the town", name.getText().toString());
                banner.performClick();
                StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
                AlertDialog plain = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("The harbour was built in 1890 by the fishermen's guild.",
                        ((TextView) plain.findViewById(android.R.id.message)).getText().toString());
                plain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Closing the dialog and waiting 5 s more brings the quiz, which opens as a
                // fragment tagged "SIZE".
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
                assertEquals("Quiz", name.getText().toString());
                banner.performClick();
                StubServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SIZE") != null);
                View test = activity.getSupportFragmentManager().findFragmentByTag("SIZE").requireView();
                ((ViewGroup) test.findViewById(R.id.test_answers)).getChildAt(1).performClick();
                assertEquals(activity.getString(R.string.test_answer_correct), ((TextView) test.findViewById(R.id.test_result)).getText().toString());
                test.findViewById(R.id.test_close).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(remote.isPlaying());
            } finally {
                // endCurrentSession(true) also stops remote playback, so a failing assertion
                // cannot leave the shared session for the next test.
                sessions.endCurrentSession(true);
            }
        }
    }

    @Test
    public void aPushLinkThatNoAppOpensShowsTheError() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            MediaContentActivity activity = open(server, 101);
            SessionManager sessions = CastContext.getSharedInstance(activity).getSessionManager();
            try {
                sessions.startSession();
                activity.findViewById(R.id.play_circle).performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
                // Advancing the clock 40.6 s from the start of remote playback reaches the
                // push-link interactivity "Making of".
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40600));
                assertEquals("Making of", ((TextView) activity.findViewById(R.id.notify_text)).getText().toString());
                // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no
                // activity resolves a started intent, which leads the screen to its unknown-app
                // toast.
                shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
                activity.findViewById(R.id.notify).performClick();
                assertEquals(activity.getString(R.string.error_unknown_app), ShadowToast.getTextOfLatestToast());
            } finally {
                sessions.endCurrentSession(true);
            }
        }
    }
}
