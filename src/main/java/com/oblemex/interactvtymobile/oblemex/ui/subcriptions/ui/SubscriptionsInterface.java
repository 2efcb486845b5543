package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;

import java.util.List;

/**
 * The plans list: the subscriptions the platform offers.
 */
public interface SubscriptionsInterface {
    void setSubscriptions(List<Subscription> subscriptions);
}
