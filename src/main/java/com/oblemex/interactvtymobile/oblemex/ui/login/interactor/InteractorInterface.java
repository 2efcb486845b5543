/*
 * Declares the server calls behind the login, sign-up, splash and account screens, with one
 * listener interface per call. A caller passes its listener into the matching method. It later
 * gets either a success callback with the parsed model or an error callback, some of which carry a
 * message.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.interactor;

import android.location.Location;

import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import java.util.List;

/**
 * Server calls of the login, sign-up, splash and account screens. Each call reports back through
 * the listener passed in, exactly once.
 */
public interface InteractorInterface {

    interface OnGetDateFinishedListener {
        void onSuccessLogin(LoginResponse loginResponse);

        void onErrorLogin(String message);
    }

    /**
     * onErrorLoginDemoConnection covers no network or no reply, while onErrorLoginDemo carries the
     * server's text, which may be empty.
     */
    interface OnLoginDemo {
        void onSuccessLoginDemo(LoginResponse loginResponse);

        void onErrorLoginDemo(String message);

        void onErrorLoginDemoConnection();

        void onSuccessDemo(LoginResponse loginResponse);
    }

    /**
     * onErrorConnection covers no network or no reply. The message-carrying error is used only for
     * one build flavor, when the server sent text.
     */
    interface OnRefreshTokenListener {
        void onSuccessRefresh(LoginResponse loginResponse);

        void onErrorRefresh();

        void onErrorConnection();

        void onErrorRefreshIberdrola(String message);
    }

    /**
     * userExistTryLogin hands back the username and password that were sent, so the screen can log
     * in with them; onSuccess may get an empty message.
     */
    interface OnGetRegisterFinishedListener {
        void onSuccess(String message);

        void onGetregisterError(String description);

        void userExistTryLogin(String username, String pass);
    }

    /**
     * Either callback may get an empty description, for example when there is no network.
     */
    interface onSendForgotPass {
        void onSuccessForgotPass(String description);

        void onErrorForgotPass(String description);
    }

    /**
     * onSuccesSaveUID receives the same uid that was passed to saveUID.
     */
    interface OnSaveUIDListener {
        void onSuccesSaveUID(String UID);

        void onErrorSaveUID();
    }

    interface onGetPlatformData {
        void onSuccessGetPlatformData(Platform platform);

        void onErrorGetPlatformData();
    }

    interface onGetDataListener {
        void onSuccessGetUser(User user);

        void onErrorGetUser();
    }

    interface OnSetLogout {
        void onSuccessLogout();

        void onErrorLogout();
    }

    /**
     * In Interactor, onSuccessGetContent is only called with a non-empty list.
     */
    interface OnSearchContent {
        void onSuccessGetContent(List<ContentCategory> contentCategory);

        void onErrorGetContent();
    }

    /**
     * onSuccessGetSubscriptions may receive an empty list.
     */
    interface CallBacksSubscriptions {
        void onSuccessGetSubscriptions(List<Subscription> subscriptions);

        void onErrorGetSubscriptions();
    }

    interface onSendStadisticListener {
        void onSuccessSendStadistic();

        void onErrorSendStadistic();
    }

    /**
     * clientId is sent as the token request's client_id; the demo login takes no client id.
     */
    void tryToLogin(OnGetDateFinishedListener listener, String clientId, String username, String password);

    void tryToLoginDemo(OnLoginDemo listener, String username, String password);

    void refreshTokenCall(OnRefreshTokenListener listener, String username);

    /**
     * The values come in the order SignUpActivity and RegisterFragment pass them.
     */
    void registerUser(OnGetRegisterFinishedListener listener, String username, String email, String firstName,
                      String lastName, String password, String age, String uid, Country country, String gender,
                      String province, String city, String zipCode, String attendance, String streetAddress,
                      String telephone, boolean adsAccepted);

    void sendForgotPass(onSendForgotPass listener, String username);

    void saveUID(OnSaveUIDListener listener, String uid, Location location);

    void getPlatformData(onGetPlatformData listener);

    void getAccountData(onGetDataListener listener);

    void setLogout(OnSetLogout listener, String clientId, String uid);

    void searchContent(String query, OnSearchContent listener);

    void getSubscriptions(String clientId, CallBacksSubscriptions listener, Country country);

    /**
     * url names the endpoint to post to and is chosen by the caller; id, type and segment form the
     * JSON body.
     */
    void sendStadistic(onSendStadisticListener listener, String url, String id, String type, String segment);
}
