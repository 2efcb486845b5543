/*
 * Builds the search presenter. It takes an interactor from its provider and hands it to the
 * module, which pairs it with the module's view; a null result throws.
 */
package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor;
import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchModule_ProvideSearchPresenterFactory implements Factory<ISearchPresenter> {
  private final SearchModule module;

  // Queried on each get(), so whether presenters share an interactor depends on this provider's
  // caching.
  private final Provider<ISearchInteractor> interactorProvider;

  public SearchModule_ProvideSearchPresenterFactory(SearchModule module,
      Provider<ISearchInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ISearchPresenter get() {
    // Builds a new presenter on every call. Single-instance reuse is the job of the scoped
    // component, not this factory.
    return provideSearchPresenter(module, interactorProvider.get());
  }

  public static SearchModule_ProvideSearchPresenterFactory create(SearchModule module,
      Provider<ISearchInteractor> interactorProvider) {
    return new SearchModule_ProvideSearchPresenterFactory(module, interactorProvider);
  }

  public static ISearchPresenter provideSearchPresenter(SearchModule instance,
      ISearchInteractor interactor) {
    // The view comes from the module, the interactor from the argument. A null from the module
    // fails here instead of reaching the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchPresenter(interactor));
  }
}
