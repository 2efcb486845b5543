package com.oblemex.interactvtymobile.oblemex.modal_login;

import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser;

/**
 * Server side of the modal login. Each listener is called once, on the main thread.
 */
public interface IModalLoginRepository {

    interface OnLoginListener {
        /**
         * The tokens are stored and the user's data loaded.
         */
        void onSuccessLogin();

        void onErrorLogin();
    }

    interface OnSignUpListener {
        void onSuccessSignUp();

        void onInvalidUsername();

        void onDuplicatedEmail();

        void onErrorSignUp();
    }

    void login(OnLoginListener listener, String username, String password);

    void signUp(OnSignUpListener listener, SignUpUser signUpUser);
}
