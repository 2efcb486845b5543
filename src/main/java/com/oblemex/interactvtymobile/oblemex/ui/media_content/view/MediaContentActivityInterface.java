package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.android.billingclient.api.SkuDetails;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;

import java.util.ArrayList;

/**
 * The content detail screen (MediaContentActivity). The add-to-cart answers come from
 * CartPresenter, every other answer from MediaContentPresent.
 */
public interface MediaContentActivityInterface {

    /**
     * A content fetched by id (a related item, the refresh on return, a purchase check).
     */
    void goToMediaContent(Content content);

    void errorGetMediaContent();

    void successAddProduct();

    void errorAddProduct();

    void successGetTest(Test test);

    void errorGetTest();

    void successGetPlain(Plain plain);

    void onErrorGetPlain();

    void onSuccessGetAds(ArrayList<Ad> ads);

    void onErrorGetAds();

    /**
     * favorite is true once the content has been added to the favourites.
     */
    void changeFavoriteIcon(boolean favorite);

    void showErrorChangeFavoriteIcon();

    void showSuccessChangeFavoriteIcon();

    /**
     * The id of the favourite record created for the content, needed to delete it later.
     */
    void setContentFavoriteId(int id);

    void showDeleteFavorite();

    void showDeleteFavoriteError();

    void onSuccessGetProduct(SkuDetails skuDetails);

    void onErrorGetProduct();
}
