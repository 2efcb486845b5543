/*
 * Runs each legacy fragment inside MainActivity's content_frame against a StubServer. host builds
 * the activity and commits the fragment at once, shown returns what the frame holds now, and
 * assertTitle compares the action bar title with a string resource. The login fragment signs in,
 * and its register link swaps in RegisterFragment. The link fragment refuses an empty code, shows
 * the error for an unknown code, and on TV1234 switches to ListenFragment, which asks for the
 * microphone and opens the URL matched by tone 1000. The interactivities fragment shows an error
 * until the session is logged in. The old shop builds four lists and opens OldCartFragment from
 * its menu.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragment;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragment;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.OldShopFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The legacy host with each @Deprecated fragment put in its content_frame (nothing starts it). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * commitNow runs the replace immediately, so the fragment's views can be found on the returned
     * activity without idling the looper.
     */
    private static MainActivity host(Fragment fragment) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        return a;
    }

    /**
     * Polling this lookup shows when a replace started by the fragment has taken effect.
     */
    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void assertTitle(MainActivity a, int title) {
        // The title is a CharSequence, so it is turned into a String before the comparison.
        assertEquals(a.getString(title), a.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void loginFragmentLogsInAndItsRegisterButtonOpensRegisterFragment() throws Exception {
        try (StubServer server = new StubServer()) {
            MainActivity a = host(LoginFragment.newInstance(null));
            assertTitle(a, R.string.action_login);
            ((EditText) a.findViewById(R.id.edit_username)).setText("ana");
            ((EditText) a.findViewById(R.id.edit_pass)).setText("secret123");
            a.findViewById(R.id.btn_login).performClick();
            String done = a.getString(R.string.message_login_success);
            // The success toast arrives asynchronously, so the test waits for it before checking
            // the stored login.
            StubServer.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(Utils.isLogin());
            a.findViewById(R.id.txt_register).performClick();
            // The register link replaces the content asynchronously, so the test polls until
            // RegisterFragment is in the frame.
            StubServer.waitFor(() -> shown(a) instanceof RegisterFragment);
            assertTitle(a, R.string.title_register);
        }
    }

    @Test
    public void linkFragmentLinksATvThenListens() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // The platform is stored as client data before the fragment starts, as in
            // ListenActivityTest.
            PreferencesManager.Companion.setClientData(server.get(Globals.API_PLATFORM, Platform.class));
            // fragment_link holds the QR reader of LinkTvActivity, which needs a camera
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            MainActivity a = host(new LinkFragment());
            assertTitle(a, R.string.action_link);
            TextView code = a.findViewById(R.id.text_code);
            a.findViewById(R.id.btn_link).performClick();
            // An empty code is refused locally with a field error.
            assertEquals(a.getString(R.string.message_codelink_error), code.getError().toString());
            code.setText("TV0000");
            a.findViewById(R.id.btn_link).performClick();
            String error = a.getString(R.string.message_link_error);
            StubServer.waitFor(() -> StubServer.shows(a.getWindow().getDecorView(), error));
            code.setText("TV1234");
            // A code the server accepts replaces the link fragment with ListenFragment and shows
            // the success toast.
            a.findViewById(R.id.btn_link).performClick();
            StubServer.waitFor(() -> shown(a) instanceof ListenFragment);
            assertEquals(a.getString(R.string.message_link_success), ShadowToast.getTextOfLatestToast());

            // The microphone request is recorded on the host activity, so the answer is delivered
            // to the host activity as well.
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(RECORD_AUDIO, asked.requestedPermissions[0]);
            shadowOf(a.getApplication()).grantPermissions(RECORD_AUDIO);
            // The start queue is cleared and the tone is set before the grant is delivered, so the
            // only start that follows is the one the match produces.
            shadowOf(a).clearNextStartedActivities();
            StubServer.tone(1000);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            StubServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals("https://portal.platform.example/harbour/map", shadowOf(a).getNextStartedActivity().getDataString());

            // a second tap while it listens stops it: the match that arrives later opens nothing
            StubServer.startAndStop(a.findViewById(R.id.audio_finger_printer));
            assertNull(shadowOf(a).peekNextStartedActivity());
        }
    }

    @Test
    public void interactivitiesFragmentShowsTheErrorThenTheListAndOpensTheWeb() throws Exception {
        try (StubServer server = new StubServer()) {
            MainActivity a = host(new InteractivitiesFragment());
            assertTitle(a, R.string.action_m_interactivity);
            TextView message = a.findViewById(R.id.txt_no_interac);
            SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
            // The same pull-to-refresh runs twice: once before the login and once after it.
            Runnable refresh = () -> StubServer.pullToRefresh(swipe);
            refresh.run();
            // Without a login, the refresh must leave message_interac_error in txt_no_interac.
            assertEquals(a.getString(R.string.message_interac_error), message.getText().toString());
            server.login("ana", "secret123");
            refresh.run();
            // The started intent is read without waiting, because the test expects the row click
            // to start it directly.
            StubServer.row(a.findViewById(R.id.recyclerInteract), 0).performClick();
            assertEquals("https://portal.platform.example/harbour/2", shadowOf(a).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void oldShopFragmentShowsTheShopAndItsCartItemOpensTheCart() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            Platform platform = server.get(Globals.API_PLATFORM, Platform.class);
            OldShopFragment shop = new OldShopFragment();
            Bundle args = new Bundle();
            // The platform goes into the fragment arguments under "oblemex", the same key the
            // activity intents use.
            args.putSerializable("oblemex", platform);
            shop.setArguments(args);
            MainActivity a = host(shop);
            assertTitle(a, R.string.action_shop);
            LinearLayout lists = a.findViewById(R.id.linear_recycler);
            // The shop fills linear_recycler with one RecyclerView per list, so the test waits
            // until all four have been added.
            StubServer.waitFor(() -> lists.getChildCount() == 4);
            // The first row of the fourth list must start an activity that carries the same
            // platform in its extras.
            StubServer.row((RecyclerView) lists.getChildAt(3), 0).performClick();
            assertEquals(platform.getName(), ((Platform) shadowOf(a).getNextStartedActivity().getSerializableExtra("oblemex")).getName());
            // The action_cart menu item must replace the shop with OldCartFragment and set the
            // cart title.
            shadowOf(a).clickMenuItem(R.id.action_cart);
            StubServer.waitFor(() -> shown(a) instanceof OldCartFragment);
            assertTitle(a, R.string.action_cart);
        }
    }
}
