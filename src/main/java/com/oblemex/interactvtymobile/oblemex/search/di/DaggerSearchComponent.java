/*
 * Wires the search screen from one required SearchModule. The builder checks the module, and
 * initialize creates providers in dependency order: the API service, then the interactor from it,
 * then the presenter from the interactor. Each provider is wrapped in DoubleCheck, so there is one
 * instance of each per component. inject sets that presenter on the fragment.
 */
package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor;
import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter;
import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment;
import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerSearchComponent implements SearchComponent {
  private final DaggerSearchComponent searchComponent = this;

  private Provider<ApiService> provideApiServiceProvider;

  private Provider<ISearchInteractor> provideSearchInteractorProvider;

  private Provider<ISearchPresenter> provideSearchPresenterProvider;

  private DaggerSearchComponent(SearchModule searchModuleParam) {

      initialize(searchModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final SearchModule searchModuleParam) {
    this.provideApiServiceProvider = DoubleCheck.provider(SearchModule_ProvideApiServiceFactory.create(searchModuleParam));
    // Depends on provideApiServiceProvider, assigned on the line before. Swapping these lines
    // would pass null into the factory.
    this.provideSearchInteractorProvider = DoubleCheck.provider(SearchModule_ProvideSearchInteractorFactory.create(searchModuleParam, provideApiServiceProvider));
    this.provideSearchPresenterProvider = DoubleCheck.provider(SearchModule_ProvideSearchPresenterFactory.create(searchModuleParam, provideSearchInteractorProvider));
  }

  @Override
  public void inject(SearchFragment searchFragment) {
    injectSearchFragment(searchFragment);
  }

  private SearchFragment injectSearchFragment(SearchFragment instance) {
    // Every fragment injected through the same component instance gets the same presenter object.
    SearchFragment_MembersInjector.injectPresenter(instance, provideSearchPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private SearchModule searchModule;

    private Builder() {
    }

    public Builder searchModule(SearchModule searchModule) {
      // Rejects a null module here, before build() is ever reached.
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }

    public SearchComponent build() {
      // Throws if searchModule() was never called.
      Preconditions.checkBuilderRequirement(searchModule, SearchModule.class);
      return new DaggerSearchComponent(searchModule);
    }
  }
}
