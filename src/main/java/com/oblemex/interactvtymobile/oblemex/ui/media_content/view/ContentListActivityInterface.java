package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.android.billingclient.api.SkuDetails;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;

/**
 * The content category screen: its children open through the presenter, and a premium category
 * looks up its store product.
 */
public interface ContentListActivityInterface {

    void showContentMedia(ContentResult contentResult);

    /**
     * A category could not be loaded. errorId is the HTTP status, or 0 when offline or when no
     * answer arrived.
     */
    void showErrorMessage(int errorId);

    /**
     * The content to open; null when it could not be loaded.
     */
    void showMedia(Content content);

    void successGetCategory(ContentCategory contentCategory);

    void onSuccessGetProduct(SkuDetails skuDetails);

    void onErrorGetProduct();
}
