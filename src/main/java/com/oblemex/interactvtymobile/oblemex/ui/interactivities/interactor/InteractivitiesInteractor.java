/*
 * Fetches interactivities from the API with Ion, either as a list or as a single one by id, and
 * reports each outcome through the callback object passed in. Both methods follow the same path:
 * check the network using the context inherited from ContextApplication, call refreshToken(), send
 * the Authorization header, and then map the response in Ion's asynchronous callback. Status 200
 * leads to the success callback, while a missing response, a 401 or any other code leads to the
 * error callback. The list method also unwraps each item of a "results" array before parsing it.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InteractivitiesInteractor extends ContextApplication implements InteractivitiesInteractorInteface {


    @Override
    public void getInteractivities(final onGetInteractivities onGetInteractivities) {
        if (Utils.isNetworkAvailable(context)) {
            // refreshToken() is called before Utils.getAuthHeaderToken() is read for the header
            // below; the same order is used in getInteractivity.
            refreshToken();
            Ion.with(context)
                    .load(Utils.getUrlApi(Globals.API_PUSH_ACR, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, result) -> {
                        // A null result means no HTTP response arrived at all, and e holds the
                        // cause that is logged.
                        if (result == null) {
                            Log.d("INTERACTIVITY", "ERROR:" + e);
                            onGetInteractivities.onErrorGetInteractivities();
                        } else {
                            Log.d("INTERACTIVITY", "CODE->" + result.getHeaders().code());
                            // An expired token is only logged here and reported as the same
                            // generic error as any other failure; no refresh or retry follows.
                            if (result.getHeaders().code() == 401) {
                                Log.d("INTERACTIVITY", "TOKEN CADUCADO");
                                onGetInteractivities.onErrorGetInteractivities();
                            } else if (result.getHeaders().code() == 200) {
                                Log.d("INTERACTIVITY", "CORRECTO");
                                Gson gson = new Gson();
                                List<InteractivityComplete> interactivityCompletes = new ArrayList<>();
                                // The TypeToken describes one InteractivityComplete, not a list,
                                // because Gson parses each array element separately in the loop.
                                Type type = new TypeToken<InteractivityComplete>() {
                                }.getType();
                                // The body must be an object with a "results" array whose items
                                // wrap the interactivity under "interactivity_id"; for example
                                // {"results":[{"interactivity_id":{...}},{"interactivity_id":{...}}]}
                                // yields a list of two. An empty array reaches the success
                                // callback with an empty list.
                                JsonArray jsonArray = result.getResult().getAsJsonArray("results");
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    String interactivityJson = jsonArray
                                            .get(i)
                                            .getAsJsonObject()
                                            .getAsJsonObject("interactivity_id")
                                            .toString();
                                    // Each nested object is turned back into a JSON string and
                                    // then parsed into the model.
                                    InteractivityComplete interactivityComplete = gson.fromJson(interactivityJson, type);
                                    interactivityCompletes.add(interactivityComplete);
                                }
                                onGetInteractivities.onSuccessGetInteractivities(interactivityCompletes);
                            } else {
                                onGetInteractivities.onErrorGetInteractivities();
                            }
                        }

                    });
        } else {
            // When offline, no request is made and the error callback runs at once.
            onGetInteractivities.onErrorGetInteractivities();
        }
    }

    @Override
    public void getInteractivity(final onGetInteractivity getInteractivity, int id) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            Ion.with(context)
                    .load(Utils.getUrlApi(Globals.API_INTERACTIVITIES + id + "/", true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<InteractivityComplete>() {
                    })
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (result == null) {
                            Log.d("INTERACTIVITY", "ERROR:" + e);
                            getInteractivity.onErrorGetInteractivity();
                        } else {
                            Log.d("INTERACTIVITY", "CODE->" + result.getHeaders().code());
                            if (result.getHeaders().code() == 401) {
                                Log.d("INTERACTIVITY", "TOKEN CADUCADO");
                                getInteractivity.onErrorGetInteractivity();
                            } else if (result.getHeaders().code() == 200) {
                                Log.d("INTERACTIVITY", "CORRECTO");
                                getInteractivity.onSuccessGetInteractivity(result.getResult());
                            } else {
                                getInteractivity.onErrorGetInteractivity();
                            }
                        }

                    });
        } else {
            getInteractivity.onErrorGetInteractivity();
        }
    }
}
