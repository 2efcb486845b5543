/*
 * Requests from the listen screens: look up a resource by id and send an ACR statistic.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.presenter;

public interface ListenPresenterInterface {

    void getResource(String id);

    void sendStatisticACR(String device, String interactivityId, String type);
}
