/*
 * Runs a successful card checkout from the cart tab: one product in the cart, the card list,
 * payment with the single stored card, then an empty cart both on the server and in the tab.
 * CardPaymentService.approveChargesForTests is a static switch that makes the charge succeed, so
 * it is set before the test and reset in finally to keep it from reaching other tests in the same
 * JVM.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.payment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentCheckoutTest {

    @Test
    public void paidCheckoutEmptiesTheCart() throws Exception {
        CardPaymentService.approveChargesForTests = true;
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            // Puts one unit of product 23 in the shop cart before the tab opens, so the first load
            // shows the total.
            server.post(Globals.API_SHOP_CART, "{\"product\":\"23\",\"quantity\":1,\"features\":{}}");
            BottomNavActivity activity = server.openTab(R.id.navigation_cart, "A2C");
            StubServer.waitFor(() -> activity.findViewById(R.id.linearLayout_total).isShown());
            activity.findViewById(R.id.btn_checkout).performClick();
            SelectCreditCardActivity cards = StubServer.next(activity, SelectCreditCardActivity.class);
            RecyclerView list = cards.findViewById(R.id.recycler_credit_card);
            // The account already has one card, so the list has a single row to select.
            StubServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
            StubServer.row(list, 0).performClick();
            cards.findViewById(R.id.btn_pay_credit_card).performClick();
            // Paying finishes the card screen with the checkout toast, and the server cart has no
            // products left.
            StubServer.waitFor(cards::isFinishing);
            assertEquals(cards.getString(R.string.message_chekout), ShadowToast.getTextOfLatestToast());
            assertEquals(0, server.get(Globals.API_SHOP_CART, JsonObject.class).getAsJsonArray("products").size());

            // Back in the tab, the reloaded cart shows the empty-cart message.
            StubServer.back(activity, cards);
            TextView message = activity.findViewById(R.id.txt_no_products);
            StubServer.waitFor(message::isShown);
            assertEquals(activity.getString(R.string.empty_cart_messagge), message.getText().toString());
        } finally {
            CardPaymentService.approveChargesForTests = false;
        }
    }
}
