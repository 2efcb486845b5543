package com.oblemex.interactvtymobile.oblemex.search.presenter;

/**
 * Search actions of the search screen. Results come back through the view's callbacks.
 */
public interface ISearchPresenter {

    void searchContent(String query);

    void getCategory(String id);

    void getContent(String id);
}
