/*
 * Request side of the TV link screens: tries to link using the entered code.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.presenter;

public interface LinkPresenterInterface {

    void tryToLink(String code);
}
