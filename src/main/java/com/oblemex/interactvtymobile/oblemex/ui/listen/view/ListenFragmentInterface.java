/*
 * Callbacks a listen screen receives for its interactivity, product and resource requests. Each
 * success callback carries its model, and each error callback takes no arguments.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;

/**
 * View of the listen (ACR) screen, implemented by ListenActivity and ListenFragment.
 */
public interface ListenFragmentInterface {

    void onGetInteractivityError();

    void onGetInteractivitySuccess(InteractivityComplete interactivity);

    void onSuccessGetProduct(IndProduct product);

    void onErrorGetProduct();

    void onSuccessGetResource(Product product);

    void onErrorGetResource();
}
