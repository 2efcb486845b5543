package com.oblemex.interactvtymobile.oblemex.modal_login;

import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser;

/**
 * Login and sign-up actions of the modal login screen.
 */
public interface IModalLoginPresenter {

    void loginUser(String username, String password);

    /**
     * Registers the user and, when that works, logs in with its username and password.
     */
    void signUpUser(SignUpUser signUpUser);
}
