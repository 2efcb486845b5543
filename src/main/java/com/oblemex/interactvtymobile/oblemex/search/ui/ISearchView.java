package com.oblemex.interactvtymobile.oblemex.search.ui;

import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;

import java.util.List;

/**
 * The search screen as its presenter sees it. Every callback runs on the main thread.
 */
public interface ISearchView {

    void onSuccessSearch(List<ContentCategory> contentList);

    void onErrorSearch();

    void onSuccessGetCategory(ContentCategory category);

    void onErrorGetCategory();

    void onSuccessGetContent(Content content);

    void onErrorGetContent();
}
