/*
 * Links the account, login, edit-profile, change-password and devices screens to two interactors.
 * The user and the logout go through Interactor; profile, password and devices go through
 * AccountInteractor. Every request passes this presenter as the listener. Each callback
 * null-checks the view it feeds before calling it. A presenter built for ChangePassActivity, say,
 * drops a devices result, since only changePassView is set.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.Device;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.Interactor;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.InteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor.AccountInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor.AccountInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.ChangePassInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyDevicesInterface;

import java.util.List;

/**
 * Like the login Presenter, each constructor sets one view and the callbacks tell whichever view
 * is set. The user and the logout go through the login Interactor; profile, password and devices
 * through AccountInteractor.
 */
public class AccountPresenter implements AccountPresenterInterface, InteractorInterface.onGetDataListener,
        InteractorInterface.OnSetLogout, AccountInteractorInterface.OnUpdateUser,
        AccountInteractorInterface.OnChangePassword, AccountInteractorInterface.OnGetDevices {

    /**
     * Each constructor sets exactly one of these five fields, and the others stay null for the
     * presenter's whole life; that null state is what filters the callbacks below.
     */
    private MyAccountInterface myAccountView;
    private LoginFragmentInterface loginView;
    private EditAccountInterface editAccountView;
    private ChangePassInterface changePassView;
    private MyDevicesInterface myDevicesView;
    /**
     * Both interactors are created anew for each presenter, so two screens never share interactor
     * instances.
     */
    private final InteractorInterface interactor = new Interactor();
    private final AccountInteractorInterface accountInteractor = new AccountInteractor();

    public AccountPresenter(MyAccountInterface myAccountView) {
        this.myAccountView = myAccountView;
    }

    public AccountPresenter(LoginFragmentInterface loginView) {
        this.loginView = loginView;
    }

    public AccountPresenter(EditAccountInterface editAccountView) {
        this.editAccountView = editAccountView;
    }

    public AccountPresenter(ChangePassInterface changePassView) {
        this.changePassView = changePassView;
    }

    public AccountPresenter(MyDevicesInterface myDevicesView) {
        this.myDevicesView = myDevicesView;
    }

    @Override
    public void getUserData() {
        // The answer comes back through onSuccessGetUser or onErrorGetUser, which can feed the
        // account view or the login view.
        interactor.getAccountData(this);
    }

    @Override
    public void logout(String uid) {
        // Globals.CLIENT_ID_DATA goes along with the uid; only the account view receives the
        // outcome.
        interactor.setLogout(this, Globals.CLIENT_ID_DATA, uid);
    }

    @Override
    public void saveUser(JsonObject fields) {
        // The fields object is forwarded unchanged; EditAccountActivity builds it and decides
        // which keys it has.
        accountInteractor.updateUser(this, fields);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        accountInteractor.changePassword(this, oldPassword, newPassword);
    }

    @Override
    public void getDevices() {
        accountInteractor.getDevices(this);
    }

    /**
     * The two checks are independent, but since a constructor sets only one view, at most one of
     * them fires.
     */
    @Override
    public void onSuccessGetUser(User user) {
        if (myAccountView != null)
            myAccountView.getUserData(user);
        if (loginView != null)
            loginView.onSuccessGetUser(user);
    }

    @Override
    public void onErrorGetUser() {
        // The account screen gets the plain error callback, with no message.
        if (myAccountView != null)
            myAccountView.getUserDataError();
        // The tokens are saved but the user could not be read: the login screen shows the generic
        // error so its progress dialog goes away.
        if (loginView != null)
            loginView.showErrorMessage("");
    }

    /**
     * Only the account view hears about logout; a presenter built for any other view ignores the
     * result.
     */
    @Override
    public void onSuccessLogout() {
        if (myAccountView != null)
            myAccountView.onSuccessLogout();
    }

    @Override
    public void onErrorLogout() {
        if (myAccountView != null)
            myAccountView.onErrorLogout();
    }

    /**
     * Update results go only to the edit-profile view; the user is the one parsed from the server
     * reply.
     */
    @Override
    public void onSuccessUpdateUser(User user) {
        if (editAccountView != null)
            editAccountView.onSuccessSaveUser(user);
    }

    @Override
    public void onErrorUpdateUser(String message) {
        if (editAccountView != null)
            editAccountView.onErrorSaveUser(message);
    }

    @Override
    public void onSuccessChangePassword() {
        if (changePassView != null)
            changePassView.onSuccessChangePassword();
    }

    /**
     * message may be empty, which ChangePassActivity replaces with its own generic text.
     */
    @Override
    public void onErrorChangePassword(String message) {
        if (changePassView != null)
            changePassView.onErrorChangePassword(message);
    }

    @Override
    public void onSuccessGetDevices(List<Device> devices) {
        // The list may be empty; MyDevicesActivity shows its "no devices" message in that case.
        if (myDevicesView != null)
            myDevicesView.showDevices(devices);
    }

    @Override
    public void onErrorGetDevices() {
        // No message is passed; the devices screen picks its own error text.
        if (myDevicesView != null)
            myDevicesView.showErrorDevices();
    }
}
