/*
 * Declares the calls the login screens make on their presenter: logging in, registering, fetching
 * platform, user and subscription data, statistics, logout, device UID saving, password recovery
 * and token refresh. The views in this document build a Presenter with themselves as its view and
 * keep it only through this interface.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.location.Location;
import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;

public interface PresenterInterface {
    void getPlatformData();

    void tryToLogin(String client_id, String username, String password);

    void tryToLoginDemoUser();

    /**
     * LoginFragment calls this only when the formatted username and the password are both
     * non-empty, passing Globals.CLIENT_ID_DATA as the client id.
     */
    void checkCredentials(String client_id, String username, String password);

    boolean checkFields(EditText username, EditText email, EditText name, EditText lastName, EditText password, EditText cPassword, EditText etAge);

    void searchContent(String query);

    void attemptRegister(String username, String email, String firstName, String lastName, String password, String age, String uid, Country country, String gender,
                         String province, String city, String zipCode, String attendance, String streetAddress, String telephone, boolean adsAccepted);

    void getSubscriptions(String clientId, Country country);

    void getUserData();

    void sendStadistic(String param_segment, String URL, String param_id, String param_type);

    void setLogout(String client_id, String uid, boolean isFinishApp);

    void saveUID(Location location);

    void sendForgotPass(String username);

    void attempRefreshToken(String username);
}
