/*
 * Sends the account-related HTTP calls through Ion and reports each outcome to the listener passed
 * in: token grant and refresh, sign-up, password reset, device registration, platform and user
 * data, logout, search, plans and statistics. Every method first checks for a network and, if
 * there is none, calls an error callback at once without sending anything. From registerUser on,
 * each method calls the inherited refreshToken() before it reads the Authorization header. Replies
 * are taken as strings with their headers, and the helpers noReply, code, parse, parseResults and
 * errorText decide success by status code and pull a message out of the body.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.interactor;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * Login, sign-up, splash and account calls to the app's API. Replies are read as text and parsed
 * here, so an error body can be read for its message. A missing reply (no network, no server)
 * counts as a connection error.
 */
public class Interactor extends ContextApplication implements InteractorInterface {

    /**
     * One Gson instance serves every parse; Gson can be shared across threads, so all the
     * callbacks use it.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void tryToLogin(OnGetDateFinishedListener listener, String clientId, String username, String password) {
        // Returns before any request, so the listener is called synchronously, on the caller's
        // thread.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorLogin(context.getString(R.string.message_connection_error));
            return;
        }
        // Password grant against the token endpoint. Here the caller supplies client_id, while the
        // demo login and the refresh use clientId().
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_TOKEN, true))
                .setBodyParameter("grant_type", "password")
                .setBodyParameter("client_id", clientId)
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // A null response, or one without headers, is logged with the exception and
                    // reported as a connection error, not as a login failure.
                    if (noReply(result)) {
                        Utils.log("Interactor, login without reply " + e);
                        listener.onErrorLogin(context.getString(R.string.message_connection_error));
                    } else if (code(result) == 200) {
                        LoginResponse loginResponse = parse(result.getResult(), LoginResponse.class);
                        if (loginResponse != null && loginResponse.getAccess_token() != null)
                            listener.onSuccessLogin(loginResponse);
                        else
                            listener.onErrorLogin("");
                    } else {
                        // Any other status passes on the server's text. For example, a 400 body
                        // {"error":"invalid_grant","error_description":"Bad credentials"} yields
                        // "Bad credentials"; a body with none of the three known fields yields "".
                        listener.onErrorLogin(errorText(result.getResult()));
                    }
                });
    }

    @Override
    public void tryToLoginDemo(OnLoginDemo listener, String username, String password) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorLoginDemoConnection();
            return;
        }
        // Same grant as tryToLogin, but a missing network or reply goes to
        // onErrorLoginDemoConnection, which takes no message.
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_TOKEN, true))
                .setBodyParameter("grant_type", "password")
                .setBodyParameter("client_id", clientId())
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if (noReply(result)) {
                        Utils.log("Interactor, demo login without reply " + e);
                        listener.onErrorLoginDemoConnection();
                    } else if (code(result) == 200) {
                        LoginResponse loginResponse = parse(result.getResult(), LoginResponse.class);
                        if (loginResponse != null && loginResponse.getAccess_token() != null)
                            listener.onSuccessLoginDemo(loginResponse);
                        else
                            listener.onErrorLoginDemo("");
                    } else {
                        listener.onErrorLoginDemo(errorText(result.getResult()));
                    }
                });
    }

    /**
     * Exchanges the stored refresh token for new tokens.
     */
    @Override
    public void refreshTokenCall(OnRefreshTokenListener listener, String username) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorConnection();
            return;
        }
        // Sends the refresh token stored under the "TOKENREFRESH" preference key; no password is
        // sent.
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_TOKEN, true))
                .setBodyParameter("grant_type", "refresh_token")
                .setBodyParameter("client_id", clientId())
                .setBodyParameter("refresh_token", Utils.getPreferencesString("TOKENREFRESH"))
                .setBodyParameter("username", username)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if (noReply(result)) {
                        Utils.log("Interactor, refresh without reply " + e);
                        listener.onErrorConnection();
                    } else if (code(result) == 200) {
                        LoginResponse loginResponse = parse(result.getResult(), LoginResponse.class);
                        if (loginResponse != null && loginResponse.getAccess_token() != null)
                            listener.onSuccessRefresh(loginResponse);
                        else
                            listener.onErrorRefresh();
                    } else {
                        // The message-carrying callback is used only when the flavor check passes
                        // and the server sent some text. Every other failure, like a 200 without a
                        // token, ends in onErrorRefresh().
                        String message = errorText(result.getResult());
                        if (Utils.isIberdrolaFlavor() && !message.isEmpty())
                            listener.onErrorRefreshIberdrola(message);
                        else
                            listener.onErrorRefresh();
                    }
                });
    }

    /**
     * 201 (or 200) is a new account. A 409 whose error is "user_exists" means the username is
     * taken, and a login with the given password is tried; any other error is shown.
     */
    @Override
    public void registerUser(OnGetRegisterFinishedListener listener, String username, String email, String firstName,
                             String lastName, String password, String age, String uid, Country country, String gender,
                             String province, String city, String zipCode, String attendance, String streetAddress,
                             String telephone, boolean adsAccepted) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onGetregisterError(context.getString(R.string.message_connection_error));
            return;
        }
        refreshToken();
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("email", email);
        body.addProperty("first_name", firstName);
        body.addProperty("last_name", lastName);
        body.addProperty("password", password);
        // Precondition: age is empty or an int. "25" is sent as the number 25, while "25a" makes
        // parseInt throw NumberFormatException out of this method, and no request goes out.
        if (!TextUtils.isEmpty(age))
            body.addProperty("age", Integer.parseInt(age));
        body.addProperty("device", uid);
        // The country goes as its id in string form and is left out entirely when null.
        if (country != null)
            body.addProperty("country", String.valueOf(country.getId()));
        body.addProperty("gender", gender);
        body.addProperty("province", province);
        body.addProperty("city", city);
        body.addProperty("postal_code", zipCode);
        body.addProperty("attendance", attendance);
        body.addProperty("address", streetAddress);
        body.addProperty("phone", telephone);
        body.addProperty("ads", adsAccepted);
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_USERS, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if (noReply(result)) {
                        listener.onGetregisterError(context.getString(R.string.message_connection_error));
                    } else if (code(result) == 201 || code(result) == 200) {
                        listener.onSuccess(errorText(result.getResult()));
                    } else if (code(result) == 409 && "user_exists".equals(field(result.getResult(), "error"))) {
                        listener.userExistTryLogin(username, password);
                    } else {
                        // An empty server text is replaced by the generic account-error string, so
                        // the screen always has a message.
                        String description = errorText(result.getResult());
                        listener.onGetregisterError(description.isEmpty()
                                ? context.getString(R.string.message_error_account) : description);
                    }
                });
    }

    @Override
    public void sendForgotPass(onSendForgotPass listener, String username) {
        if (!Utils.isNetworkAvailable(context)) {
            // Failures with no network or no reply give an empty description; only server replies
            // carry text.
            listener.onErrorForgotPass("");
            return;
        }
        refreshToken();
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_FORGOT_PASS, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if (noReply(result))
                        listener.onErrorForgotPass("");
                    else if (code(result) == 200)
                        listener.onSuccessForgotPass(errorText(result.getResult()));
                    else
                        listener.onErrorForgotPass(errorText(result.getResult()));
                });
    }

    /**
     * Registers this device (its UID and last known location) with the account of the token.
     */
    @Override
    public void saveUID(OnSaveUIDListener listener, String uid, Location location) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorSaveUID();
            return;
        }
        refreshToken();
        JsonObject body = new JsonObject();
        body.addProperty("device_id", uid);
        body.addProperty("name", Build.MANUFACTURER + " " + Build.MODEL);
        // Coordinates are sent only when a location is known; a null location still registers the
        // device.
        if (location != null) {
            body.addProperty("latitude", location.getLatitude());
            body.addProperty("longitude", location.getLongitude());
        }
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_DEVICES, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // 200 and 201 both count as saved, and the listener gets back the same uid
                    // that was passed in.
                    if (!noReply(result) && (code(result) == 200 || code(result) == 201))
                        listener.onSuccesSaveUID(uid);
                    else
                        listener.onErrorSaveUID();
                });
    }

    @Override
    public void getPlatformData(onGetPlatformData listener) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorGetPlatformData();
            return;
        }
        refreshToken();
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_PLATFORM, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // A missing reply, a non-200 status or an unparsable body all give null and so
                    // the one error callback. noReply is tested first because code() would throw
                    // when there are no headers.
                    Platform platform = noReply(result) || code(result) != 200
                            ? null : parse(result.getResult(), Platform.class);
                    if (platform != null)
                        listener.onSuccessGetPlatformData(platform);
                    else
                        listener.onErrorGetPlatformData();
                });
    }

    @Override
    public void getAccountData(onGetDataListener listener) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorGetUser();
            return;
        }
        refreshToken();
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_USER, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // Same pattern as getPlatformData: every failure collapses into
                    // onErrorGetUser().
                    User user = noReply(result) || code(result) != 200
                            ? null : parse(result.getResult(), User.class);
                    if (user != null)
                        listener.onSuccessGetUser(user);
                    else
                        listener.onErrorGetUser();
                });
    }

    /**
     * Revokes the stored access token and unlinks this device from the account.
     */
    @Override
    public void setLogout(OnSetLogout listener, String clientId, String uid) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorLogout();
            return;
        }
        refreshToken();
        JsonObject body = new JsonObject();
        body.addProperty("client_id", clientId);
        body.addProperty("token", Utils.getPreferencesString("TOKENACCES"));
        body.addProperty("device_id", uid);
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_LOGOUT, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // A 204 with no body counts as a successful logout, as does a 200.
                    if (!noReply(result) && (code(result) == 200 || code(result) == 204))
                        listener.onSuccessLogout();
                    else
                        listener.onErrorLogout();
                });
    }

    @Override
    public void searchContent(String query, OnSearchContent listener) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorGetContent();
            return;
        }
        refreshToken();
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_CATEGORY_CONTENT + "?search=" + encode(query), true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    List<ContentCategory> contents = noReply(result) || code(result) != 200
                            ? null : parseResults(result.getResult(), new TypeToken<List<ContentCategory>>() {
                    }.getType());
                    // An empty result list counts as an error here, while getSubscriptions passes
                    // an empty list on as a success.
                    if (contents != null && !contents.isEmpty())
                        listener.onSuccessGetContent(contents);
                    else
                        listener.onErrorGetContent();
                });
    }

    /**
     * The plans offered to the platform whose client id is clientId, for the given country when
     * there is one.
     */
    @Override
    public void getSubscriptions(String clientId, CallBacksSubscriptions listener, Country country) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorGetSubscriptions();
            return;
        }
        refreshToken();
        // E.g. client "abc" with country id 34 gives ?client_id=abc&country=34; without a country
        // only client_id is sent.
        String url = Globals.API_SUBSCRIPTIONS + "?client_id=" + encode(clientId);
        if (country != null)
            url += "&country=" + encode(String.valueOf(country.getId()));
        Ion.with(context)
                .load(Utils.getUrlApi(url, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    List<Subscription> subscriptions = noReply(result) || code(result) != 200
                            ? null : parseResults(result.getResult(), new TypeToken<List<Subscription>>() {
                    }.getType());
                    // Only null is an error, meaning no reply, a non-200 status or an unreadable
                    // body; an empty list is a success.
                    if (subscriptions != null)
                        listener.onSuccessGetSubscriptions(subscriptions);
                    else
                        listener.onErrorGetSubscriptions();
                });
    }

    @Override
    public void sendStadistic(onSendStadisticListener listener, String url, String id, String type, String segment) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorSendStadistic();
            return;
        }
        refreshToken();
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("type", type);
        body.addProperty("segment", segment);
        Ion.with(context)
                .load(Utils.getUrlApi(url, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if (!noReply(result) && (code(result) == 200 || code(result) == 201))
                        listener.onSuccessSendStadistic();
                    else
                        listener.onErrorSendStadistic();
                });
    }

    /**
     * A null Response and one without headers both count as no reply; code() depends on callers
     * testing this first.
     */
    public static boolean noReply(Response<String> result) {
        return result == null || result.getHeaders() == null;
    }

    /**
     * Throws NullPointerException when headers are missing, which is why every caller checks
     * noReply(result) before calling it.
     */
    private static int code(Response<String> result) {
        return result.getHeaders().code();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a standard charset every Java runtime supports, so the catch only satisfies
            // the checked exception; null encodes as "".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static <T> T parse(String body, Class<T> type) {
        try {
            // Any Gson failure, such as malformed JSON or a mismatched shape, is logged with the
            // body and becomes null, which callers treat as an error.
            return GSON.fromJson(body, type);
        } catch (Exception e) {
            Utils.log("Interactor, unreadable reply " + body);
            return null;
        }
    }

    /**
     * A list reply holds its items under "results".
     */
    private static <T> List<T> parseResults(String body, Type listType) {
        try {
            // E.g. {"results":[{...},{...}]} gives a two-item list. A bare top-level array throws
            // in getAsJsonObject and so yields null. A body without "results" also ends as null,
            // because the array lookup gives null and Gson returns null for it.
            JsonArray array = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("results");
            return GSON.fromJson(array, listType);
        } catch (Exception e) {
            Utils.log("Interactor, unreadable list " + body);
            return null;
        }
    }

    private static String field(String body, String name) {
        try {
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            // Only a primitive value is returned, as its string form: {"error":400} gives "400".
            // Objects, arrays, JSON null and bodies that aren't JSON objects all give null.
            if (object.has(name) && object.get(name).isJsonPrimitive())
                return object.get(name).getAsString();
        } catch (Exception ignored) {
            // Not a JSON object: no such field.
        }
        return null;
    }

    /**
     * The human-readable text of a reply: "error_description", else "detail", else "message",
     * else "".
     */
    public static String errorText(String body) {
        // The first field present wins, so a body with both "detail" and "message" yields the
        // detail text.
        for (String name : new String[]{"error_description", "detail", "message"}) {
            String value = field(body, name);
            if (value != null)
                return value;
        }
        return "";
    }
}
