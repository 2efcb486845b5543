/*
 * Callbacks the cart presenter makes on the cart screen. They deliver the loaded lines with total,
 * count and alerts, the checkout and delete outcomes, a connection error, and the card token
 * outcomes without the card itself.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;

import java.util.List;

public interface CartFragmentInterface {

    void showProductos(List<products_cart> productscarts, Double total, int quantity, List<AlertApi2Cart> alerts);

    void showCartCheckoutSuccess();

    void showCartCheckoutError();

    void showOnDeleteSuccess();

    void showOnDeleteError();

    void showOnErrorConnection();

    void onSuccessSendStripeToken();

    void onErrorSendStripeToken(String error);
}
