package com.oblemex.interactvtymobile.oblemex.ui.login.view;

/**
 * The forgot-password dialog: result of the reset request.
 */
public interface ForgotDialogInterface {
    void OnSuccessSendForgotPass(String success);

    void OnErrorSendForgotPass(String error);
}
