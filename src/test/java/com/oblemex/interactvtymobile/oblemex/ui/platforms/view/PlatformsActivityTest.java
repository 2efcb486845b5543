/*
 * Tests of PlatformsActivity, the screen that lists platforms from the server and stores the one
 * chosen. One test taps the first row, checks the client id and platform name saved in
 * preferences, and expects SplashActivity next. The other opens the screen with the server already
 * closed and expects the connection-error message.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformsActivityTest {

    @Test
    public void storesTheChosenPlatformAndStartsTheSplash() throws Exception {
        try (StubServer server = new StubServer()) {
            PlatformsActivity activity = Robolectric.buildActivity(PlatformsActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.platforms_list);
            // The list's adapter is set only once the platforms have loaded, so the test waits for
            // it before reading a row.
            StubServer.waitFor(() -> list.getAdapter() != null);
            View row = StubServer.row(list, 0);
            assertEquals("Oblemex TV", ((TextView) row.findViewById(R.id.platform_name)).getText().toString());
            row.performClick();
            assertEquals("oblemex-mobile", Utils.getPreferencesString("clientid"));
            assertEquals("Oblemex TV", Utils.getPreferencesString(Globals.PLATFNAME));
            StubServer.next(activity, SplashActivity.class);
        }
    }

    @Test
    public void unreachableServerShowsTheConnectionError() throws Exception {
        // The server is closed before the screen is built, so the screen's request fails and the
        // message view shows the connection error.
        new StubServer().close();
        PlatformsActivity activity = Robolectric.buildActivity(PlatformsActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.platforms_message);
        StubServer.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.message_connection_error), message.getText().toString());
    }
}
