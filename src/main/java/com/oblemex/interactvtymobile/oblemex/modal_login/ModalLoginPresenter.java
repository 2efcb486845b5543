/*
 * Serves both as the view's entry point and as the repository's listener, so each repository
 * result returns to these methods and is passed on to the view. After a sign-up, the follow-up
 * login reports through the login callbacks, so a failure there reaches the view as a login error.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login;

import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser;

/**
 * Sends the modal screen's login and sign-up to the repository. A sign-up that succeeds is
 * followed by a login with the same username and password.
 */
public class ModalLoginPresenter implements IModalLoginPresenter, IModalLoginRepository.OnLoginListener,
        IModalLoginRepository.OnSignUpListener {

    private final IModalLoginView view;
    private final IModalLoginRepository repository;
    private SignUpUser signUpUser;

    public ModalLoginPresenter(IModalLoginView view, IModalLoginRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void loginUser(String username, String password) {
        repository.login(this, username, password);
    }

    @Override
    public void signUpUser(SignUpUser signUpUser) {
        // The user must be stored before the request starts, because onSuccessSignUp reads it; a
        // second sign-up replaces it.
        this.signUpUser = signUpUser;
        repository.signUp(this, signUpUser);
    }

    @Override
    public void onSuccessLogin() {
        view.onSuccessLogin();
    }

    @Override
    public void onErrorLogin() {
        view.onErrorLogin();
    }

    @Override
    public void onSuccessSignUp() {
        // Passing this again routes the login result to onSuccessLogin or onErrorLogin, not to a
        // sign-up callback.
        repository.login(this, signUpUser.getUsername(), signUpUser.getPassword());
    }

    @Override
    public void onInvalidUsername() {
        view.onInvalidUsernameError();
    }

    @Override
    public void onDuplicatedEmail() {
        view.onDuplicatedEmailError();
    }

    @Override
    public void onErrorSignUp() {
        view.onGenericSignUpError();
    }
}
