/*
 * Forwards each screen request to one MediaContentInteractor, passing itself as the callback, and
 * routes every answer to whichever of its view fields is set. Routing is fixed per callback. List
 * and category answers go only to the two list views, and test, plain, ad and favourite answers
 * only to the detail screen. Content and product answers go to more than one view. A view type
 * that a callback does not handle simply receives nothing.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.present;

import com.android.billingclient.api.SkuDetails;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.FavoriteResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.MediaContentInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.MediaContentInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragmentInterface;

import java.util.ArrayList;

/**
 * Presenter of the content screens over MediaContentInteractor. It is built for one kind of view
 * (the root list, a category screen or the content detail) and answers only on that view; the
 * other two stay null.
 * <p>
 * A content that fails to load reaches the list views as showMedia(null) and the detail screen
 * as errorGetMediaContent(); a failed list or category reaches the list views as
 * showErrorMessage(code).
 */
public class MediaContentPresent implements MediaContentPresentInterface,
        MediaContentInteractorInterface.OnGetContentList,
        MediaContentInteractorInterface.OnGetContent,
        MediaContentInteractorInterface.OnGetCategory,
        MediaContentInteractorInterface.OnGetTest,
        MediaContentInteractorInterface.OnGetPlain,
        MediaContentInteractorInterface.OnGetAds,
        MediaContentInteractorInterface.OnChangeFavorite,
        MediaContentInteractorInterface.OnDeleteFavorite,
        MediaContentInteractorInterface.OnGetProductRevenueCat {

    /**
     * One interactor per presenter; each request below passes this presenter as the callback, so
     * the interactor's answers come back here.
     */
    private final MediaContentInteractorInterface interactor = new MediaContentInteractor();
    private MediaContentFragmentInterface fragmentView;
    private ContentListActivityInterface contentListView;
    private MediaContentActivityInterface mediaContentView;

    /**
     * A null argument would leave all three view fields null, so every answer would then be
     * dropped.
     */
    public MediaContentPresent(MediaContentFragmentInterface view) {
        this.fragmentView = view;
    }

    public MediaContentPresent(ContentListActivityInterface view) {
        this.contentListView = view;
    }

    public MediaContentPresent(MediaContentActivityInterface view) {
        this.mediaContentView = view;
    }

    // ---- Requests ----

    @Override
    public void getContentList(String language) {
        // The language string goes to the interactor unchanged; the answer returns through
        // onSuccessGetContentList or onErrorGetContentList.
        interactor.getContentList(this, language);
    }

    @Override
    public void getCategory(int id) {
        // Answers through onSuccessGetCategory or onErrorGetCategory, which reach only the list
        // views.
        interactor.getCategory(this, id);
    }

    @Override
    public void getContent(int id) {
        // Answers through onSuccesGetContent or onErrorOnGetContent, which reach all three view
        // types.
        interactor.getContent(this, id);
    }

    @Override
    public void getProductRevenueCat(String productId) {
        // Answers through onSuccessGetProduct or onErrorGetProduct, which reach the category and
        // detail screens but never the root fragment.
        interactor.getProductRevenueCat(this, productId);
    }

    @Override
    public void setLastSeen(int contentId) {
        // No callback is passed, so this presenter hears nothing back about this call.
        interactor.setLastSeen(contentId);
    }

    @Override
    public void getAds(int contentId) {
        interactor.getAds(this, contentId);
    }

    @Override
    public void changeFavorite(boolean isFavorite, int contentId) {
        // isFavorite is passed through unchanged, but onSuccessChangeFavorite always sets the icon
        // to favourite, whatever value was sent.
        interactor.changeFavorite(isFavorite, contentId, this);
    }

    @Override
    public void deleteFavorite(int favoriteId) {
        interactor.deleteFavorite(favoriteId, this);
    }

    @Override
    public void getPlain(int id) {
        // Plain and test answers go only to the detail screen; from a list view they are dropped.
        interactor.getPlain(this, id);
    }

    @Override
    public void getTest(int id) {
        interactor.getTest(this, id);
    }

    // ---- Answers ----

    @Override
    public void onSuccessGetContentList(ContentResult result) {
        // Both list views are checked, so a presenter built for the detail screen drops the list
        // without any call.
        if (fragmentView != null) fragmentView.showContentMedia(result);
        if (contentListView != null) contentListView.showContentMedia(result);
    }

    @Override
    public void onErrorGetContentList(int code) {
        if (fragmentView != null) fragmentView.showErrorMessage(code);
        if (contentListView != null) contentListView.showErrorMessage(code);
    }

    @Override
    public void onSuccesGetContent(Content result) {
        if (fragmentView != null) fragmentView.showMedia(result);
        if (contentListView != null) contentListView.showMedia(result);
        if (mediaContentView != null) mediaContentView.goToMediaContent(result);
    }

    @Override
    public void onErrorOnGetContent(int code) {
        if (fragmentView != null) fragmentView.showMedia(null);
        if (contentListView != null) contentListView.showMedia(null);
        // The status code is not forwarded to any view.
        if (mediaContentView != null) mediaContentView.errorGetMediaContent();
    }

    @Override
    public void onSuccessGetCategory(ContentCategory result) {
        if (fragmentView != null) fragmentView.successGetCategory(result);
        if (contentListView != null) contentListView.successGetCategory(result);
    }

    @Override
    public void onErrorGetCategory(int code) {
        // A failed category reuses showErrorMessage, so from the call alone a list view cannot
        // tell a failed category from a failed list.
        if (fragmentView != null) fragmentView.showErrorMessage(code);
        if (contentListView != null) contentListView.showErrorMessage(code);
    }

    @Override
    public void onSuccessGetTest(Test result) {
        if (mediaContentView != null) mediaContentView.successGetTest(result);
    }

    @Override
    public void onErrorGetTest() {
        if (mediaContentView != null) mediaContentView.errorGetTest();
    }

    @Override
    public void onSuccessGetPlain(Plain result) {
        if (mediaContentView != null) mediaContentView.successGetPlain(result);
    }

    @Override
    public void onErrorGetPlain() {
        if (mediaContentView != null) mediaContentView.onErrorGetPlain();
    }

    @Override
    public void onSuccessGetAds(ArrayList<Ad> result) {
        if (mediaContentView != null) mediaContentView.onSuccessGetAds(result);
    }

    @Override
    public void onErrorGetAds() {
        if (mediaContentView != null) mediaContentView.onErrorGetAds();
    }

    /**
     * The new favourite record's id is kept on the view first, so a later tap deletes it.
     */
    @Override
    public void onSuccessChangeFavorite(FavoriteResponse result) {
        if (mediaContentView != null) {
            // A null result still flips the icon and shows success, but leaves the view's previous
            // favourite id in place.
            if (result != null) mediaContentView.setContentFavoriteId(result.getId());
            mediaContentView.changeFavoriteIcon(true);
            mediaContentView.showSuccessChangeFavoriteIcon();
        }
    }

    @Override
    public void onErrorChangeFavorite() {
        if (mediaContentView != null) mediaContentView.showErrorChangeFavoriteIcon();
    }

    /**
     * The favourite record is gone, so the content goes back to "not favourite" (id 0).
     */
    @Override
    public void onSuccessDeleteeFavorite() {
        if (mediaContentView != null) {
            // The id is reset before the icon changes, in the same order as
            // onSuccessChangeFavorite, so the id and the icon agree by the time showDeleteFavorite
            // runs.
            mediaContentView.setContentFavoriteId(0);
            mediaContentView.changeFavoriteIcon(false);
            mediaContentView.showDeleteFavorite();
        }
    }

    @Override
    public void onErrorDeleteFavorite() {
        if (mediaContentView != null) mediaContentView.showDeleteFavoriteError();
    }

    @Override
    public void onSuccessGetProduct(SkuDetails skuDetails) {
        // The root fragment never receives a product answer, even when the presenter was built for
        // it.
        if (contentListView != null) contentListView.onSuccessGetProduct(skuDetails);
        if (mediaContentView != null) mediaContentView.onSuccessGetProduct(skuDetails);
    }

    @Override
    public void onErrorGetProduct() {
        if (contentListView != null) contentListView.onErrorGetProduct();
        if (mediaContentView != null) mediaContentView.onErrorGetProduct();
    }
}
