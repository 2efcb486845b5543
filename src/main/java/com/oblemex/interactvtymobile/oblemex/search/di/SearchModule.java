/*
 * Builds the search screen's object graph. It chains an ApiService into a SearchInteractor, and
 * that interactor into a SearchPresenter bound to the view given at construction. Each provider is
 * @Singleton, so within one component the service, interactor and presenter are each created once
 * and shared.
 */
package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiClient;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor;
import com.oblemex.interactvtymobile.oblemex.search.interactor.SearchInteractor;
import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter;
import com.oblemex.interactvtymobile.oblemex.search.presenter.SearchPresenter;
import com.oblemex.interactvtymobile.oblemex.search.ui.ISearchView;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Takes the view in its constructor: the presenter is built with it, nothing attaches it later.
 */
@Module
public class SearchModule {

    /**
     * Held only to be passed to the presenter, so one module instance serves exactly one view.
     */
    private final ISearchView view;

    public SearchModule(ISearchView view) {
        this.view = view;
    }

    @Singleton
    @Provides
    ApiService provideApiService() {
        // A new client per call; reuse within the search component comes from the scope
        // annotation.
        return new ApiClient().getApiService();
    }

    @Singleton
    @Provides
    ISearchInteractor provideSearchInteractor(ApiService apiService) {
        // Receives the component's scoped ApiService, so the interactor and any other consumer
        // share one service.
        return new SearchInteractor(apiService);
    }

    @Singleton
    @Provides
    ISearchPresenter provideSearchPresenter(ISearchInteractor interactor) {
        // Pairs the stored view with the scoped interactor; the presenter needs no later attach
        // step.
        return new SearchPresenter(view, interactor);
    }
}
