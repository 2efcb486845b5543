/*
 * Tests of the account screens reached from the More tab: MyAccountActivity, EditAccountActivity,
 * ChangePassActivity and MyDevicesActivity. open() logs in, taps the account row and waits until
 * the user's name has loaded, then returns the account screen. Each test checks its result both on
 * screen and on the server, through the user it returns, a later login or its request log. The
 * home field kept by open() lets the logout test go back to the More tab afterwards.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private BottomNavActivity home;

    private MyAccountActivity open(StubServer server) throws Exception {
        server.login("ana", "secret123");
        home = server.openTab(R.id.navigation_more, "API");
        home.findViewById(R.id.accountRow).performClick();
        MyAccountActivity account = StubServer.next(home, MyAccountActivity.class);
        TextView name = account.findViewById(R.id.user_name);
        // The name is loaded after the screen opens, so an empty text means the user has not
        // arrived yet.
        StubServer.waitFor(() -> name.getText().length() > 0);
        return account;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndSavesAnEdit() throws Exception {
        try (StubServer server = new StubServer()) {
            MyAccountActivity account = open(server);
            assertEquals("Ana García", text(account, R.id.user_name));
            assertEquals("Versión 1.0", text(account, R.id.version));
            account.findViewById(R.id.btn_edit).performClick();
            EditAccountActivity edit = StubServer.next(account, EditAccountActivity.class);
            EditText email = edit.findViewById(R.id.edit_email);
            assertEquals("ana@example.com", email.getText().toString());
            // "ana@" fails the email check on save: the field gets the error, and the screen stays
            // open.
            email.setText("ana@");
            edit.findViewById(R.id.btn_save).performClick();
            assertEquals(edit.getString(R.string.message_email_error), email.getError().toString());
            email.setText("ana@mail.example");
            ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Anabel");
            // A valid save finishes the edit screen; once back, the account shows the new first
            // name, and the server's user holds both changes.
            edit.findViewById(R.id.btn_save).performClick();
            StubServer.waitFor(edit::isFinishing);
            StubServer.back(account, edit);
            assertEquals("Anabel García", text(account, R.id.user_name));
            User saved = server.get(Globals.API_USER, User.class);
            assertEquals("Anabel", saved.getFirst_name());
            assertEquals("ana@mail.example", saved.getEmail());
        }
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        try (StubServer server = new StubServer()) {
            MyAccountActivity account = open(server);
            account.findViewById(R.id.btn_edit).performClick();
            EditAccountActivity edit = StubServer.next(account, EditAccountActivity.class);
            edit.findViewById(R.id.btn_change_pass).performClick();
            ChangePassActivity change = StubServer.next(edit, ChangePassActivity.class);
            // The first pass uses a wrong old password and waits for the server's error text in
            // the window; the second uses the right one, so the screen finishes with the success
            // toast.
            for (String old : new String[]{"wrong1", "secret123"}) {
                ((EditText) change.findViewById(R.id.edit_old_pass)).setText(old);
                ((EditText) change.findViewById(R.id.edit_new_pass)).setText("newpass99");
                ((EditText) change.findViewById(R.id.edit_repeat_new_pass)).setText("newpass99");
                change.findViewById(R.id.btn_change_pass_save).performClick();
                if (old.equals("wrong1"))
                    StubServer.waitFor(() -> StubServer.shows(change.getWindow().getDecorView(), "The current password is not correct."));
            }
            StubServer.waitFor(change::isFinishing);
            assertEquals(change.getString(R.string.message_change_pass_success), ShadowToast.getTextOfLatestToast());
            // Logging in with the new password shows the server now holds it.
            server.login("ana", "newpass99");
        }
    }

    @Test
    public void listsTheDevicesAndLogsOut() throws Exception {
        try (StubServer server = new StubServer()) {
            MyAccountActivity account = open(server);
            account.findViewById(R.id.btn_my_devices).performClick();
            MyDevicesActivity devices = StubServer.next(account, MyDevicesActivity.class);
            RecyclerView list = devices.findViewById(R.id.my_devices_list);
            StubServer.waitFor(() -> list.getAdapter() != null);
            assertEquals("Pixel 6", ((TextView) StubServer.row(list, 0).findViewById(R.id.device_name)).getText().toString());
            // Logging out asks for confirmation; the positive button opens SplashActivity.
            account.findViewById(R.id.btn_logout).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StubServer.waitFor(() -> org.robolectric.Shadows.shadowOf(account).peekNextStartedActivity() != null);
            assertEquals(SplashActivity.class.getName(), org.robolectric.Shadows.shadowOf(account).getNextStartedActivity().getComponent().getClassName());
            // After logout the login flag is false, the stored TOKENACCES is empty, and the server
            // log shows the token was revoked.
            assertFalse(Utils.isLogin());
            assertEquals("", Utils.getPreferencesString("TOKENACCES"));
            assertTrue(server.log.toString().contains("POST /o/revoke_token/ -> 200"));

            // Back on the More tab, its rows follow the logout
            Fragment more = home.getSupportFragmentManager().findFragmentById(R.id.main_container);
            // Capping the More fragment at STARTED and then at RESUMED pauses and resumes it, as
            // on coming back to the tab, so it reflects the logout.
            home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(more, Lifecycle.State.STARTED).commitNow();
            home.getSupportFragmentManager().beginTransaction().setMaxLifecycle(more, Lifecycle.State.RESUMED).commitNow();
            // Without a login, the account, interactivities and link-TV rows are GONE and only the
            // login row shows.
            for (int row : new int[]{R.id.accountRow, R.id.interactivitiesRow, R.id.linkTvRow})
                assertEquals(View.GONE, home.findViewById(row).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.loginRow).getVisibility());
        }
    }
}
