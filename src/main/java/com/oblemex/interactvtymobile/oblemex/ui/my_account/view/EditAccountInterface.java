package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * The edit-profile screen: result of saving the user.
 */
public interface EditAccountInterface {
    void onSuccessSaveUser(User user);

    void onErrorSaveUser(String message);
}
