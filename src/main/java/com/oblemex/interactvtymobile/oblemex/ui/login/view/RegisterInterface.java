package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;

/**
 * Sign-up screens (SignUpActivity, RegisterFragment): the registration and the login that follows
 * it.
 */
public interface RegisterInterface {
    void onSuccessLogin(LoginResponse loginResponse);

    void showErrorMessage(String error);

    void showSuccesMessage(String message);
}
