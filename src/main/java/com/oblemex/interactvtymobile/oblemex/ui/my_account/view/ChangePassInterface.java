package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

/**
 * The change-password screen: result of the change.
 */
public interface ChangePassInterface {
    void onSuccessChangePassword();

    void onErrorChangePassword(String message);
}
