package com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.data.model.Device;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import java.util.List;

/**
 * Account calls of the edit-profile, change-password and devices screens.
 */
public interface AccountInteractorInterface {

    interface OnUpdateUser {
        void onSuccessUpdateUser(User user);

        void onErrorUpdateUser(String message);
    }

    interface OnChangePassword {
        void onSuccessChangePassword();

        void onErrorChangePassword(String message);
    }

    interface OnGetDevices {
        void onSuccessGetDevices(List<Device> devices);

        void onErrorGetDevices();
    }

    /**
     * Sends the changed profile fields; the reply is the saved user.
     */
    void updateUser(OnUpdateUser listener, JsonObject fields);

    void changePassword(OnChangePassword listener, String oldPassword, String newPassword);

    void getDevices(OnGetDevices listener);
}
