package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * The launcher's start chain, driven by Presenter: login (demo, platform or token refresh), device
 * UID, platform data and user.
 */
public interface SplashActivityInterface {
    void errorLoginPlatform();

    void successLoginPlatform(LoginResponse loginResponse);

    void saveUID();

    void showError(String message);

    void showErrorConnection();

    void onErrorRefreshIberdrola(String message);

    /**
     * Stores the tokens of the demo login; login is the login flag stored with them.
     */
    void saveData(LoginResponse loginResponse, boolean login);

    void shareUID(String uid);

    void getPlatformData();

    void onSuccessGetPlatformData(Platform platform);

    void hideLoading();

    void finishSplash();

    void onGetUserData(User user);
}
