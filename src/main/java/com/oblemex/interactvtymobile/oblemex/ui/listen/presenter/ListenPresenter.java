/*
 * Takes requests from a listen screen or from the push service and hands them to its own
 * ListenInteractor, passing itself as the listener. Resource results go back to whichever of the
 * two owners was given to the constructor. ACR statistic results are only logged.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.presenter;

import android.util.Log;

import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.service.fmc.FCMListenerInterface;
import com.oblemex.interactvtymobile.oblemex.ui.listen.interactor.ListenInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.listen.interactor.ListenInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragmentInterface;

/**
 * Serves the listen screens (ListenActivity, ListenFragment) and the push service, which only
 * looks up resources. Exactly one of the two views is set.
 */
public class ListenPresenter implements ListenPresenterInterface,
        ListenInteractorInterface.OnGetResourceInterface,
        ListenInteractorInterface.onSendACRInterface {

    /**
     * Exactly one of these two fields is set, depending on the constructor used; the other stays
     * null.
     */
    private ListenFragmentInterface listenView;
    private FCMListenerInterface fcmListener;
    private final ListenInteractorInterface listenInteractor;

    public ListenPresenter(ListenFragmentInterface listenView) {
        this.listenView = listenView;
        this.listenInteractor = new ListenInteractor();
    }

    /**
     * Used by the push service; resource replies then go to fcmListener.
     */
    public ListenPresenter(FCMListenerInterface fcmListener) {
        this.fcmListener = fcmListener;
        this.listenInteractor = new ListenInteractor();
    }

    @Override
    public void getResource(String id) {
        listenInteractor.onGetResource(this, id);
    }

    @Override
    public void sendStatisticACR(String device, String interactivityId, String type) {
        listenInteractor.onSendACR(this, device, interactivityId, type);
    }

    @Override
    public void onSuccessGetResource(Product product) {
        // Falls back to fcmListener whenever no view was given.
        if (listenView != null) {
            listenView.onSuccessGetResource(product);
        } else {
            fcmListener.onSuccessGetResource(product);
        }
    }

    @Override
    public void onErrorGetResource() {
        if (listenView != null) {
            listenView.onErrorGetResource();
        } else {
            fcmListener.onErrorGetResource();
        }
    }

    @Override
    public void onSuccessSendACR() {
        // The outcome of an ACR statistic is only logged; no owner is told.
        Log.d("LISTEN", "ACR STATISTIC SENT");
    }

    @Override
    public void onErrorSendACR() {
        Log.d("LISTEN", "ACR STATISTIC ERROR");
    }
}
