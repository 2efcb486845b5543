/*
 * Sits between the search screen and the interactor. Each request method forwards to the
 * interactor with this object as the listener, and each listener callback forwards straight to the
 * matching view method. It keeps no state besides the view and the interactor, so overlapping
 * requests of one kind are not told apart, and answers reach the view in the order the interactor
 * delivers them.
 */
package com.oblemex.interactvtymobile.oblemex.search.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor;
import com.oblemex.interactvtymobile.oblemex.search.ui.ISearchView;

import java.util.List;

/**
 * Hands the search screen's requests to the interactor and its answers back to the view.
 */
public class SearchPresenter implements ISearchPresenter, ISearchInteractor.OnSearchContent,
        ISearchInteractor.OnGetCategory, ISearchInteractor.OnGetContent {

    /**
     * Fixed at construction, so every answer goes to the screen this presenter was built for.
     */
    private final ISearchView view;
    private final ISearchInteractor interactor;

    public SearchPresenter(ISearchView view, ISearchInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void searchContent(String query) {
        // Passing this as the listener is why the class implements all three listener interfaces.
        interactor.searchContent(this, query);
    }

    @Override
    public void getCategory(String id) {
        interactor.getCategory(this, id);
    }

    @Override
    public void getContent(String id) {
        interactor.getContent(this, id);
    }

    @Override
    public void onSuccessSearchContent(List<ContentCategory> contentList) {
        // Only the search pair is renamed on the way to the view (onSuccessSearchContent becomes
        // onSuccessSearch); the category and content callbacks keep their names.
        view.onSuccessSearch(contentList);
    }

    @Override
    public void onErrorSearchContent() {
        view.onErrorSearch();
    }

    @Override
    public void onSuccessGetCategory(ContentCategory category) {
        view.onSuccessGetCategory(category);
    }

    @Override
    public void onErrorGetCategory() {
        view.onErrorGetCategory();
    }

    @Override
    public void onSuccessGetContent(Content content) {
        view.onSuccessGetContent(content);
    }

    @Override
    public void onErrorGetContent() {
        view.onErrorGetContent();
    }
}
