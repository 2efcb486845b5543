/*
 * Request side of the interactivities screen: asks for the user's interactivity list.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter;

public interface InteractivitiesPresenterInterface {

    void getInteractivities();
}
