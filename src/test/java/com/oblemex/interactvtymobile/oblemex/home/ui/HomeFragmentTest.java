/*
 * Drives HomeFragment inside BottomNavActivity against StubServer. It checks the root category
 * rows, the clicks that open a category list or a content screen, the pull-to-refresh error path
 * and binding from child categories passed as arguments. Each test logs in, opens the home tab and
 * works on the live views, using StubServer.waitFor so asynchronous loads land before the
 * assertions. The loaded helper is the shared gate: it returns the vertical list only after its
 * adapter exists and holds at least one row.
 */
package com.oblemex.interactvtymobile.oblemex.home.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.*;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * An adapter with zero items counts as not loaded, so a list that a failed refresh left empty
     * is not taken for a finished load.
     */
    private static RecyclerView loaded(BottomNavActivity activity) {
        RecyclerView home = activity.findViewById(R.id.recyclerContentVertical);
        StubServer.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0);
        return home;
    }

    @Test
    public void listsRootCategoriesAndOpensCategoryOrContent() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            BottomNavActivity activity = server.openTab(R.id.navigation_home, "API");
            RecyclerView home = loaded(activity);
            // Three root categories are listed, and row 0 holds its own horizontal recycler whose
            // rows are clicked below.
            assertEquals(3, home.getAdapter().getItemCount());
            RecyclerView series = StubServer.row(home, 0).findViewById(R.id.media_row_recycler);
            // Waits until the stub log shows the poster request answered 200 before any click.
            StubServer.waitFor(() -> server.log.toString().contains("GET /media/poster.png -> 200"));

            HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
            // A premium category whose in-app purchase is manual, built from JSON so only those
            // fields are set.
            ContentCategory manual = new Gson().fromJson("{\"id\":9,\"is_premium\":true,\"inapppurchase\":{\"is_manual\":true}}", ContentCategory.class);
            // Calling onItemClick directly with it must show the blocked-content toast and start
            // nothing; peek leaves the started-activity queue untouched.
            fragment.onItemClick(manual, series, false);
            assertEquals(activity.getString(R.string.blocked_content), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).peekNextStartedActivity());

            // Row 0 of the nested list is a category, so it opens ContentListActivity titled with
            // its name; back returns to the home tab before the next click.
            StubServer.row(series, 0).performClick();
            StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            ContentListActivity drama = StubServer.next(activity, ContentListActivity.class);
            assertEquals("Drama", drama.getSupportActionBar().getTitle());
            StubServer.back(activity, drama);

            // Row 2 is a content item, so it opens MediaContentActivity with the Content under the
            // "category" key and the platform under "oblemex".
            StubServer.row(series, 2).performClick();
            StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, unlike the peek calls above.
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaContentActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(101, ((Content) detail.getSerializableExtra("category")).getId());
            assertEquals("Oblemex TV", ((Platform) detail.getSerializableExtra("oblemex")).getName());
        }
    }

    @Test
    public void pullShowsTheErrorWhenTheServerRefusesAndReloadsAfterLogin() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            BottomNavActivity activity = server.openTab(R.id.navigation_home, "API");
            RecyclerView home = loaded(activity);
            // SwipeRefreshLayout offers no getter for its listener, so reflection on the private
            // mListener field fetches the fragment's handler and onRefresh can be called without a
            // gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swiperefresh));
            View error = activity.findViewById(R.id.message_error);

            // Stores a preference value that makes the server refuse the next load; the refresh
            // must then show the error view and empty the list to zero rows.
            Utils.setPreferenceString("expired", "TOKENACCES");
            pull.onRefresh();
            StubServer.waitFor(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(0, home.getAdapter().getItemCount());

            // After logging in again, the second refresh reloads the three rows and the error view
            // goes back to INVISIBLE rather than GONE.
            server.login("ana", "secret123");
            pull.onRefresh();
            assertEquals(3, loaded(activity).getAdapter().getItemCount());
            assertEquals(View.INVISIBLE, error.getVisibility());
        }
    }

    @Test
    public void bindsTheChildCategoriesItIsGiven() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            BottomNavActivity activity = server.openTab(R.id.navigation_home, "API");
            android.os.Bundle args = new android.os.Bundle();
            // The fragment gets the platform and the child categories of category 1 as arguments
            // instead of loading the root list.
            args.putSerializable("oblemex", server.get(Globals.API_PLATFORM, Platform.class));
            // Wrapped in an ArrayList because putSerializable needs a Serializable value.
            args.putSerializable("childCategories", new java.util.ArrayList<>(server.get(Globals.API_CATEGORY_CONTENT + "1/", ContentCategory.class).getChild_categories()));
            HomeFragment fragment = new HomeFragment();
            fragment.setArguments(args);
            // commitNow creates the view synchronously, and the count is checked without waiting,
            // so the list must be filled from the arguments, here with two child rows.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNow();
            RecyclerView list = fragment.requireView().findViewById(R.id.recyclerContentVertical);
            assertEquals(2, list.getAdapter().getItemCount());
        }
    }
}
