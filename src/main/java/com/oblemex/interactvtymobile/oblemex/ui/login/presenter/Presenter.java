/*
 * Sits between login-related screens and an Interactor. Each constructor stores one view plus a
 * new Interactor, and each request method passes this object to the interactor as the callback for
 * its answer. Most callbacks fan out with null checks, so only the view that was set reacts. A few
 * (forgot password, subscriptions, the demo-login callbacks) call their view directly and expect
 * the matching constructor. On the splash screen, a successful login or token refresh calls
 * saveUID on the view, and the UID result, success or failure, leads the view to fetch platform
 * data.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.location.Location;
import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.Interactor;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.InteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.ForgotDialogInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.SubscriptionsInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionsCheckoutView;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

import javax.inject.Inject;

public class Presenter extends ContextApplication implements InteractorInterface.OnSetLogout,
        InteractorInterface.onGetPlatformData, InteractorInterface.onGetDataListener,
        InteractorInterface.onSendForgotPass, InteractorInterface.onSendStadisticListener, PresenterInterface,
        InteractorInterface.OnLoginDemo,
        InteractorInterface.OnGetDateFinishedListener,
        InteractorInterface.OnGetRegisterFinishedListener, InteractorInterface.OnRefreshTokenListener, InteractorInterface.OnSaveUIDListener, InteractorInterface.OnSearchContent,
        InteractorInterface.CallBacksSubscriptions {


    /**
     * Only one of these view fields is ever set, by whichever constructor was used; the rest stay
     * null for the presenter's whole life.
     */
    private LoginFragmentInterface loginFragmentView;
    private RegisterInterface registerView;
    private InteractorInterface interactorInterface;
    /**
     * Written by setLogout and read only in the logout callbacks; false until setLogout runs.
     */
    private boolean isFinishApp = false;
    private SplashActivityInterface SplashView;
    private MainActivityInterface mainActivityInterface;
    private ForgotDialogInterface forgotDialogInterface;
    private SubscriptionsInterface subscriptionFragment;
    private SubscriptionsCheckoutView subscriptionsCheckoutView;


    public Presenter(LoginFragmentInterface homeView) {
        this.loginFragmentView = homeView;
        interactorInterface = new Interactor();
    }

    public Presenter(MainActivityInterface mainActivityInterface) {
        this.mainActivityInterface = mainActivityInterface;
        interactorInterface = new Interactor();
    }

    public Presenter(ForgotDialogInterface forgotDialogInterface) {
        this.forgotDialogInterface = forgotDialogInterface;
        interactorInterface = new Interactor();
    }

    public Presenter(RegisterInterface registerView) {
        this.registerView = registerView;
        interactorInterface = new Interactor();
    }

    @Inject
    public Presenter(SplashActivityInterface SplashView) {
        this.SplashView = SplashView;
        interactorInterface = new Interactor();
    }

    public Presenter(SubscriptionsInterface subscriptionFragment) {
        this.subscriptionFragment = subscriptionFragment;
        interactorInterface = new Interactor();
    }

    public Presenter(SubscriptionsCheckoutView subscriptionsCheckoutView) {
        this.subscriptionsCheckoutView = subscriptionsCheckoutView;
        interactorInterface = new Interactor();
    }

    /**
     * Username is checked before password, so with both empty only the username error shows.
     * clientId is passed on unchecked, and the errors go to loginFragmentView, which needs the
     * login-fragment constructor.
     */
    @Override
    public void checkCredentials(String clientId, String username, String password) {
        if (username.length() > 0) {
            if (password.length() > 0)
                interactorInterface.tryToLogin(this, clientId, username, password);
            else
                loginFragmentView.showErrorCheckPassword();
        } else {
            loginFragmentView.showErrorCheckUsername();
        }
    }

    @Override
    public void onErrorLogin(String message) {
        // Login errors reach every view that is set. The register screen falls back to a generic
        // account error text when the message is null or empty, while the login fragment gets the
        // message as is.
        if (loginFragmentView != null)
            loginFragmentView.showErrorMessage(message);
        if (registerView != null)
            registerView.showErrorMessage(message == null || message.isEmpty() ? context.getString(R.string.message_error_account) : message);
        if (mainActivityInterface != null)
            mainActivityInterface.errorLogin();
        if (SplashView != null)
            SplashView.errorLoginPlatform();
    }

    @Override
    public void onSuccessLogin(LoginResponse loginResponse) {
        // The user flag is cleared before any view sees the result.
        Utils.setUserCepsa(false);
        if (registerView != null)
            registerView.onSuccessLogin(loginResponse);
        if (loginFragmentView != null)
            loginFragmentView.onSuccessLogin(loginResponse);
        if (mainActivityInterface != null)
            mainActivityInterface.successLogin(loginResponse);
        // On the splash screen a successful login also starts the UID step.
        if (SplashView != null) {
            SplashView.successLoginPlatform(loginResponse);
            SplashView.saveUID();
        }

    }

    /**
     * Fields are checked in a fixed order and the method stops at the first failure, focusing that
     * field and setting its error; only a full pass returns true. name and lastName may be null to
     * skip their checks, but the other fields are always read. The age check runs only when
     * Utils.isArteEcuestreFlavor() is true: empty text or a value below 14 fails, so "13" fails
     * and "14" passes, and non-numeric text throws NumberFormatException.
     */
    @Override
    public boolean checkFields(EditText username, EditText email, EditText name, EditText lastName, EditText password, EditText cPassword, EditText etAge) {
        if (name != null && name.getText().length() < 1) {
            name.requestFocus();
            name.setError(context.getResources().getString(R.string.message_name_error));
        } else if (lastName != null && lastName.getText().length() < 1) {
            lastName.requestFocus();
            lastName.setError(context.getResources().getString(R.string.message_lastname_error));
        } else if (!Utils.isValidEmail(email.getText().toString())) {
            email.requestFocus();
            email.setError(context.getResources().getString(R.string.message_email_error));
        } else if (Utils.isArteEcuestreFlavor() && (etAge.getText().length() == 0 || Integer.parseInt(etAge.getText().toString()) < 14)) {
            etAge.requestFocus();
            etAge.setError(etAge.getContext().getString(R.string.edad_14));
        } else if (username.getText().length() < 1) {
            username.requestFocus();
            username.setError(context.getResources().getString(R.string.message_username_error));
        } else if (password.getText().length() < 1) {
            password.requestFocus();
            password.setError(context.getResources().getString(R.string.message_pass_empty));
            password.setText("");
            cPassword.setText("");
        } else if (!password.getText().toString().equals(cPassword.getText().toString())) {
            password.requestFocus();
            password.setError(context.getResources().getString(R.string.message_pass_error));
            password.setText("");
            cPassword.setText("");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void attemptRegister(String username, String email, String firstName, String lastName, String password, String age, String uid, Country country,
                                String gender, String province, String city, String zipCode, String attendance, String streetAddress, String telephone, boolean adsAccepted) {

        // No checks happen here; all fields go to the interactor as given, and validation lives in
        // checkFields.
        interactorInterface.registerUser(this, username, email, firstName, lastName, password, age, uid, country,
                gender, province, city, zipCode, attendance, streetAddress, telephone, adsAccepted);
    }

    @Override
    public void attempRefreshToken(String username) {
        interactorInterface.refreshTokenCall(this, username);
    }

    @Override
    public void onSuccessRefresh(LoginResponse loginResponse) {
        // A refreshed token is saved only when a splash view is set, and with no splash view the
        // result has no effect.
        if (SplashView != null) {
            Utils.saveTokens(loginResponse, true);
            SplashView.saveUID();
        }

    }

    @Override
    public void onErrorRefresh() {
        if (SplashView != null)
            SplashView.showError("Error");
    }


    /**
     * Connection errors reach only the splash view, and onErrorRefreshIberdrola below does the
     * same with its message.
     */
    @Override
    public void onErrorConnection() {
        if (SplashView != null)
            SplashView.showErrorConnection();
    }

    @Override
    public void onErrorRefreshIberdrola(String message) {
        if (SplashView != null)
            SplashView.onErrorRefreshIberdrola(message);
    }


    /**
     * Registration errors reach the login fragment and the register view as given, without the
     * fallback text that onErrorLogin uses.
     */
    @Override
    public void onGetregisterError(String description) {
        if (loginFragmentView != null)
            loginFragmentView.showErrorMessage(description);
        if (registerView != null)
            registerView.showErrorMessage(description);
    }

    /**
     * Registration success goes to the login fragment and the register view, each through its own
     * method.
     */
    @Override
    public void onSuccess(String message) {
        if (loginFragmentView != null)
            loginFragmentView.showSuccessRegister(message);
        if (registerView != null)
            registerView.showSuccesMessage(message);
    }

    @Override
    public void userExistTryLogin(String username, String pass) {
        // Login is retried with the given credentials but always with the client id from Globals,
        // not one supplied by a view.
        interactorInterface.tryToLogin(this, Globals.CLIENT_ID_DATA, username, pass);
    }

    @Override
    public void onErrorLoginDemo(String message) {
        if (SplashView != null)
            SplashView.errorLoginPlatform();
    }

    @Override
    public void onErrorLoginDemoConnection() {
        SplashView.showErrorConnection();
    }

    @Override
    public void onSuccessLoginDemo(LoginResponse loginResponse) {
        // The stored login flag follows Globals.ISPLATAFORMA. The demo flag is then set, and the
        // splash view saves the data with Globals.login and starts the UID step, so this needs the
        // splash constructor.
        if (Globals.ISPLATAFORMA)
            Utils.saveLogin(true);
        else
            Utils.saveLogin(false);
        // save the basic info
        Utils.setUserCepsa(false);
        Utils.setUserDemo(true);
        SplashView.saveData(loginResponse, Globals.login);
        SplashView.saveUID();
    }

    @Override
    public void onSuccessDemo(LoginResponse loginResponse) {
        if (mainActivityInterface != null)
            mainActivityInterface.successLogin(loginResponse);
    }

    @Override
    public void tryToLoginDemoUser() {
        // Demo login always uses the fixed username and password from Globals.
        interactorInterface.tryToLoginDemo(this, Globals.USERNAME_DATA, Globals.PASS_DATA);
    }

    @Override
    public void tryToLogin(String clientId, String username, String password) {
        interactorInterface.tryToLogin(this, clientId, username, password);
    }

    @Override
    public void saveUID(Location location) {
        // The device id is read here rather than passed in by the view, and it is sent together
        // with the given location.
        String UID = Utils.getUIDDevice(context.getContentResolver());
        interactorInterface.saveUID(this, UID, location);
    }

    @Override
    public void onSuccesSaveUID(String UID) {
        // After a saved UID the splash view shares it and moves on to platform data, while the
        // main screen gets sendGCM instead.
        if (SplashView != null) {
            SplashView.shareUID(UID);
            SplashView.getPlatformData();
        }
        if (mainActivityInterface != null)
            mainActivityInterface.sendGCM();
    }

    @Override
    public void onErrorSaveUID() {
        // A UID failure does not stop the splash flow: platform data is still fetched, only
        // without sharing a UID.
        if (SplashView != null) {
            SplashView.getPlatformData();
        }
    }

    @Override
    public void sendStadistic(String param_segment, String URL, String param_id, String param_type) {
        // The arguments are reordered for the interactor, with param_segment moved from first
        // place to last.
        interactorInterface.sendStadistic(this, URL, param_id, param_type, param_segment);
    }


    @Override
    public void onErrorSendStadistic() {
    }


    @Override
    public void onSuccessSendStadistic() {

    }

    @Override
    public void sendForgotPass(String username) {
        interactorInterface.sendForgotPass(this, username);
    }

    @Override
    public void onSuccessForgotPass(String description) {
        // Forgot-password results go straight to the dialog view, so this path needs the dialog
        // constructor.
        forgotDialogInterface.OnSuccessSendForgotPass(description);

    }

    @Override
    public void onErrorForgotPass(String description) {
        forgotDialogInterface.OnErrorSendForgotPass(description);
    }

    @Override
    public void getPlatformData() {
        interactorInterface.getPlatformData(this);
    }

    @Override
    public void onSuccessGetPlatformData(Platform platform) {
        if (SplashView != null)
            SplashView.onSuccessGetPlatformData(platform);
        if (mainActivityInterface != null)
            mainActivityInterface.onSuccessGetPlatformData(platform);
    }

    @Override
    public void onErrorGetPlatformData() {
        // Without platform data, the splash screen hides its loader and finishes instead of
        // waiting.
        if (SplashView != null) {
            SplashView.hideLoading();
            SplashView.finishSplash();
        }
        if (mainActivityInterface != null)
            mainActivityInterface.onErrorGetPlatformData();
    }

    @Override
    public void getUserData() {
        interactorInterface.getAccountData(this);
    }

    @Override
    public void onSuccessGetUser(User user) {
        // Unlike most callbacks here, this is an if-else chain, so only the first set view in the
        // order main, checkout, splash receives the user.
        if (mainActivityInterface != null)
            mainActivityInterface.getUserData(user);
        else if (subscriptionsCheckoutView != null)

            subscriptionsCheckoutView.setUserData(user);

        else if (SplashView != null)
            SplashView.onGetUserData(user);

    }

    @Override
    public void onErrorGetUser() {
        if (mainActivityInterface != null)
            mainActivityInterface.getUserDataError();
        else if (SplashView != null) {
            SplashView.hideLoading();
            SplashView.finishSplash();
        }
    }


    @Override
    public void setLogout(String client_id, String uid, boolean isFinishApp) {
        this.isFinishApp = isFinishApp;
        interactorInterface.setLogout(this, client_id, uid);
    }

    @Override
    public void onSuccessLogout() {
        // With isFinishApp set, the app is finished on success and on error alike. Otherwise
        // success and error are reported separately, and only the main screen is told in either
        // case.
        if (mainActivityInterface != null) {
            if (!isFinishApp)
                mainActivityInterface.logoutSuccess();
            else
                mainActivityInterface.finishAppLogout();
        }
    }

    @Override
    public void onErrorLogout() {
        if (mainActivityInterface != null) {
            if (!isFinishApp)
                mainActivityInterface.errorLogout();
            else
                mainActivityInterface.finishAppLogout();
        }
    }

    @Override
    public void searchContent(String query) {
        interactorInterface.searchContent(query, this);
    }

    @Override
    public void onSuccessGetContent(List<ContentCategory> contentCategory) {
        if (mainActivityInterface != null)
            mainActivityInterface.showSearchContent(contentCategory);
    }

    @Override
    public void onErrorGetContent() {
        // A search error shows the empty-results state on the main screen rather than an error
        // message.
        if (mainActivityInterface != null)
            mainActivityInterface.showNoContentSearch();
    }

    @Override
    public void getSubscriptions(String clientId, Country country) {
        interactorInterface.getSubscriptions(clientId, this, country);

    }

    @Override
    public void onSuccessGetSubscriptions(List<Subscription> subscriptions) {
        // Subscriptions go to subscriptionFragment without a null check, so this needs the
        // subscriptions constructor.
        subscriptionFragment.setSubscriptions(subscriptions);
    }

    /**
     * Subscription errors are ignored, and no view is told.
     */
    @Override
    public void onErrorGetSubscriptions() {

    }

}
