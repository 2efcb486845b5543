package com.oblemex.interactvtymobile.oblemex.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Base of the interactors: gives them the application context and keeps the stored API token
 * fresh before they read it.
 */
public class ContextApplication {

    protected Context context = OblemexApp.getInstance();

    public ContextApplication() {
    }

    /**
     * The client id for the demo login and token refresh: in platform builds the chosen
     * platform's, stored by PlatformsActivity; otherwise the app's own.
     */
    protected static String clientId() {
        String chosen = PreferencesManager.Companion.getString("clientid");
        return Globals.ISPLATAFORMA && !chosen.isEmpty() ? chosen : Globals.CLIENT_ID_DATA;
    }

    /**
     * When the stored token has expired (expiresdate, set by PreferencesManager.setTokens), trades
     * the stored refresh token for a new one at the token endpoint and stores it. Blocks until the
     * answer arrives, so the caller's next getAuthHeaderToken() reads the new token.
     */
    public void refreshToken() {
        String refresh = PreferencesManager.Companion.getString("TOKENREFRESH");
        if (refresh.isEmpty() || System.currentTimeMillis() < PreferencesManager.Companion.getLong("expiresdate")) {
            return;
        }

        try {
            Response<LoginResponse> response = Ion.with(context)
                    .load(Utils.getUrlApi(Globals.API_TOKEN, true))
                    .setBodyParameter("grant_type", "refresh_token")
                    .setBodyParameter("client_id", clientId())
                    .setBodyParameter("refresh_token", refresh)
                    .as(new TypeToken<LoginResponse>() {
                    })
                    .withResponse()
                    .get();

            if (response != null && response.getHeaders().code() == 200 && response.getResult() != null) {
                PreferencesManager.Companion.setTokens(response.getResult(), PreferencesManager.Companion.isUserLogged());
            } else {
                Utils.log("refreshToken " + (response != null ? response.getHeaders().code() : "no response"));
            }
        } catch (Exception e) {
            Utils.log("refreshToken", e);
        }
    }
}
