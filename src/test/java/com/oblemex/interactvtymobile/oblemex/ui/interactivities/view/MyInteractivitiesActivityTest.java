/*
 * Tests MyInteractivitiesActivity, reached from the more tab, listing interactivities and opening
 * each one's web address, and its error and empty states on pull-to-refresh. tap clicks a row and
 * returns the data URI of the activity it starts.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInteractivitiesActivityTest {

    private static String tap(MyInteractivitiesActivity a, RecyclerView list, int position) {
        StubServer.row(list, position).performClick();
        // getNextStartedActivity consumes the intent, so consecutive taps each read their own.
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void listsThePushedAndRecognisedInteractivitiesAndOpensTheirWeb() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // Posts a usage statistic for interactivity 401 before the tab opens; the list then
            // shows two rows.
            server.post(Globals.API_INTERACTIVITY_STATISTIC, "{\"device\":\"d1\",\"type\":\"ACR\",\"use\":\"USE\",\"interactivity_id\":\"401\"}");
            BottomNavActivity more = server.openTab(R.id.navigation_more, "");
            more.findViewById(R.id.interactivitiesRow).performClick();
            MyInteractivitiesActivity a = StubServer.next(more, MyInteractivitiesActivity.class);
            RecyclerView list = a.findViewById(R.id.recyclerInteract);
            StubServer.waitFor(() -> list.getAdapter() != null);
            // Each tap opens an intent whose data is that row's web address.
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("https://portal.platform.example/harbour/map", tap(a, list, 0));
            assertEquals("https://portal.platform.example/harbour/2", tap(a, list, 1));
        }
    }

    @Test
    public void showsTheErrorThenTheEmptyListOnRefresh() throws Exception {
        try (StubServer server = new StubServer()) {
            // Built directly and before any login, so the first refresh shows the error text.
            MyInteractivitiesActivity a = Robolectric.buildActivity(MyInteractivitiesActivity.class).setup().get();
            TextView message = a.findViewById(R.id.txt_no_interac);
            SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
            Runnable refresh = () -> StubServer.pullToRefresh(swipe);
            refresh.run();
            assertEquals(a.getString(R.string.message_interac_error), message.getText().toString());
            // After logging in with the demo account, which has no interactivities, the refresh
            // shows the empty-list text instead.
            server.login("demo", "demo1234");
            refresh.run();
            assertEquals(a.getString(R.string.no_interactivities), message.getText().toString());
        }
    }
}
