/*
 * Listen-screen requests to the backend: an interactivity, an ACR statistic, a product and a
 * resource. Each request takes its own listener first and replies through that listener's success
 * or error method.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;

public interface ListenInteractorInterface {

    void onGetInteractivity(onListenerGetInteractivity listener, String interactvity_id);

    /**
     * Sends the device, the interactivity id and a type; the reply carries no data, only success
     * or error.
     */
    void onSendACR(onSendACRInterface listener, String device, String id, String type);

    /**
     * A product arrives as an IndProduct, while a resource arrives as a Product.
     */
    void onGetProduct(OnGetProductInterface listener, String id);

    void onGetResource(OnGetResourceInterface listener, String id);

    interface onListenerGetInteractivity {
        void onSuccessInteractivity(InteractivityComplete interactivity);

        void onErrorInteractivity();
    }

    interface onSendACRInterface {
        void onSuccessSendACR();

        void onErrorSendACR();
    }

    interface OnGetProductInterface {
        void onSuccessGetProduct(IndProduct product);

        void onErrorGetProduct();
    }

    interface OnGetResourceInterface {
        void onSuccessGetResource(Product product);

        void onErrorGetResource();
    }
}
