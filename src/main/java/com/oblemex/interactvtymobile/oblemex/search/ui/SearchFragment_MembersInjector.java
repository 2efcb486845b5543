/*
 * Fills SearchFragment's presenter field from a provider of ISearchPresenter.
 */
package com.oblemex.interactvtymobile.oblemex.search.ui;

import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<ISearchPresenter> presenterProvider;

  public SearchFragment_MembersInjector(Provider<ISearchPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<ISearchPresenter> presenterProvider) {
    return new SearchFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // Takes a value from the provider on each injection; with a scoped provider that is the same
    // presenter each time.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SearchFragment instance, ISearchPresenter presenter) {
    // Writes the field directly, so presenter must stay non-private. The fragment must not use it
    // until this has run.
    instance.presenter = presenter;
  }
}
