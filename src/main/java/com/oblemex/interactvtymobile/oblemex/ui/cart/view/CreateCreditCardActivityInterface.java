/*
 * Lets the presenter report whether the card was saved, passing the card on success or the error
 * code on failure.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.ui.cart.model.CreditCard;

public interface CreateCreditCardActivityInterface {

    void onSuccessSendStripeToken(CreditCard card);

    void onErrorSendStripeToken(String error);
}
