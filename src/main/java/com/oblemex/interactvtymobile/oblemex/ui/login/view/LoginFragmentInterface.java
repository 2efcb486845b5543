package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * Login screens (LoginActivity, LoginFragment): told by Presenter about the credential checks and
 * the login, and by AccountPresenter about the user loaded after it.
 */
public interface LoginFragmentInterface {
    void showErrorCheckPassword();

    void showErrorCheckUsername();

    /**
     * An empty message stands for the generic account error.
     */
    void showErrorMessage(String message);

    void onSuccessLogin(LoginResponse loginResponse);

    void showSuccessRegister(String message);

    void onSuccessGetUser(User user);
}
