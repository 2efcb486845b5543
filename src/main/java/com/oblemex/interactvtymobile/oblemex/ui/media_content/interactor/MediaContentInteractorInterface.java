/*
 * Defines the media content interactor: request methods, each paired with a callback interface
 * through which the result returns asynchronously. The error callbacks for the content list,
 * content and category carry an int code, while the other error callbacks carry none. setLastSeen
 * and setSecondView take no listener, so callers get no result from them.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor;

import com.android.billingclient.api.SkuDetails;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.FavoriteResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.SecondView;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;

import java.util.ArrayList;

public interface MediaContentInteractorInterface {

    interface OnGetContentList {
        void onSuccessGetContentList(ContentResult result);

        /**
         * The code is the HTTP status when it is not 200, or 0 when offline or when no response
         * arrived.
         */
        void onErrorGetContentList(int code);
    }

    interface OnGetContent {
        void onSuccesGetContent(Content result);

        void onErrorOnGetContent(int code);
    }

    interface OnGetCategory {
        void onSuccessGetCategory(ContentCategory result);

        void onErrorGetCategory(int code);
    }

    interface OnGetTest {
        void onSuccessGetTest(Test result);

        void onErrorGetTest();
    }

    interface OnGetPlain {
        void onSuccessGetPlain(Plain result);

        void onErrorGetPlain();
    }

    interface OnGetAds {
        void onSuccessGetAds(ArrayList<Ad> result);

        void onErrorGetAds();
    }

    interface OnChangeFavorite {
        /**
         * Called only when the server answers 201.
         */
        void onSuccessChangeFavorite(FavoriteResponse result);

        void onErrorChangeFavorite();
    }

    interface OnDeleteFavorite {
        /**
         * Called only on a 204 response. No body is passed on.
         */
        void onSuccessDeleteeFavorite();

        void onErrorDeleteFavorite();
    }

    interface OnGetProductRevenueCat {
        /**
         * Receives the first SkuDetails from the product lookup.
         */
        void onSuccessGetProduct(SkuDetails skuDetails);

        /**
         * Called for a lookup error and also for an empty or null product list.
         */
        void onErrorGetProduct();
    }

    void changeFavorite(boolean isFavorite, int idContent, OnChangeFavorite listener);

    void deleteFavorite(int favoriteId, OnDeleteFavorite listener);

    void setLastSeen(int contentId);

    void setSecondView(SecondView secondView);

    void getContentList(OnGetContentList listener, String language);

    void getContent(OnGetContent listener, int id);

    void getCategory(OnGetCategory listener, int id);

    void getTest(OnGetTest listener, int id);

    void getProductRevenueCat(OnGetProductRevenueCat listener, String productId);

    void getPlain(OnGetPlain listener, int id);

    void getAds(OnGetAds listener, int contentId);
}
