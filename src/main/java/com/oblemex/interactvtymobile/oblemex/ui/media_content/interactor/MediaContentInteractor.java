/*
 * Loads media content data from the backend with Ion and reports each result to a listener from
 * MediaContentInteractorInterface. It also posts favorite, last-seen and watched-second updates,
 * and looks up a one-time product through the RevenueCat purchases client. Before each request it
 * calls the inherited refreshToken and then sends Utils.getAuthHeaderToken as the Authorization
 * header. The read methods check network availability first, but the write methods do not. Success
 * depends on one exact status code: 200 for reads, 201 for adding a favorite and 204 for deleting
 * one.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor;

import android.location.Location;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.FavoriteResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.SecondView;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.ion.Ion;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.GetSkusResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaContentInteractor extends ContextApplication implements MediaContentInteractorInterface {

    @Override
    public void getProductRevenueCat(MediaContentInteractorInterface.OnGetProductRevenueCat listener, String productId) {
        // Only one product id is requested. Only the first SkuDetails returned is passed on, and a
        // null or empty list is reported with the same error callback as onError.
        OblemexApp.appPurchases.getNonSubscriptionSkus(Arrays.asList(productId), new GetSkusResponseListener() {
            @Override
            public void onReceived(List<SkuDetails> skuDetails) {
                if(skuDetails != null && skuDetails.size() > 0)
                    listener.onSuccessGetProduct(skuDetails.get(0));
                else
                    listener.onErrorGetProduct();
            }

            @Override
            public void onError(PurchasesError error) {
                listener.onErrorGetProduct();
            }
        });
    }

    @Override
    public void getContentList(OnGetContentList listener, String language) {
        // When offline, no request is sent and the error code is 0. Code 0 is also used when Ion
        // returns no response, so callers cannot tell these two cases apart.
        if(Utils.isNetworkAvailable(context)) {
            refreshToken();

            // For language "es" this gives API_CATEGORY_CONTENT +
            // "?root=true&page_size=1000&language=es", which asks for the root categories in one
            // page of up to 1000 items.
            String params = String.format("%s?root=true&page_size=1000&language=%s", Globals.API_CATEGORY_CONTENT, language);

            // Coordinates are added only outside the Cepsa flavor. The location is used without a
            // null check, so Utils.getLocation must return one here.
            if (!Utils.isCepsaFlavor()) {
                Location location = Utils.getLocation();
                params += String.format("&latitude=%s&longitude=%s", location.getLatitude(), location.getLongitude());
            }

            // The preview flag starts with "&" because the query string has already started with
            // root.
            if(Utils.isCanalsurFlavor())
                params += "&preview=1";

            // The callback runs asynchronously. The exception e is not examined; a null result is
            // the only sign of a failed request.
            Ion.with(context)
                    .load(Utils.getUrlApi(params, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<ContentResult>() {
                    })
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (result != null) {
                            // Any status other than 200, including other 2xx codes, is passed to
                            // the listener as an error with that status code.
                            if (result.getHeaders().code() == 200) {
                                listener.onSuccessGetContentList(result.getResult());
                            } else
                                listener.onErrorGetContentList(result.getHeaders().code());
                        } else {
                            listener.onErrorGetContentList(0);
                        }
                    });
        }else
            listener.onErrorGetContentList(0);
    }

    @Override
    public void getContent(MediaContentInteractorInterface.OnGetContent listener, int id) {
        if(Utils.isNetworkAvailable(context)) {
            refreshToken();

            // For id 42 the path is API_CONTENT + "42/".
            String url = Globals.API_CONTENT + id + "/";

            if(Utils.isCanalsurFlavor())
                url += "?preview=1";

            // The separator depends on whether preview was added, giving
            // "42/?preview=1&tmp=<millis>" or "42/?tmp=<millis>". The current time makes each
            // request URL different from the previous ones.
            url += (url.contains("?") ? "&" : "?") + "tmp=" + System.currentTimeMillis();

            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<Content>() {
                    })
                    .withResponse()
                    .setCallback((e, result) -> {
                        if (result != null) {
                            if (result.getHeaders().code() == 200) {
                                // On a 200 response the result is used without a null check, both
                                // in this log line and in the callback.
                                Utils.log("second view " + result.getResult().getSecond_view());
                                listener.onSuccesGetContent(result.getResult());
                            } else
                                listener.onErrorOnGetContent(result.getHeaders().code());
                        } else {
                            listener.onErrorOnGetContent(0);
                        }
                    });
        }else
            listener.onErrorOnGetContent(0);
    }

    @Override
    public void getCategory(OnGetCategory listener, int id) {
        if(Utils.isNetworkAvailable(context)){
            refreshToken();

            // Unlike getContentList, coordinates are always added here whatever the flavor, and
            // the location must be non-null. For id 7 the URL is API_CATEGORY_CONTENT +
            // "7/?latitude=…&longitude=…".
            Location mLocation = Utils.getLocation();
            String params = String.format("%s%s/?latitude=%s&longitude=%s",
                    Globals.API_CATEGORY_CONTENT,
                    id,
                    mLocation.getLatitude(),
                    mLocation.getLongitude());

            if(Utils.isCanalsurFlavor())
                params += "&preview=1";

            Ion.with(context)
                    .load(Utils.getUrlApi(params, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<ContentCategory>(){})
                    .withResponse()
                    .setCallback((e, result) -> {
                        if(result != null) {
                            if(result.getHeaders().code() == 200){
                                listener.onSuccessGetCategory(result.getResult());
                            }else{
                                listener.onErrorGetCategory(result.getHeaders().code());
                            }
                        }else {
                            listener.onErrorGetCategory(0);
                        }
                    });
        }else {
            listener.onErrorGetCategory(0);
        }
    }

    @Override
    public void getTest(OnGetTest listener, int idTest) {
        if(Utils.isNetworkAvailable(context)){
            refreshToken();

            // onErrorGetTest takes no code, so being offline, getting no response and getting a
            // non-200 status all reach the listener the same way.
            Ion.with(context)
                    .load(Utils.getUrlApi(Globals.API_TEST + idTest + "/", true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<Test>(){})
                    .withResponse()
                    .setCallback((e, result) -> {
                        if(result != null){
                            if(result.getHeaders().code() == 200){
                                listener.onSuccessGetTest(result.getResult());
                            }else {
                                listener.onErrorGetTest();
                            }
                        }else {
                            listener.onErrorGetTest();
                        }
                    });
        }else {
            listener.onErrorGetTest();
        }
    }

    @Override
    public void getPlain(OnGetPlain listener, int idPlain) {
        if(Utils.isNetworkAvailable(context)){
            refreshToken();

            // Like getTest, every failure goes to one error callback with no status code.
            Ion.with(context)
                    .load(Utils.getUrlApi(Globals.API_PLAIN + idPlain + "/", true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<Plain>(){})
                    .withResponse()
                    .setCallback((e, result) -> {
                        if(result != null){
                            if(result.getHeaders().code() == 200){
                                listener.onSuccessGetPlain(result.getResult());
                            }else {
                                listener.onErrorGetPlain();
                            }
                        }else {
                            listener.onErrorGetPlain();
                        }
                    });
        }else {
            listener.onErrorGetPlain();
        }
    }

    @Override
    public void getAds(OnGetAds listener, int contentId) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();

            // The content id is added directly to API_ADS, with no trailing slash and no query
            // string.
            String url = Globals.API_ADS + contentId;

            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<ArrayList<Ad>>(){})
                    .withResponse()
                    .setCallback((exception, result) -> {
                        if(result != null){
                            if(result.getHeaders().code() == 200){
                                listener.onSuccessGetAds(result.getResult());
                            }else {
                                listener.onErrorGetAds();
                            }
                        }else {
                            listener.onErrorGetAds();
                        }
                    });
        }else {
            listener.onErrorGetAds();
        }
    }

    @Override
    public void changeFavorite(boolean isFavorite, int idContent, OnChangeFavorite listener) {
        // There is no network check here. When offline, Ion returns no response and the listener
        // gets onErrorChangeFavorite.
        refreshToken();

        JsonObject object = new JsonObject();
        // The body holds only the content id, for example {"content": 42}.
        object.addProperty("content", idContent);

        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_FAVORITE, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(object)
                .as(new TypeToken<FavoriteResponse>(){})
                .withResponse()
                .setCallback((e, result) -> {
                    if(result == null)
                        listener.onErrorChangeFavorite();
                    else {
                        // Only 201 counts as success. A 200 response also goes to the error
                        // callback.
                        if(result.getHeaders().code() == 201){
                            listener.onSuccessChangeFavorite(result.getResult());
                        }else
                            listener.onErrorChangeFavorite();
                    }
                });
    }

    @Override
    public void deleteFavorite(int favoriteId, OnDeleteFavorite listener) {
        refreshToken();

        // The DELETE method is given explicitly, and the path ends with the favorite's id and a
        // slash.
        Ion.with(context)
                .load("DELETE", Utils.getUrlApi(Globals.API_FAVORITE + favoriteId + "/", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if(result == null)
                        listener.onErrorDeleteFavorite();
                    else {
                        // Only 204 counts as success. The response body is read as a string and
                        // then ignored.
                        if(result.getHeaders().code() == 204){
                            listener.onSuccessDeleteeFavorite();
                        }else
                            listener.onErrorDeleteFavorite();
                    }
                });
    }

    @Override
    public void setLastSeen(int contentId) {
        // This call has no listener, so the caller never learns the result. Success and failure
        // are only logged, with the exception when there is no response.
        refreshToken();

        JsonObject object = new JsonObject();
        object.addProperty("content", contentId);

        Ion.with(context)
                .load(Utils.getUrlApi(Globals.API_LAST_SEEN, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(object)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if(result == null)
                        Utils.log("LASTSEEN ERROR", e);
                    else
                        Utils.log("LASTSEEN: " + result.getResult());
                });
    }

    @Override
    public void setSecondView(SecondView secondView) {
        refreshToken();

        // The body is built from the three fields of the SecondView, so secondView must not be
        // null.
        JsonObject object = new JsonObject();
        object.addProperty("content", secondView.getContent());
        object.addProperty("resource", secondView.getResource());
        object.addProperty("second", secondView.getSecond());

        // POST is given explicitly. As with setLastSeen, the result is only logged.
        Ion.with(context)
                .load("POST", Utils.getUrlApi(Globals.API_SECONDS_VIEW, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(object)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    if(result == null)
                        Utils.log("Set second view ERROR", e);
                    else
                        Utils.log("Set second view: " + result.getResult());
                });
    }
}
