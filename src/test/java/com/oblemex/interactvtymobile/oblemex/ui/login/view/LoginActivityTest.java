/*
 * Drives LoginActivity from the More tab. demoMore logs the server session in with the Globals
 * demo credentials, clears the app's logged-in flag and opens More, so the login row is offered.
 * login taps that row, types user "ana" and the given password, and presses login. With the right
 * password the activity finishes, the login and user name are stored, and More swaps its rows.
 * With a wrong password the screen stays open, shows the server's message and empties the password
 * field. ForgotDialogTest and SignUpActivityTest reuse both helpers.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Returns right after the click, before any reply arrives, so each caller waits for the
     * outcome itself.
     */
    static LoginActivity login(StubServer server, BottomNavActivity home, String pass) throws Exception {
        home.findViewById(R.id.loginRow).performClick();
        LoginActivity login = StubServer.next(home, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_username)).setText("ana");
        ((EditText) login.findViewById(R.id.edit_pass)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    static BottomNavActivity demoMore(StubServer server) throws Exception {
        server.login(Globals.USERNAME_DATA, Globals.PASS_DATA);
        // Clearing the flag after the demo sign-in makes More show the login and register rows
        // rather than the account row.
        Utils.saveLogin(false);
        return server.openTab(R.id.navigation_more, "API");
    }

    @Test
    public void logsInAndMoreShowsTheAccountRows() throws Exception {
        try (StubServer server = new StubServer()) {
            BottomNavActivity home = demoMore(server);
            LoginActivity login = login(server, home, "secret123");
            StubServer.waitFor(login::isFinishing);
            assertEquals(login.getString(R.string.message_login_success), ShadowToast.getTextOfLatestToast());
            assertTrue(Utils.isLogin());
            assertEquals("ana", Utils.getPreferencesString("USERNAME"));
            // The user fetched from API_USER must be ana, so the server session now belongs to
            // her.
            assertEquals("ana", server.get(Globals.API_USER, User.class).getUsername());
            BottomNavigationView nav = home.findViewById(R.id.botom_nav_view);
            // Switching to Home and back to More makes the tab read the new login state: the
            // account row appears and the login row is gone.
            nav.setSelectedItemId(R.id.navigation_home);
            nav.setSelectedItemId(R.id.navigation_more);
            StubServer.waitFor(() -> home.findViewById(R.id.accountRow) != null);
            assertEquals(View.VISIBLE, home.findViewById(R.id.accountRow).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.loginRow).getVisibility());
        }
    }

    @Test
    public void wrongPasswordShowsTheServerError() throws Exception {
        try (StubServer server = new StubServer()) {
            LoginActivity login = login(server, demoMore(server), "wrong");
            StubServer.waitFor(() -> StubServer.shows(login.getWindow().getDecorView(), "Invalid credentials given."));
            assertFalse(login.isFinishing());
            assertFalse(Utils.isLogin());
            // After a failed login, the password field must be emptied.
            assertEquals("", ((EditText) login.findViewById(R.id.edit_pass)).getText().toString());
        }
    }
}
