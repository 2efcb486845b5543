/*
 * Wraps four authenticated HTTP calls made with Ion: fetch an interactivity, post an ACR usage
 * statistic, fetch a product and fetch a resource. Each method first checks connectivity and calls
 * the listener's error method at once when offline. Otherwise it calls refreshToken, builds the
 * URL through Utils.getUrlApi, sends the Authorization header and reports the result from Ion's
 * callback. Only HTTP 200 counts as success; a null response, 401 or any other status leads to the
 * same error callback. onGetResource also picks its endpoint and parsing from the stored typeShop
 * preference.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.interactor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;

public class ListenInteractor extends ContextApplication implements ListenInteractorInterface {

    @Override
    public void onGetInteractivity(final onListenerGetInteractivity listener, String interactvity_id) {
        // context comes from ContextApplication; the same network check guards each of the four
        // calls.
        if (Utils.isNetworkAvailable(context)) {
            // refreshToken runs before getAuthHeaderToken is evaluated below, so any token it
            // stores is the one sent.
            refreshToken();
            // For an id of "42", the path is API_INTERACTIVITIES followed by "42/", passed through
            // getUrlApi.
            Ion.with(context)
                    .load(Utils.getUrlApi(Globals.API_INTERACTIVITIES + interactvity_id + "/",true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<InteractivityComplete>() {
                    })
                    .withResponse()
                    .setCallback((e, result) -> {
                        // A null response, as when the request fails with no reply, is reported as
                        // an error; the exception e itself is not examined.
                        if (result == null) {
                            listener.onErrorInteractivity();
                        } else if (result.getHeaders().code() == 401) {
                            listener.onErrorInteractivity();
                        } else if (result.getHeaders().code() == 200) {
                            listener.onSuccessInteractivity(result.getResult());
                        } else {
                            listener.onErrorInteractivity();
                        }
                    });
        } else {
            listener.onErrorInteractivity();
        }
    }

    @Override
    public void onSendACR(final onSendACRInterface listener, String device, String id, String type) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            // Request body: the device id and type from the caller, a fixed "use" value of "USE",
            // and the interactivity id.
            JsonObject json = new JsonObject();
            json.addProperty("device", device);
            json.addProperty("type", type);
            json.addProperty("use", "USE");
            json.addProperty("interactivity_id", id);
            Ion.with(context)
                    .load(Utils.getUrlApi(Globals.API_INTERACTIVITY_STATISTIC, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (result == null) {
                            listener.onErrorSendACR();
                        } else if (result.getHeaders().code() == 401) {
                            listener.onErrorSendACR();
                        } else if (result.getHeaders().code() == 200) {
                            listener.onSuccessSendACR();
                        } else {
                            listener.onErrorSendACR();
                        }
                    });

        } else {
            listener.onErrorSendACR();
        }
    }

    @Override
    public void onGetProduct(final OnGetProductInterface listener, String id) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            Ion.with(context)
                    .load(Utils.getUrlApi(Globals.API_PRODUCT + id + "/", true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<IndProduct>() {
                    })
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (result == null) {
                            listener.onErrorGetProduct();
                        } else if (result.getHeaders().code() == 401) {
                            listener.onErrorGetProduct();
                        } else if (result.getHeaders().code() == 200) {
                            listener.onSuccessGetProduct(result.getResult());
                        } else {
                            listener.onErrorGetProduct();
                        }
                    });
        } else {
            listener.onErrorGetProduct();
        }
    }

    @Override
    public void onGetResource(final OnGetResourceInterface listener, String id) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            // typeShop is read once and captured by the callback, so parsing always matches the
            // endpoint this call chose, even if the preference changes mid-request.
            String type = Utils.getPreferencesString("typeShop");
            // For id "7", typeShop "A2C" gives API_SHOP_PRODUCTS + "?id=7&params=force_all"; any
            // other value, including null, gives API_RESOURCES + "7/".
            String url = ("A2C".equals(type)) ? Globals.API_SHOP_PRODUCTS + "?id=" + id + "&params=force_all" : Globals.API_RESOURCES + id + "/";
            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (result == null) {
                            listener.onErrorGetResource();
                        } else if (result.getHeaders().code() == 401) {
                            listener.onErrorGetResource();
                        } else if (result.getHeaders().code() == 200) {
                            // getAsJsonObject throws ClassCastException when "product" is not a
                            // JSON object; that case is reported as a resource error.
                            try {
                                Gson gson = new Gson();
                                Type element;
                                if ("A2C".equals(type)) {
                                    element = new TypeToken<ProductApi2Cart>() {
                                    }.getType();
                                    // The shop-format reply is the product itself; it is converted
                                    // to the app's Product through Utils.productApi2CartToProduct
                                    // with false.
                                    ProductApi2Cart a2cProduct = gson.fromJson(result.getResult(), element);
                                    listener.onSuccessGetResource(Utils.productApi2CartToProduct(a2cProduct, false));
                                } else {
                                    // The resources endpoint wraps the product under a "product"
                                    // key; that object is turned back into a string and parsed as
                                    // Product.
                                    JsonObject productJson = result.getResult().getAsJsonObject("product");
                                    element = new TypeToken<Product>() {
                                    }.getType();
                                    Product product = gson.fromJson(productJson.toString(), element);
                                    listener.onSuccessGetResource(product);
                                }
                            } catch (ClassCastException e2) {
                                listener.onErrorGetResource();
                            }
                        } else {
                            listener.onErrorGetResource();
                        }
                    });
        } else {
            listener.onErrorGetResource();
        }
    }
}
