package com.oblemex.interactvtymobile.oblemex.service.fmc;

import com.oblemex.interactvtymobile.oblemex.data.model.Product;

/**
 * Receives the resource looked up for a RES push (see ListenPresenter).
 */
public interface FCMListenerInterface {

    void onSuccessGetResource(Product product);

    void onErrorGetResource();
}
