/*
 * Checks the shop tab end to end against a StubServer: the layout it builds from the root
 * categories and their products, how that layout changes with the typeShop preference, and what it
 * shows once the server is gone. Three helpers read that layout. rows waits for the load to
 * finish. item picks an entry from a category's list, and text reads a label. Each test logs in
 * first and then opens the shop tab. The second test also follows taps from categories and
 * products into the screens they open.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    /**
     * Idling the main looper runs the work the tab has posted. Only when the progress view stops
     * being visible is the container filled, so reading it sooner would give stale or empty rows.
     */
    private static LinearLayout rows(BottomNavActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View progress = activity.findViewById(R.id.progress_loading_content);
        StubServer.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        return activity.findViewById(R.id.linear_recycler);
    }

    private static String text(View view, int id) {
        // An id of 0 means the view passed in is itself the TextView, as the category headers are;
        // any other id is looked up among the view's children.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    private static View item(LinearLayout rows, int row, int pos) {
        // The container alternates a header and its RecyclerView, so category row r has its list
        // at child 2r+1. For example, row 1 maps to child 3, and pos is the position in that list.
        return StubServer.row((RecyclerView) rows.getChildAt(2 * row + 1), pos);
    }

    @Test
    public void shopTabShowsRootCategoriesWithTheirProductsAndSaysWhenItFails() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            BottomNavActivity activity = server.openTab(R.id.navigation_shop, "API");
            LinearLayout rows = rows(activity);
            // Two categories give four children, a header and a list for each.
            assertEquals(4, rows.getChildCount());
            assertEquals("Merchandise", text(rows.getChildAt(0), 0));
            assertEquals("Home", text(item(rows, 0, 1), R.id.txt_shop_category_name));
            assertEquals("Tickets", text(rows.getChildAt(2), 0));
            assertEquals("Concert ticket", text(item(rows, 1, 0), R.id.txt_shop_product_name));
            assertEquals("€25.00", text(item(rows, 1, 0), R.id.txt_shop_product_price));

            // A2C: the flat list as a tree of available categories, with the products for sale
            Utils.setPreferenceString("A2C", "typeShop");
            // Reselecting the tab that is already shown makes it load again, which picks up the
            // new typeShop value.
            BottomNavigationView nav = activity.findViewById(R.id.botom_nav_view);
            nav.setSelectedItemId(R.id.navigation_shop);
            rows = rows(activity);
            assertEquals(4, rows.getChildCount());
            assertEquals("Clothing", text(rows.getChildAt(0), 0));
            assertEquals(3, ((RecyclerView) rows.getChildAt(1)).getAdapter().getItemCount());
            assertEquals("Accessories", text(rows.getChildAt(2), 0));
            assertEquals(1, ((RecyclerView) rows.getChildAt(3)).getAdapter().getItemCount());
            assertEquals("Keyring", text(item(rows, 1, 0), R.id.txt_shop_product_name));

            // Closing the server here makes the next reload fail, so the container stays empty and
            // the error message shows.
            server.close();
            nav.setSelectedItemId(R.id.navigation_shop);
            rows = rows(activity);
            assertEquals(0, rows.getChildCount());
            assertTrue(activity.findViewById(R.id.message_error).isShown());
        }
    }

    @Test
    public void categoriesOpenTheirListsAndProductsTheirDetail() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            BottomNavActivity activity = server.openTab(R.id.navigation_shop, "API");
            LinearLayout rows = rows(activity);
            // A category with subcategories opens their list, and picking one of those opens its
            // products.
            item(rows, 0, 0).performClick();
            ShopCategoryListActivity tShirts = StubServer.next(activity, ShopCategoryListActivity.class);
            StubServer.row(tShirts.findViewById(R.id.recycler_shop_list), 0).performClick();
            ShopProductsListActivity kids = StubServer.next(tShirts, ShopProductsListActivity.class);
            assertEquals("Kids", kids.getSupportActionBar().getTitle());
            StubServer.row(kids.findViewById(R.id.recycler_shop_list), 0).performClick();
            ProductDetailActivity detail = StubServer.next(kids, ProductDetailActivity.class);
            assertEquals("Harbour T-shirt", detail.getSupportActionBar().getTitle());

            // The rows fetched at the start still belong to the shop tab, which stays under the
            // activities started above. Here a category with no subcategories goes straight to its
            // product list.
            item(rows, 0, 1).performClick();
            assertEquals("Home", StubServer.next(activity, ShopProductsListActivity.class).getSupportActionBar().getTitle());
            item(rows, 1, 0).performClick();
            // The product reaches the detail screen wrapped in a products_cart under the "PRODUCT"
            // extra.
            products_cart line = (products_cart) StubServer.next(activity, ProductDetailActivity.class).getIntent().getSerializableExtra("PRODUCT");
            assertEquals("4", line.getProduct().getId());

            // A2C: a category without products is loaded when tapped
            Utils.setPreferenceString("A2C", "typeShop");
            ((BottomNavigationView) activity.findViewById(R.id.botom_nav_view)).setSelectedItemId(R.id.navigation_shop);
            item(rows(activity), 0, 2).performClick();
            // The activity is started only after the tapped category has loaded, so next is called
            // once something has been started.
            StubServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            ShopProductsListActivity gloves = StubServer.next(activity, ShopProductsListActivity.class);
            assertEquals("Gloves", gloves.getSupportActionBar().getTitle());
            assertTrue(StubServer.shows(gloves.getWindow().getDecorView(), gloves.getString(R.string.shop_no_products)));
        }
    }
}
