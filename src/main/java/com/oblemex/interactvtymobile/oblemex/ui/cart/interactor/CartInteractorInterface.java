/*
 * Declares the cart operations as methods that return nothing and report back through callbacks.
 * Each method takes a listener from the nested interface that matches it, and that listener gets
 * either a success callback with the data or an error callback. A caller such as a presenter
 * implements these listener interfaces and passes itself in.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.model.CreditCard;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public interface CartInteractorInterface {

    void getProducts(OnGetProducts listener);

    void deleteProduct(OnDeleteProduct listener, String id);

    void addProduct(OnAddProduct listener, String productId, HashMap<String, String> features, String quantity);

    void getCreditCards(OnGetCreditCards listener, Serializable userId);

    /**
     * Takes the raw card fields. On success the listener gets the saved CreditCard. On failure it
     * gets a String error, which callers compare against the payment service's error constants.
     */
    void sendStripeToken(OnSendStripeToken listener, Serializable userId, String number, int expMonth, int expYear, String cvc);

    void checkout(OnCheckout listener, Serializable userId, String cardId, double total);

    interface OnGetProducts {
        /**
         * Success carries the cart lines together with the cart total, an item count and any
         * alerts for the cart screen to show.
         */
        void onSuccessGetProducts(List<products_cart> products, Double total, int quantity, List<AlertApi2Cart> alerts);

        void onErrorGetProducts();
    }

    interface OnDeleteProduct {
        void onSuccessDeleteProduct();

        void onErrorDeleteProduct();
    }

    interface OnAddProduct {
        void onSuccessAddProduct();

        void onErrorAddProduct();
    }

    interface OnGetCreditCards {
        void onSuccessGetCreditCards(List<CreditCard> cards);

        void onErrorGetCreditCards();
    }

    interface OnSendStripeToken {
        void onSuccessSendStripeToken(CreditCard card);

        void onErrorSendStripeToken(String error);
    }

    interface OnCheckout {
        void onSuccessCheckout();

        void onErrorCheckout();
    }
}
