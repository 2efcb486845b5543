/*
 * Callbacks through which the cart presenter reports to the card screen: the card list or a load
 * failure, and the checkout outcome.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.ui.cart.model.CreditCard;

import java.util.List;

public interface SelectCreditCardActivityInterface {

    void showCreditCards(List<CreditCard> cards);

    void showErrorCreditCards();

    void showCartCheckoutSuccess();

    void showCartCheckoutError();
}
