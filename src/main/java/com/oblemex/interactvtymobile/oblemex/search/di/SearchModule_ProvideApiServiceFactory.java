/*
 * Produces the search screen's ApiService from the module's provider method, and throws if that
 * method gives null.
 */
package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SearchModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final SearchModule module;

  public SearchModule_ProvideApiServiceFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    // Each get() builds a new service through the module, since this factory keeps no instance.
    return provideApiService(module);
  }

  public static SearchModule_ProvideApiServiceFactory create(SearchModule module) {
    return new SearchModule_ProvideApiServiceFactory(module);
  }

  public static ApiService provideApiService(SearchModule instance) {
    // The static form allows providing without a factory object, and the null check fails fast on
    // a null service.
    return Preconditions.checkNotNullFromProvides(instance.provideApiService());
  }
}
