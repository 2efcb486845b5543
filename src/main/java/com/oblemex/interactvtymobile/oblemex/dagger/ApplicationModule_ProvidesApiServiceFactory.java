/*
 * Lets the component obtain an ApiService. get() calls the module's providesApiService, and
 * checkNotNullFromProvides throws if that returns null. The factory keeps no instance itself; the
 * single instance comes from the component's @Singleton scoping around it.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvidesApiServiceFactory implements Factory<ApiService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesApiServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return providesApiService(module);
  }

  public static ApplicationModule_ProvidesApiServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesApiServiceFactory(module);
  }

  public static ApiService providesApiService(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesApiService());
  }
}
