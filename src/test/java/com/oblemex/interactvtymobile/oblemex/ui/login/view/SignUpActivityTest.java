package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.LegalTextsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * Assigned by open; set and register read it, so open must run first in each test.
     */
    private SignUpActivity signUp;

    private SignUpActivity open(StubServer server) throws Exception {
        com.oblemex.interactvtymobile.oblemex.BottomNavActivity home = LoginActivityTest.demoMore(server);
        home.findViewById(R.id.registerRow).performClick();
        return signUp = StubServer.next(home, SignUpActivity.class);
    }

    private EditText set(int id, String text) {
        EditText field = signUp.findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * Every call refills all six fields, so each attempt fully replaces the previous values. The
     * last name is always "Ruiz".
     */
    private void register(String user, String first, String pass, String repeat) {
        set(R.id.regUserName, user);
        set(R.id.regEmail, user + "@mail.example");
        set(R.id.regFirstName, first);
        set(R.id.regLastName, "Ruiz");
        set(R.id.edit_pass, pass);
        set(R.id.edit_repit_pass, repeat);
        signUp.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void registersThenLogsInAndOpensTheTerms() throws Exception {
        try (StubServer server = new StubServer()) {
            open(server);
            TextView terms = signUp.findViewById(R.id.tvUseTerms);
            // at is where the terms_conditions string starts inside the terms text. getSpans(at,
            // at) returns the spans covering that position, and the first one is clicked as a tap
            // would.
            int at = terms.getText().toString().indexOf(signUp.getString(R.string.terms_conditions));
            ((Spanned) terms.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(terms);
            LegalTextsActivity legal = StubServer.next(signUp, LegalTextsActivity.class);
            // The legal screen's title is the terms_conditions string, and its text starts with
            // "Legal notice.".
            assertEquals(signUp.getString(R.string.terms_conditions), legal.getSupportActionBar().getTitle());
            assertTrue(((TextView) legal.findViewById(R.id.legal_texts_text)).getText().toString().startsWith("Legal notice."));
            register("luis", "Luis", "luis1234", "luis1234");
            StubServer.waitFor(signUp::isFinishing);
            assertEquals(signUp.getString(R.string.message_login_success), ShadowToast.getTextOfLatestToast());
            User user = server.get(Globals.API_USER, User.class);
            // The new user's first name, and the "es" locale of its country's language, come from
            // the server's user record.
            assertEquals("Luis", user.getFirst_name());
            assertEquals("es", user.getCountry2().getLanguage().getLocale());
            assertEquals("luis", Utils.getPreferencesString("USERNAME"));
        }
    }

    @Test
    public void fieldChecksThenAnExistingUserIsLoggedIn() throws Exception {
        try (StubServer server = new StubServer()) {
            open(server);
            register("ana", "", "secret123", "secret123");
            // An empty first name stops at a field error on regFirstName.
            assertEquals(signUp.getString(R.string.message_name_error), ((EditText) signUp.findViewById(R.id.regFirstName)).getError().toString());
            register("ana", "Ana", "secret123", "other");
            // A repeat that differs from the password puts message_pass_error on the password
            // field.
            assertEquals(signUp.getString(R.string.message_pass_error), ((EditText) signUp.findViewById(R.id.edit_pass)).getError().toString());
            // Neither refused attempt may reach the server, so the log holds no /api/users/
            // request.
            assertFalse(server.log.toString().contains("/api/users/"));
            register("ana", "Ana", "wrong999", "wrong999");
            // The existing user "ana" with a wrong password gets the server's message, and the
            // screen stays open.
            StubServer.waitFor(() -> StubServer.shows(signUp.getWindow().getDecorView(), "Invalid credentials given."));
            assertFalse(signUp.isFinishing());
            register("ana", "Ana", "secret123", "secret123");
            StubServer.waitFor(signUp::isFinishing);
            // With the right password, the POST to /api/users/ answers 409, yet the activity
            // finishes and the session user is ana, so the existing account is logged in.
            assertTrue(server.log.toString().contains("POST /api/users/ -> 409"));
            assertEquals("ana", server.get(Globals.API_USER, User.class).getUsername());
        }
    }
}
