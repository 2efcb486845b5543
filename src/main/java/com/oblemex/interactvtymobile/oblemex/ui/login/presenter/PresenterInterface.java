package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.location.Location;
import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;

/**
 * Login and registration actions used by the login screens. Each view builds a Presenter with
 * itself as the argument, and results come back through that view's callback methods.
 */
public interface PresenterInterface {
    void getPlatformData();

    void tryToLogin(String client_id, String username, String password);

    void tryToLoginDemoUser();

    /**
     * The login button calls this with Globals.CLIENT_ID_DATA, and only when both the username and
     * the password are non-empty.
     */
    void checkCredentials(String client_id, String username, String password);

    /**
     * Returns a boolean so the caller can stop before attemptRegister when validation fails.
     */
    boolean checkFields(EditText nameRegister, EditText last_nameRegister,
                        EditText mailRegister, EditText passRegister, EditText repeatPassRegister, EditText phone, EditText
                                countryRegister);

    void searchContent(String string);

    void attemptRegister(String firstname, String lastname, String username, String repassword, String email, String password, String phone, Country country, String address, String city, String zipcode, String state, String document_number, String birthday, String gender, boolean tc);

    void getSubscriptions(String fields, Country country);

    void getUserData();

    void sendStadistic(String category, String action, String label, String value);

    void setLogout(String pushId, String username, boolean tailsEnabled);

    void saveUID(Location location);

    void sendForgotPass(String username);

    void attempRefreshToken(String refresh_token);
}
