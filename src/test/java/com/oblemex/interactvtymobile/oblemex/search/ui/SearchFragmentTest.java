/*
 * Checks SearchFragment in the search tab: a query fills the results list, a query with no match
 * shows the no-results text, and tapping a row opens MediaContentActivity for a content or
 * ContentListActivity for a category. The open helper logs in and sets the activity and results
 * fields that tapFirst and the tests use, so it runs first in each test. The last test feeds
 * results straight into onSuccessSearch to check image binding when view holders are recycled.
 */
package com.oblemex.interactvtymobile.oblemex.search.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.*;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Both set by open.
     */
    private BottomNavActivity activity;
    private RecyclerView results;

    private void open(StubServer server) throws Exception {
        server.login("ana", "secret123");
        activity = server.openTab(R.id.navigation_search, "API");
        results = activity.findViewById(R.id.recycler_search_content);
    }

    private Intent tapFirst() {
        // Taps the first row and consumes the started intent; every screen opened from search must
        // get the platform under "oblemex".
        StubServer.row(results, 0).performClick();
        StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Oblemex TV", ((Platform) intent.getSerializableExtra("oblemex")).getName());
        return intent;
    }

    @Test
    public void findsContentsAndOpensOne() throws Exception {
        try (StubServer server = new StubServer()) {
            open(server);
            ((SearchView) activity.findViewById(R.id.searchView)).setQuery("harbour", false);
            // The adapter is set once results arrive: three rows, the first a content with id 101.
            StubServer.waitFor(() -> results.getAdapter() != null);
            assertEquals(3, results.getAdapter().getItemCount());
            Intent detail = tapFirst();
            assertEquals(MediaContentActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(101, ((Content) detail.getSerializableExtra("category")).getId());
        }
    }

    @Test
    public void showsNoResultAndOpensAFinalCategory() throws Exception {
        try (StubServer server = new StubServer()) {
            open(server);
            SearchView search = activity.findViewById(R.id.searchView);
            View none = activity.findViewById(R.id.tv_no_searched_content);
            search.setQuery("zzzz", false);
            // A query with no match makes the no-results text visible.
            StubServer.waitFor(() -> none.getVisibility() == View.VISIBLE);

            search.setQuery("drama", false);
            StubServer.waitFor(() -> results.getAdapter() != null);
            // With results back, the no-results text is INVISIBLE again, and the first row is the
            // category named Drama, passed under "category".
            assertEquals(View.INVISIBLE, none.getVisibility());
            Intent list = tapFirst();
            assertEquals(ContentListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("Drama", ((ContentCategory) list.getSerializableExtra("category")).getName());
        }
    }

    @Test
    public void aRowWithoutImageShowsNoLogoAfterRecycling() throws Exception {
        try (StubServer server = new StubServer()) {
            open(server);
            java.util.List<ContentCategory> found = new java.util.ArrayList<>();
            // Builds 40 categories; indexes 0 to 38 carry the stub poster URL and index 39 an
            // empty image.
            for (int i = 0; i < 40; i++)
                found.add(new Gson().fromJson("{\"id\":" + i + ",\"name\":\"Item\",\"image\":\"" + (i < 39 ? server.url + "media/poster.png" : "") + "\"}", ContentCategory.class));
            ((SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container)).onSuccessSearch(found);
            StubServer.waitFor(() -> ((ImageView) StubServer.row(results, 0).findViewById(R.id.img_content_category)).getDrawable() != null);
            // Ten scrolls of 400 pixels reach the end, so row 39 is bound into a holder that
            // earlier showed a poster; it must show the nologo drawable, not the leftover image.
            for (int i = 0; i < 10; i++) results.scrollBy(0, 400);
            ImageView last = StubServer.row(results, 39).findViewById(R.id.img_content_category);
            assertEquals(R.drawable.nologo, shadowOf(last.getDrawable()).getCreatedFromResId());
        }
    }
}
