/*
 * Callbacks only, with no return values: the implementing screen learns each outcome afterwards,
 * mostly as a success method paired with a failure method (login, platform data, user data,
 * logout, search). Only sendGCM and finishAppLogout have no failure counterpart.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import java.util.List;

/**
 * A main screen served by Presenter: login, platform data, user, logout and search results.
 */
public interface MainActivityInterface {
    void errorLogin();

    void successLogin(LoginResponse loginResponse);

    void sendGCM();

    void onSuccessGetPlatformData(Platform platform);

    void onErrorGetPlatformData();

    void getUserData(User user);

    void getUserDataError();

    void logoutSuccess();

    void finishAppLogout();

    void errorLogout();

    /**
     * The search outcome arrives either as a list of categories here or as the separate no-content
     * call below.
     */
    void showSearchContent(List<ContentCategory> contentCategories);

    void showNoContentSearch();
}
