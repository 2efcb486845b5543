/*
 * Checks the forgot-password dialog opened from LoginActivity. Sending with an empty user name
 * sets the empty_name error and leaves no forgotpassword request in the server log. Sending "ana"
 * closes the dialog, shows message_ok_forgotpass and logs a 200 POST to /api/forgotpassword/. The
 * login screen is reached through the LoginActivityTest helpers, with an empty password.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotDialogTest {

    @Test
    public void emptyNameIsRefusedThenTheRequestIsSent() throws Exception {
        try (StubServer server = new StubServer()) {
            LoginActivity login = LoginActivityTest.login(server, LoginActivityTest.demoMore(server), "");
            login.findViewById(R.id.forgotPass).performClick();
            // The dialog is added through a fragment transaction, so the main looper is idled
            // before the dialog is looked up by the tag "PASS".
            ShadowLooper.idleMainLooper();
            ForgotDialog dialog = (ForgotDialog) login.getSupportFragmentManager().findFragmentByTag("PASS");
            EditText name = dialog.requireView().findViewById(R.id.edit_username);
            dialog.requireView().findViewById(R.id.sendPass).performClick();
            assertEquals(login.getString(R.string.empty_name), name.getError().toString());
            // server.log records the requests the server received; the refused send must have
            // added no forgotpassword entry.
            assertFalse(server.log.toString().contains("forgotpassword"));
            name.setText("ana");
            dialog.requireView().findViewById(R.id.sendPass).performClick();
            // The dialog goes away only after the asynchronous reply, so the test polls until the
            // tag lookup returns null.
            StubServer.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("PASS") == null);
            assertEquals(login.getString(R.string.message_ok_forgotpass), ShadowToast.getTextOfLatestToast());
            assertTrue(server.log.toString().contains("POST /api/forgotpassword/ -> 200"));
        }
    }
}
