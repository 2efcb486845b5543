/*
 * Takes the uid passed in after login, asks Firebase for the device's instance-id token and sends
 * that token to the app API. Both requests are asynchronous and their outcomes are only logged, so
 * the caller learns nothing of success or failure.
 */
package com.oblemex.interactvtymobile.oblemex.service.fmc;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the current FCM token the way CoreFirebaseMessagingService does for a new token:
 * POST {name, registration_id, device_id} to the GCM collection; any answer other than 201 falls
 * back to a PUT of {registration_id} on the device. If no answer arrives, nothing is retried.
 */
public class StoreFirebaseToken extends ContextApplication implements StoreFirebaseTokenInterface {

    /**
     * Supplied by the caller; both the POST and the fallback PUT go through it.
     */
    private final ApiService apiService;

    public StoreFirebaseToken(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void storeFirebaseToken(String uid) {
        // Only a successful token fetch leads anywhere. No failure listener is added, so a failed
        // fetch sends nothing and logs nothing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult ->
                sendRegistrationToServer(instanceIdResult.getToken(), uid));
    }

    private void sendRegistrationToServer(String token, String uid) {
        // Runs in the Firebase success callback, so the token refresh happens just before the
        // header is read below, not when storeFirebaseToken was called.
        refreshToken();

        JsonObject jsonObject = new JsonObject();
        // The same uid serves as the device name, as its device_id, and later as the path key of
        // the PUT.
        jsonObject.addProperty("name", uid);
        jsonObject.addProperty("registration_id", token);
        jsonObject.addProperty("device_id", uid);

        apiService.registerFirebaseToken(Utils.getAuthHeaderToken(), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Utils.log("storeFirebaseToken " + response.code());
                // Any status other than 201 triggers the PUT, including other 2xx codes such as
                // 200. A transport failure in onFailure does not.
                if (response.code() != 201) {
                    putGCM(token, uid);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed POST ends the flow; the PUT is not attempted.
                Utils.log("storeFirebaseToken", t);
            }
        });
    }

    /**
     * Sends only the new registration_id for the device keyed by uid.
     */
    private void putGCM(String token, String uid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("registration_id", token);

        // Reuses the header as it stands after the POST's refresh; no second refresh is made
        // before this request.
        apiService.updateFirebaseToken(Utils.getAuthHeaderToken(), uid, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The result is only logged; a failed update is neither reported nor retried.
                Utils.log("storeFirebaseToken put " + response.code());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Utils.log("storeFirebaseToken put", t);
            }
        });
    }
}
