/*
 * Builds the search interactor. It pulls an ApiService from its provider and passes it to the
 * module's provider method, and throws if the result is null.
 */
package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchModule_ProvideSearchInteractorFactory implements Factory<ISearchInteractor> {
  private final SearchModule module;

  // Asked for a service on every get(), so interactors share one service only if this provider
  // caches.
  private final Provider<ApiService> apiServiceProvider;

  public SearchModule_ProvideSearchInteractorFactory(SearchModule module,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ISearchInteractor get() {
    // No caching: each call fetches a service and wraps it in a new interactor.
    return provideSearchInteractor(module, apiServiceProvider.get());
  }

  public static SearchModule_ProvideSearchInteractorFactory create(SearchModule module,
      Provider<ApiService> apiServiceProvider) {
    return new SearchModule_ProvideSearchInteractorFactory(module, apiServiceProvider);
  }

  public static ISearchInteractor provideSearchInteractor(SearchModule instance,
      ApiService apiService) {
    // The module only forwards the service to the interactor's constructor. The null check turns a
    // null return into an immediate exception.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchInteractor(apiService));
  }
}
