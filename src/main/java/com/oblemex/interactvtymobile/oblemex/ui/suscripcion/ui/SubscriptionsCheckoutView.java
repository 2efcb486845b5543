package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * The subscription checkout: the logged-in user the plan is bought for.
 */
public interface SubscriptionsCheckoutView {
    void setUserData(User user);
}
