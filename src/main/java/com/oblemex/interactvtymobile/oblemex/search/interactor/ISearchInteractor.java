/*
 * Declares the search screen's three server lookups. Each one reports back through its own
 * listener type, which has one success method and one error method.
 */
package com.oblemex.interactvtymobile.oblemex.search.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;

import java.util.List;

/**
 * Server calls of the search screen. Each listener is called once, on the main thread.
 */
public interface ISearchInteractor {

    interface OnSearchContent {
        void onSuccessSearchContent(List<ContentCategory> contentList);

        void onErrorSearchContent();
    }

    interface OnGetCategory {
        void onSuccessGetCategory(ContentCategory category);

        void onErrorGetCategory();
    }

    interface OnGetContent {
        void onSuccessGetContent(Content content);

        void onErrorGetContent();
    }

    /**
     * The query goes unchanged into the search parameter. The implementation, not the caller,
     * picks the language sent with it.
     */
    void searchContent(OnSearchContent listener, String query);

    /**
     * id fills the path segment of the category URL, so it is sent as given.
     */
    void getCategory(OnGetCategory listener, String id);

    /**
     * id fills the path segment of the content URL.
     */
    void getContent(OnGetContent listener, String id);
}
