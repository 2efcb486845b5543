/*
 * Sends the account calls to the API with Ion: profile update, password change and device list.
 * Each call first checks the network, calls refreshToken, and then builds the Authorization header
 * from Utils.getAuthHeaderToken. Results arrive in Ion callbacks. These treat only HTTP 200 as
 * success and parse the body with the one shared Gson. Along every path shown, each call ends in
 * exactly one success or error call on the listener passed in. The context used for strings and
 * requests comes from ContextApplication.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.Device;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.interactor.Interactor;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

/**
 * Profile, password and devices of the logged-in user, through the API with the stored token.
 */
public class AccountInteractor extends ContextApplication implements AccountInteractorInterface {

    /**
     * A single Gson serves every callback here; Gson instances hold no per-call state, so sharing
     * one is fine.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void updateUser(OnUpdateUser listener, JsonObject fields) {
        // When offline, the error goes out at once and no request is built, so no callback will
        // follow for this call.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorUpdateUser(context.getString(R.string.message_connection_error));
            return;
        }
        // refreshToken is called before the header below is read, so the header is taken only
        // after it has run.
        refreshToken();
        Ion.with(context)
                .load("PUT", Utils.getUrlApi(Globals.API_USER, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(fields)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // When Interactor.noReply judges there is no reply, the connection error is
                    // shown instead of a server text; the return keeps result.getHeaders() from
                    // being read.
                    if (Interactor.noReply(result)) {
                        listener.onErrorUpdateUser(context.getString(R.string.message_connection_error));
                        return;
                    }
                    // user stays null unless the code is 200 and the body parses. For example, a
                    // 400 and a 200 with unreadable JSON both end in onErrorUpdateUser with
                    // Interactor.errorText of the body.
                    User user = null;
                    if (result.getHeaders().code() == 200) {
                        try {
                            // A body that is not a valid User throws inside Gson; it is caught and
                            // logged, and user stays null.
                            user = GSON.fromJson(result.getResult(), User.class);
                        } catch (Exception ex) {
                            Utils.log("AccountInteractor, unreadable user", ex);
                        }
                    }
                    if (user != null)
                        listener.onSuccessUpdateUser(user);
                    else
                        listener.onErrorUpdateUser(Interactor.errorText(result.getResult()));
                });
    }

    @Override
    public void changePassword(OnChangePassword listener, String oldPassword, String newPassword) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorChangePassword(context.getString(R.string.message_connection_error));
            return;
        }
        refreshToken();
        // The body carries only the two passwords, under the keys old_password and new_password.
        JsonObject body = new JsonObject();
        body.addProperty("old_password", oldPassword);
        body.addProperty("new_password", newPassword);
        Ion.with(context)
                .load("PUT", Utils.getUrlApi(Globals.API_CHANGE_PASSWORD, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // A 200 alone means success; that reply's body is never read.
                    if (Interactor.noReply(result))
                        listener.onErrorChangePassword(context.getString(R.string.message_connection_error));
                    else if (result.getHeaders().code() == 200)
                        listener.onSuccessChangePassword();
                    else
                        listener.onErrorChangePassword(Interactor.errorText(result.getResult()));
                });
    }

    @Override
    public void getDevices(OnGetDevices listener) {
        // This error carries no message, so the listener cannot tell being offline from a server
        // failure.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorGetDevices();
            return;
        }
        refreshToken();
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_DEVICES, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    List<Device> devices = null;
                    // With no reply or a code other than 200, parsing is skipped, devices stays
                    // null and the error path runs.
                    if (!Interactor.noReply(result) && result.getHeaders().code() == 200) {
                        try {
                            // The body must be an object holding a "results" array. {"results":[]}
                            // gives an empty list, which counts as success. A missing "results"
                            // makes fromJson return null, so the error path runs. A body that is
                            // not an object throws, and the exception is caught below.
                            JsonArray array = JsonParser.parseString(result.getResult()).getAsJsonObject()
                                    .getAsJsonArray("results");
                            devices = GSON.fromJson(array, new TypeToken<List<Device>>() {
                            }.getType());
                        } catch (Exception ex) {
                            Utils.log("AccountInteractor, unreadable devices", ex);
                        }
                    }
                    // A list that parsed, even an empty one, goes to onSuccessGetDevices; only
                    // null goes to onErrorGetDevices.
                    if (devices != null)
                        listener.onSuccessGetDevices(devices);
                    else
                        listener.onErrorGetDevices();
                });
    }
}
