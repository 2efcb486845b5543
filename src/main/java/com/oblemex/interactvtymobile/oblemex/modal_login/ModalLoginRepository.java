package com.oblemex.interactvtymobile.oblemex.modal_login;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.retrofit.AuthService;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login (OAuth password grant through AuthService, then the user through ApiService) and sign-up
 * (ApiService) of the modal login screen. Retrofit runs its callbacks on the main thread only on
 * a device, so every answer is posted to the main looper before the listener sees it.
 */
public class ModalLoginRepository implements IModalLoginRepository {

    private final AuthService authService;
    private final ApiService apiService;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ContextApplication contextApplication = new ContextApplication();

    public ModalLoginRepository(AuthService authService, ApiService apiService) {
        this.authService = authService;
        this.apiService = apiService;
    }

    /**
     * The tokens and the user are stored only once both the token and the user have been
     * received, so a failed login leaves the current session as it was.
     */
    @Override
    public void login(OnLoginListener listener, String username, String password) {
        authService.login("password", Globals.CLIENT_ID_DATA, username, password)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        LoginResponse loginResponse = response.body();
                        if (response.isSuccessful() && loginResponse != null && loginResponse.getAccess_token() != null)
                            loadUser(listener, loginResponse);
                        else
                            mainHandler.post(listener::onErrorLogin);
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        Utils.log("ModalLoginRepository, login " + t.getMessage());
                        mainHandler.post(listener::onErrorLogin);
                    }
                });
    }

    private void loadUser(OnLoginListener listener, LoginResponse loginResponse) {
        String authorization = loginResponse.getToken_type() + " " + loginResponse.getAccess_token();
        apiService.getUser(authorization).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (response.isSuccessful() && user != null) {
                    mainHandler.post(() -> {
                        saveSession(loginResponse, user);
                        listener.onSuccessLogin();
                    });
                } else {
                    mainHandler.post(listener::onErrorLogin);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Utils.log("ModalLoginRepository, user " + t.getMessage());
                mainHandler.post(listener::onErrorLogin);
            }
        });
    }

    /**
     * Stores the session the way the login screen does: the tokens as a real (not demo) login,
     * then the user's id, name, language and username.
     */
    private void saveSession(LoginResponse loginResponse, User user) {
        Utils.saveTokens(loginResponse, true);
        Utils.setUserCepsa(false);
        Utils.setUserDemo(false);
        Utils.setUserId(user.getId());
        Utils.saveUser(user.getFirst_name() != null ? user.getFirst_name() : "",
                user.getLast_name() != null ? user.getLast_name() : "");
        if (user.getCountry2() != null && user.getCountry2().getLanguage() != null)
            Utils.saveUserLanguage(user.getCountry2().getLanguage().getLocale());
        Utils.setPreferenceString(user.getUsername(), "USERNAME");
        if (OblemexApp.appPurchases != null && user.getUsername() != null)
            OblemexApp.appPurchases.identify(user.getUsername());
    }

    /**
     * 201 (or 200) is a new account. An error reply names its cause in "error": "user_exists" or
     * "invalid_username" is a username the server does not take, "email_exists" an email already
     * registered; anything else, or no reply, is a generic error.
     */
    @Override
    public void signUp(OnSignUpListener listener, SignUpUser signUpUser) {
        // The request carries the stored (demo) session's token, refreshed first if it expired.
        contextApplication.refreshToken();
        apiService.registerUser(Utils.getAuthHeaderToken(), signUpUser).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    mainHandler.post(listener::onSuccessSignUp);
                    return;
                }
                String error = errorField(response.errorBody());
                if ("user_exists".equals(error) || "invalid_username".equals(error))
                    mainHandler.post(listener::onInvalidUsername);
                else if ("email_exists".equals(error))
                    mainHandler.post(listener::onDuplicatedEmail);
                else
                    mainHandler.post(listener::onErrorSignUp);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Utils.log("ModalLoginRepository, sign-up " + t.getMessage());
                mainHandler.post(listener::onErrorSignUp);
            }
        });
    }

    /**
     * The "error" field of a JSON error reply, or null when there is none.
     */
    private static String errorField(ResponseBody errorBody) {
        if (errorBody == null)
            return null;
        try {
            JsonObject object = JsonParser.parseString(errorBody.string()).getAsJsonObject();
            if (object.has("error") && object.get("error").isJsonPrimitive())
                return object.get("error").getAsString();
        } catch (Exception e) {
            Utils.log("ModalLoginRepository, unreadable error reply");
        }
        return null;
    }
}
