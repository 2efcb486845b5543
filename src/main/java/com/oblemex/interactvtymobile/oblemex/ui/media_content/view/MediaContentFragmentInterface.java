package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;

/**
 * A screen that lists the root content categories and opens their items (HomeFragment and the
 * legacy MediaContentFragment).
 */
public interface MediaContentFragmentInterface {

    /**
     * The root list or a category could not be loaded. errorCode is the HTTP status, or 0 when
     * offline or when no answer arrived.
     */
    void showErrorMessage(int errorCode);

    void showContentMedia(ContentResult contentResult);

    /**
     * The content to open; null when it could not be loaded.
     */
    void showMedia(Content content);

    void successGetCategory(ContentCategory contentCategory);
}
