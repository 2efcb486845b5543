/*
 * Fetches the platform list from the server with Ion and reports either the list or an int error
 * code to the given listener. Connectivity is checked first. The reply body is parsed in the
 * callback, where the "results" array of the JSON object is mapped to Platform objects with Gson.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.interactor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

/**
 * The platforms a platform build can be used with. The list is read before any login, so the
 * request carries no token. Errors give the HTTP code, 0 when there was no reply.
 */
public class PlatformsInteractor extends ContextApplication implements PlatformsInteractorInterface {

    @Override
    public void getPlatforms(OnGetPlatforms listener) {
        // Without a network no request is made, and the listener gets 0 at once, the same code as
        // a request that got no reply.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorGetPlatforms(0);
            return;
        }
        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_PLATFORMS, true))
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // A request that failed before any reply leaves no response or no headers, and
                    // that case is reported as 0.
                    if (result == null || result.getHeaders() == null) {
                        listener.onErrorGetPlatforms(0);
                    } else if (result.getHeaders().code() != 200) {
                        listener.onErrorGetPlatforms(result.getHeaders().code());
                    } else {
                        // platforms stays null if the body is not a JSON object or Gson cannot map
                        // it, and a missing "results" array also maps to null. That case is logged
                        // and reported as 200, meaning a reply came but was unreadable. An empty
                        // array gives an empty list and counts as success.
                        List<Platform> platforms = null;
                        try {
                            JsonArray array = JsonParser.parseString(result.getResult()).getAsJsonObject()
                                    .getAsJsonArray("results");
                            platforms = new Gson().fromJson(array, new TypeToken<List<Platform>>() {
                            }.getType());
                        } catch (Exception ex) {
                            Utils.log("PlatformsInteractor, unreadable platforms", ex);
                        }
                        if (platforms != null)
                            listener.onSuccessGetPlatforms(platforms);
                        else
                            listener.onErrorGetPlatforms(200);
                    }
                });
    }
}
