package com.oblemex.interactvtymobile.oblemex.ui.media_content.present;

/**
 * What the content screens ask of MediaContentPresent. Each request answers on the view the
 * presenter was built with.
 */
public interface MediaContentPresentInterface {

    /**
     * The root content categories, in the given language.
     */
    void getContentList(String language);

    void getCategory(int id);

    void getContent(int id);

    void getProductRevenueCat(String productId);

    void setLastSeen(int contentId);

    void getAds(int contentId);

    /**
     * Adds the content to the user's favourites.
     */
    void changeFavorite(boolean isFavorite, int contentId);

    /**
     * Deletes a favourite by the id of its favourite record (not the content id).
     */
    void deleteFavorite(int favoriteId);

    void getPlain(int id);

    void getTest(int id);
}
