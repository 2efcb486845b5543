/*
 * Walks ModalLoginActivity through its login form and its five-step sign-up wizard against
 * StubServer. The open helper sets the shared modal field and must run first; type, next and error
 * then act on it. toCountry fills steps one to three and the text of step four, and signUp
 * completes that by picking a country, filling the password step and sending. next asserts that
 * the button is enabled before each click, so a step left invalid fails inside the helper rather
 * than later.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.*;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.PlayerActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModalLoginActivityTest {

    /**
     * Set by open and used by every helper; null until open runs.
     */
    private ModalLoginActivity modal;

    /** Opens the modal as PlayerActivity does, for a viewer on the demo session. */
    private void open(StubServer server) throws Exception {
        // saveLogin(false) after the login makes the app treat the viewer as not logged in
        // although a server session exists.
        server.login("demo", "demo1234");
        Utils.saveLogin(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalLoginActivity.class)
                .putExtra("oblemex", server.get(Globals.API_PLATFORM, Platform.class));
        // setup takes the activity through create, start and resume, so its views are ready for
        // the helpers.
        modal = Robolectric.buildActivity(ModalLoginActivity.class, intent).setup().get();
    }

    /**
     * Works for EditText and AutoCompleteTextView alike, both being TextView subclasses.
     */
    private void type(int id, String text) {
        ((TextView) modal.findViewById(id)).setText(text);
    }

    private void next() {
        View next = modal.findViewById(R.id.modalNextBtn);
        assertTrue(next.isEnabled());
        next.performClick();
    }

    /** Fills the first three steps of the wizard, types the country's name and takes the privacy terms. */
    private void toCountry(String user, String email) {
        modal.findViewById(R.id.modalSignUpBtn).performClick();
        type(R.id.signUpUserEditText, user);
        type(R.id.signUpEmailEditText, email);
        next();
        type(R.id.signUpNameEditText, "Eva");
        type(R.id.signUpLastnameEditText, "Ruiz");
        next();
        type(R.id.signUpAgeEditText, "30");
        type(R.id.signUpGenderEditText, modal.getString(R.string.modal_signup_gender_female));
        next();
        // Only the text is set and no dropdown item is chosen, which leaves next disabled, as the
        // first test checks.
        AutoCompleteTextView country = modal.findViewById(R.id.signUpCountryDropdown);
        country.setText("España");
        ((CompoundButton) modal.findViewById(R.id.privacyRadioButton)).setChecked(true);
    }

    /** Fills the five steps of the wizard and sends the last one. */
    private void signUp(String user, String email) {
        toCountry(user, email);
        ((AutoCompleteTextView) modal.findViewById(R.id.signUpCountryDropdown)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        next();
        type(R.id.signUpPasswordEditText, "abcd1234");
        type(R.id.signUpRetryPasswordEditText, "abcd1234");
        next();
    }

    /**
     * Returns the error text shown by a TextInputLayout, or null when it shows none.
     */
    private CharSequence error(int input) {
        return ((TextInputLayout) modal.findViewById(input)).getError();
    }

    @Test
    public void signsUpInFiveStepsAndGoesBackToTheContentLoggedIn() throws Exception {
        try (StubServer server = new StubServer()) {
            open(server);
            toCountry("eva", "eva@example.com");
            assertFalse(modal.findViewById(R.id.modalNextBtn).isEnabled());
            // signUp starts over from the sign-up button, so toCountry runs again before the
            // wizard is finished.
            signUp("eva", "eva@example.com");
            View back = modal.findViewById(R.id.linearBackToContentButton);
            StubServer.waitFor(() -> back.getVisibility() == View.VISIBLE);
            // Leaving through this button sets RESULT_SUCCESS_MODAL_LOGIN and finishes, and the
            // server's current user is now the new account.
            modal.findViewById(R.id.modalBackToContentBtn).performClick();
            assertEquals(PlayerActivity.RESULT_SUCCESS_MODAL_LOGIN, shadowOf(modal).getResultCode());
            assertTrue(modal.isFinishing());
            assertEquals("eva", server.get(Globals.API_USER, User.class).getUsername());
        }
    }

    @Test
    public void wrongPasswordStaysAndTakenNameOrEmailGoBackToStepOne() throws Exception {
        try (StubServer server = new StubServer()) {
            open(server);
            type(R.id.modalLoginUserText, "ana");
            type(R.id.modalLoginPasswordText, "wrong");
            modal.findViewById(R.id.modalLoginBtn).performClick();
            // A refused token request (400) must leave the modal open.
            StubServer.waitFor(() -> server.log.toString().contains("POST /o/token/ -> 400"));
            assertFalse(modal.isFinishing());

            View step1 = modal.findViewById(R.id.signInputsStep1);
            // A taken username sends the wizard back to step one with the username error.
            signUp("ana", "new@example.com");
            StubServer.waitFor(() -> step1.getVisibility() == View.VISIBLE);
            assertEquals(modal.getString(R.string.modal_signup_error_invalid_username), error(R.id.signUpUserTextInput));

            // A taken email also returns to step one, this time with the error on the email field.
            signUp("eva", "ana@example.com");
            StubServer.waitFor(() -> error(R.id.signUpEmailInput) != null);
            assertEquals(modal.getString(R.string.modal_signup_error_duplicated_email), error(R.id.signUpEmailInput));
            assertEquals(View.VISIBLE, step1.getVisibility());

            // Any other refusal goes back to the password step, to send it again
            View step5 = modal.findViewById(R.id.signInputsStep5);
            // An email without "@" is refused for another reason, so the wizard stays on step five
            // with its navigation buttons showing.
            signUp("eva", "eva.example.com");
            StubServer.waitFor(() -> step5.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, modal.findViewById(R.id.linearNavigationButtons).getVisibility());
            // The email field is edited while step one is hidden; sending again from step five
            // uses the new value and succeeds.
            type(R.id.signUpEmailEditText, "eva@example.com");
            next();
            StubServer.waitFor(() -> modal.findViewById(R.id.linearBackToContentButton).getVisibility() == View.VISIBLE);
        }
    }
}
