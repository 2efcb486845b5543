package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * The account screen: the loaded user and the logout result.
 */
public interface MyAccountInterface {
    void getUserData(User user);

    void getUserDataError();

    void onSuccessLogout();

    void onErrorLogout();
}
