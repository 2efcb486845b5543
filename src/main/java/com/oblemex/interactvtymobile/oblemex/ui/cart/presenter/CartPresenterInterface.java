/*
 * Operations a screen asks of the cart presenter. Each one matches the interactor call for the
 * same task but has no listener parameter, because the presenter passes itself.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.presenter;

import java.io.Serializable;
import java.util.HashMap;

public interface CartPresenterInterface {

    void getProducts();

    void deleteProducts(String id);

    void addProduct(String productId, HashMap<String, String> features, String quantity);

    void getCreditCards(Serializable userId);

    void sendStripeToken(Serializable userId, String number, int expMonth, int expYear, String cvc);

    void checkout(Serializable userId, String cardId, double total);
}
