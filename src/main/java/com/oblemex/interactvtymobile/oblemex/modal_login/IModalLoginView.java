package com.oblemex.interactvtymobile.oblemex.modal_login;

/**
 * The modal login / sign-up screen as its presenter sees it. Every callback runs on the main
 * thread.
 */
public interface IModalLoginView {

    /**
     * Called after a login, and after a sign-up once its follow-up login has succeeded.
     */
    void onSuccessLogin();

    void onErrorLogin();

    void onInvalidUsernameError();

    void onDuplicatedEmailError();

    void onGenericSignUpError();
}
