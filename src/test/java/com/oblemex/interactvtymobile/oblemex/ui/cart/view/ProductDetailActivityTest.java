/*
 * Tests ProductDetailActivity adding a product with chosen features and quantity to the cart,
 * refusing when not logged in, and, in the shop mode set by the "A2C" preference, a buy request
 * that adds the product and opens the checkout. open builds the activity from an intent, add
 * presses the add button and checks the message it shows, and firstLine reads the first cart line
 * from the server, so each add is also checked there.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.StubServer;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    private static ProductDetailActivity open(Intent intent) {
        // The intent's extras are kept; only the target class is set before the activity is built
        // and resumed.
        intent.setClass(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static boolean add(ProductDetailActivity activity, int message) {
        activity.findViewById(R.id.btn_product_add_cart).performClick();
        // Waits for the add button to be enabled before looking for the message text in the
        // window.
        StubServer.waitFor(() -> activity.findViewById(R.id.btn_product_add_cart).isEnabled());
        // A message of 0 skips the check and returns true.
        return message == 0 || StubServer.shows(activity.getWindow().getDecorView(), activity.getString(message));
    }

    private static JsonObject firstLine(StubServer server, String cart) throws Exception {
        // Throws if the cart has no product lines.
        return server.get(cart, JsonObject.class).getAsJsonArray("products").get(0).getAsJsonObject();
    }

    @Test
    public void addsTheProductWithItsFeaturesToTheCartOrBuysIt() throws Exception {
        try (StubServer server = new StubServer()) {
            server.login("ana", "secret123");
            ProductDetailActivity detail = open(new Intent().putExtra("PRODUCTDETAIL", server.get(Globals.API_PRODUCT + "1/", IndProduct.class)));
            LinearLayout features = detail.findViewById(R.id.layout_product_features);
            // The feature layout has four children, with the spinners at positions 1 and 3;
            // choosing item 1 in each gives "M" and "White".
            assertEquals(4, features.getChildCount());
            ((Spinner) features.getChildAt(1)).setSelection(1);
            ((Spinner) features.getChildAt(3)).setSelection(1);
            ((EditText) detail.findViewById(R.id.edit_product_quantity)).setText("2");
            assertTrue(add(detail, R.string.product_add_success));
            JsonObject line = firstLine(server, Globals.API_CART);
            assertEquals("1", line.getAsJsonObject("product").get("id").getAsString());
            assertEquals(2, line.get("quantity").getAsInt());
            // The regex requires "M" to come before "White" in the stored features JSON.
            assertTrue(line.get("features").toString().matches(".*\"M\".*\"White\".*"));

            Utils.saveLogin(false);
            // With the saved login cleared, the same add shows the not-logged-in message.
            assertTrue(add(detail, R.string.cart_user_not_logged));

            // A2C: "buy" (as MediaContentActivity passes it) adds the product and opens the checkout of the cart
            Utils.saveLogin(true);
            Utils.setPreferenceString("A2C", "typeShop");
            ProductApi2Cart hoodie = server.get(Globals.API_SHOP_PRODUCTS + "?id=21&params=force_all", ProductApi2Cart.class);
            // product_detail holds the shop product converted by productApi2CartToProduct,
            // together with buy set to true.
            ProductDetailActivity buy = open(new Intent().putExtra("buy", true)
                    .putExtra("product_detail", Utils.productApi2CartToProduct(hoodie, false)));
            // No message is checked here; the add goes on to SelectCreditCardActivity with total
            // 39.9, and product 21 is the first line of the shop cart.
            add(buy, 0);
            SelectCreditCardActivity checkout = StubServer.next(buy, SelectCreditCardActivity.class);
            assertEquals(39.9, (Double) checkout.getIntent().getSerializableExtra("total"), 0.001);
            assertEquals("21", firstLine(server, Globals.API_SHOP_CART).getAsJsonObject("product").get("id").getAsString());
        }
    }
}
