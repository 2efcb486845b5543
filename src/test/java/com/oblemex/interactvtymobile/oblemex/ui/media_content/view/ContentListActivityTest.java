/*
 * Opens ContentListActivity the way the home screen does, with a category fetched from
 * API_CATEGORY_CONTENT and the platform as extras. Category 1 lists three rows: row 0 opens
 * another ContentListActivity titled "Drama", and row 2 opens MediaContentActivity for content
 * 101. Category 4 is premium: its list gets no adapter and the buy panel shows the store price. A
 * purchase the store does not charge leaves the category unpaid and shows an error toast, and a
 * buy without a login offers LoginActivity. The last test shows that a blocked item and a failed
 * load both leave the list usable.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.*;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ContentListActivityTest {

    /** Opens the category as HomeFragment does with the category it loaded. */
    private static ContentListActivity open(StubServer server, int id) throws Exception {
        // Both extras are fetched from the server at open time, so the category carries the paid
        // state the server holds at that moment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentListActivity.class)
                .putExtra("category", server.get(Globals.API_CATEGORY_CONTENT + id + "/", ContentCategory.class))
                .putExtra("oblemex", server.get(Globals.API_PLATFORM, Platform.class));
        return Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
    }

    @Test
    public void listsChildCategoriesAndContentsAndOpensThem() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            ContentListActivity series = open(server, 1);
            RecyclerView list = series.findViewById(R.id.recyclerShopProducts);
            // Three rows are listed, so the no_content view stays hidden.
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals(View.GONE, series.findViewById(R.id.no_content).getVisibility());

            StubServer.row(list, 0).performClick();
            // The click starts the next activity asynchronously, so the test waits before taking
            // the intent.
            StubServer.waitFor(() -> shadowOf(series).peekNextStartedActivity() != null);
            ContentListActivity drama = StubServer.next(series, ContentListActivity.class);
            assertEquals("Drama", drama.getSupportActionBar().getTitle());
            // back returns from drama to series, so the same list can be tapped again.
            StubServer.back(series, drama);

            StubServer.row(list, 2).performClick();
            StubServer.waitFor(() -> shadowOf(series).peekNextStartedActivity() != null);
            Intent detail = shadowOf(series).getNextStartedActivity();
            assertEquals(MediaContentActivity.class.getName(), detail.getComponent().getClassName());
            // The content detail is also passed under the key "category", here holding id 101.
            assertEquals(101, ((Content) detail.getSerializableExtra("category")).getId());
        }
    }

    @Test
    public void premiumCategoryStaysLockedWhenTheStoreDoesNotCharge() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // Adds a store product "premium_collection" priced "4,99 €" in EUR; 4990000 is 4.99 in
            // millionths of a euro.
            Purchases.addStandInProduct("premium_collection", "Premium collection", "4,99 €", 4990000, "EUR");
            ContentListActivity premium = open(server, 4);
            // The premium category shows llCompraCategoria in place of a list, so the RecyclerView
            // gets no adapter.
            assertEquals(View.VISIBLE, premium.findViewById(R.id.llCompraCategoria).getVisibility());
            assertNull(((RecyclerView) premium.findViewById(R.id.recyclerShopProducts)).getAdapter());
            Button buy = premium.findViewById(R.id.btn_buy);
            // The buy label ends with the store's price only once the product details have loaded,
            // so the test waits for it.
            StubServer.waitFor(() -> buy.getText().toString().endsWith("4,99 €"));

            buy.performClick();
            StubServer.waitFor(() -> premium.getString(R.string.message_purchase_error).equals(ShadowToast.getTextOfLatestToast()));
            // The refused purchase must leave category 4 unpaid on the server, and the activity
            // must stay open.
            assertFalse(server.get(Globals.API_CATEGORY_CONTENT + "4/", ContentCategory.class).is_paid());
            assertFalse(premium.isFinishing());
            // The product is removed so that later tests do not see it in the store.
            Purchases.clearStandInProducts();
        }
    }

    @Test
    public void buyingWithoutLoginOffersTheLogin() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("demo", "demo1234");
            // The session is signed in as demo and then marked logged out, so the buy button falls
            // back to the login prompt.
            Utils.saveLogin(false);
            ContentListActivity premium = open(server, 4);
            premium.findViewById(R.id.btn_buy).performClick();
            // The dialog is read without waiting, because the click shows it directly.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(premium.getString(R.string.puchase_content_user_not_logged), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The positive button must start LoginActivity with the same platform.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StubServer.waitFor(() -> shadowOf(premium).peekNextStartedActivity() != null);
            Intent login = shadowOf(premium).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("Oblemex TV", ((Platform) login.getSerializableExtra("oblemex")).getName());
        }
    }

    @Test
    public void aBlockedItemOrAFailedLoadLeavesTheListTappable() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            ContentListActivity series = open(server, 1);
            RecyclerView list = series.findViewById(R.id.recyclerShopProducts);
            // onItemClick is called directly with a category parsed from JSON that is premium and
            // has a manual in-app purchase, and the blocked_content toast is expected.
            series.onItemClick(new Gson().fromJson("{\"id\":9,\"is_premium\":true,\"inapppurchase\":{\"is_manual\":true}}", ContentCategory.class), list, false);
            assertEquals(series.getString(R.string.blocked_content), ShadowToast.getTextOfLatestToast());

            // Overwriting the stored access token with a value the server rejects makes the
            // content request fail, and error_get_content is shown in list_container.
            Utils.setPreferenceString("expired", "TOKENACCES");
            StubServer.row(list, 2).performClick();
            StubServer.waitFor(() -> StubServer.shows(series.findViewById(R.id.list_container), series.getString(R.string.error_get_content)));
            // Logging in again stores a valid token, so the same row now opens
            // MediaContentActivity; started is the helper from MediaContentActivityTest.
            server.login("ana", "secret123");
            StubServer.row(list, 2).performClick();
            assertEquals(MediaContentActivity.class.getName(), MediaContentActivityTest.started(series).getComponent().getClassName());
        }
    }
}
