/*
 * Marks a link as linked by sending a PUT to the links API and reports the result through the
 * onTryToLink callback. It checks the network, calls refreshToken(), and builds a JSON body with
 * "is_link" set to true. For the flavor detected by Utils.isBrocheroFlavor() it also adds the
 * current latitude and longitude. Only status 200 counts as success; a missing response or any
 * other status calls onLinkError.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.interactor;

import android.location.Location;
import android.util.Log;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.ion.Ion;

public class LinkInteractor extends ContextApplication implements LinkInteractorInterface {
    @Override
    public void tryToLink(final onTryToLink onTry, String id) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            JsonObject data = new JsonObject();
            data.addProperty("is_link", true);

            // Only this flavor sends coordinates, taken from Utils.getLocation() when the request
            // is built.
            if (Utils.isBrocheroFlavor()) {
                Location mLocation = Utils.getLocation();
                Log.d("LOCALIZACION", "LATITUD: " + mLocation.getLatitude() + " LONGITUD: " + mLocation.getLongitude());
                data.addProperty("latitude", mLocation.getLatitude());
                data.addProperty("longitude", mLocation.getLongitude());
            }

            Ion.with(context)
                    .load("PUT", Utils.getUrlApi(Globals.API_LINKS + id + "/", true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .setJsonObjectBody(data)
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (result == null) {
                            Log.d("LINK", "ERROR:" + e);
                            onTry.onLinkError();
                            // Returning here keeps the code below from reading headers of a
                            // response that does not exist.
                            return;
                        }
                        Log.d("LINK", "Result:" + result.getHeaders().code());
                        if (result.getHeaders().code() == 200) {
                            onTry.onLinkSuccess();
                        } else {
                            // The status code and message are logged before the error is reported,
                            // since the callback itself receives no details.
                            Log.d("LINK", "ERROR:" + result.getHeaders().code());
                            Log.d("LINK", "ERROR:" + result.getHeaders().message());
                            onTry.onLinkError();
                        }
                    });
        } else {
            // When offline, no request is sent and the error callback runs at once.
            onTry.onLinkError();
        }
    }
}
