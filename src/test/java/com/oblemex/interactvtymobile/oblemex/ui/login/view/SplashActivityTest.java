/*
 * Checks what SplashActivity starts. home() builds the splash, waits for the application to start
 * an activity, and checks that it is BottomNavActivity with the platform named "Oblemex TV" under
 * "oblemex". Without a login, the intent carries no "USUARIO" user and an access token is still
 * stored. With ana logged in, the refresh token changes, the user rides in the intent, and a
 * device is registered. When the server has been closed, the splash shows message_connection_error
 * and starts nothing.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent home() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Starts are read from the application's shadow, because the splash activity reference is
        // not kept.
        StubServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BottomNavActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Oblemex TV", ((Platform) next.getSerializableExtra("oblemex")).getName());
        return next;
    }

    @Test
    public void demoStartOpensHomeWithThePlatform() throws Exception {
        try (StubServer server = new StubServer()) {
            assertNull(home().getSerializableExtra("USUARIO"));
            assertFalse(Utils.isLogin());
            assertFalse(Utils.getPreferencesString("TOKENACCES").isEmpty());
        }
    }

    @Test
    public void loggedInStartRefreshesTheTokenAndLoadsTheUser() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // The refresh token is saved before the start, so the test can show that the splash
            // replaced it.
            String old = Utils.getPreferencesString("TOKENREFRESH");
            assertEquals("ana", ((User) home().getSerializableExtra("USUARIO")).getUsername());
            assertNotEquals(old, Utils.getPreferencesString("TOKENREFRESH"));
            // The device registration must have been answered with 201.
            assertTrue(server.log.toString().contains("POST /api/devices/ -> 201"));
        }
    }

    @Test
    public void unreachableServerShowsTheConnectionError() throws Exception {
        // A server is created and closed at once, so the server the splash calls is no longer
        // running.
        new StubServer().close();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView message = splash.findViewById(R.id.splash_message);
        // The test polls until the splash has put any text into its message view.
        StubServer.waitFor(() -> message.getText().length() > 0);
        assertEquals(splash.getString(R.string.message_connection_error), message.getText().toString());
        // getNextStartedActivity returns null, so nothing was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
