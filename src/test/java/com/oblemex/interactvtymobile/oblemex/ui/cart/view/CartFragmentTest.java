/*
 * Tests CartFragment in the cart tab: listing a line with its total, deleting it through a
 * confirmation dialog, the not-logged-in state, and a checkout that first asks for delivery data,
 * then for a card, and keeps the cart when the payment fails. confirm presses the positive button
 * of the newest AlertDialog and runs the main looper. lines counts the product lines the server
 * holds for a cart path, so each step is checked against the server as well as the views.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Size of the "products" array of the cart at that path.
     */
    private static int lines(StubServer server, String cart) throws Exception {
        return server.get(cart, JsonObject.class).getAsJsonArray("products").size();
    }

    @Test
    public void cartTabListsItemsWithTotalAndDeletesAfterTheDialog() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // Two units of product 22 give one line whose total reads €30.00.
            server.post(Globals.API_SHOP_CART, "{\"product\":\"22\",\"quantity\":2,\"features\":{}}");
            BottomNavActivity activity = server.openTab(R.id.navigation_cart, "A2C");
            RecyclerView list = activity.findViewById(R.id.recyclerCart);
            StubServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("€30.00", ((TextView) activity.findViewById(R.id.textCartPrice)).getText().toString());
            assertEquals("Harbour cap", ((TextView) StubServer.row(list, 0).findViewById(R.id.txt_cart_product_name)).getText().toString());

            // Delete opens a dialog, and only its positive button removes the line; then the empty
            // message shows and the server cart is empty.
            StubServer.row(list, 0).findViewById(R.id.btn_cart_delete).performClick();
            confirm();
            TextView message = activity.findViewById(R.id.txt_no_products);
            StubServer.waitFor(message::isShown);
            assertEquals(activity.getString(R.string.empty_cart_messagge), message.getText().toString());
            assertEquals(0, lines(server, Globals.API_SHOP_CART));

            // With the saved login cleared, selecting the cart tab again shows the not-logged-in
            // text.
            Utils.saveLogin(false);
            ((BottomNavigationView) activity.findViewById(R.id.botom_nav_view)).setSelectedItemId(R.id.navigation_cart);
            StubServer.waitFor(() -> activity.findViewById(R.id.tvUserNotLogged).isShown());
        }
    }

    @Test
    public void checkoutAsksForDeliveryDataThenACardAndKeepsTheCartWhenDeclined() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("demo", "demo1234");
            // The demo account uses the API cart, here holding one unit of product 2.
            server.post(Globals.API_CART, "{\"product\":\"2\",\"quantity\":1,\"features\":{}}");
            BottomNavActivity activity = server.openTab(R.id.navigation_cart, "API");
            StubServer.waitFor(() -> activity.findViewById(R.id.linearLayout_total).isShown());
            activity.findViewById(R.id.btn_checkout).performClick();
            // The first checkout shows a dialog, and confirming it opens EditAccountActivity with
            // delivery=true.
            confirm();
            EditAccountActivity account = StubServer.next(activity, EditAccountActivity.class);
            assertTrue(account.getIntent().getBooleanExtra("delivery", false));
            // All six delivery fields get "A1"; saving finishes the screen, and the user held by
            // BottomNavActivity gets the new address.
            for (int id : new int[]{R.id.edit_country, R.id.edit_address, R.id.edit_city, R.id.edit_province, R.id.edit_postal_code, R.id.edit_nif})
                ((EditText) account.findViewById(id)).setText("A1");
            account.findViewById(R.id.btn_save).performClick();
            StubServer.waitFor(account::isFinishing);
            StubServer.back(activity, account);
            assertEquals("A1", activity.getUser().getAddress());

            // With delivery data present, checkout goes straight to card selection, passing the
            // total 9.5.
            activity.findViewById(R.id.btn_checkout).performClick();
            SelectCreditCardActivity cards = StubServer.next(activity, SelectCreditCardActivity.class);
            assertEquals(9.5, (Double) cards.getIntent().getSerializableExtra("total"), 0.001);
            // No cards are stored yet, so the card list shows its message and a card is added
            // through CreateCreditCardActivity.
            StubServer.waitFor(() -> cards.findViewById(R.id.txt_credit_card_message).isShown());
            cards.findViewById(R.id.btn_add_credit_card).performClick();
            CreateCreditCardActivity card = StubServer.next(cards, CreateCreditCardActivity.class);
            String[] fields = {"4242 4242 4242 4242", "12", "2030", "123"};
            int[] ids = {R.id.edit_card_number, R.id.edit_card_exp_month, R.id.edit_card_exp_year, R.id.edit_card_cvc};
            for (int i = 0; i < 4; i++)
                ((EditText) card.findViewById(ids[i])).setText(fields[i]);
            card.findViewById(R.id.btn_save_card).performClick();
            StubServer.waitFor(card::isFinishing);
            StubServer.back(cards, card);

            RecyclerView list = cards.findViewById(R.id.recycler_credit_card);
            StubServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
            StubServer.row(list, 0).performClick();
            cards.findViewById(R.id.btn_pay_credit_card).performClick();
            // approveChargesForTests is not set in this test, and paying shows the purchase error:
            // the card screen stays open and the server cart keeps its line.
            StubServer.waitFor(() -> StubServer.shows(cards.getWindow().getDecorView(), cards.getString(R.string.message_error_purchase)));
            assertFalse(cards.isFinishing());
            assertEquals(1, lines(server, Globals.API_CART));
        }
    }
}
