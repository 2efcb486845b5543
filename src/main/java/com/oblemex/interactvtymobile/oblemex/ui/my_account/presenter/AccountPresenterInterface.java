package com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter;

import com.google.gson.JsonObject;

/**
 * Account actions of the account, login, edit-profile, change-password and devices screens.
 */
public interface AccountPresenterInterface {
    void getUserData();

    void logout(String uid);

    void saveUser(JsonObject fields);

    void changePassword(String oldPassword, String newPassword);

    void getDevices();
}
