/*
 * Lets the component obtain a StoreFirebaseTokenInterface. get() first takes an ApiService from
 * the provider it was given, then passes it to the module's providesStoreFirebaseToken.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ApplicationModule_ProvidesStoreFirebaseTokenFactory implements Factory<StoreFirebaseTokenInterface> {
  private final ApplicationModule module;

  // The factory holds a provider rather than an ApiService, so the service is requested at each
  // get(). Under the singleton binding that yields the same instance every time.
  private final Provider<ApiService> apiServiceProvider;

  public ApplicationModule_ProvidesStoreFirebaseTokenFactory(ApplicationModule module,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public StoreFirebaseTokenInterface get() {
    return providesStoreFirebaseToken(module, apiServiceProvider.get());
  }

  public static ApplicationModule_ProvidesStoreFirebaseTokenFactory create(ApplicationModule module,
      Provider<ApiService> apiServiceProvider) {
    return new ApplicationModule_ProvidesStoreFirebaseTokenFactory(module, apiServiceProvider);
  }

  public static StoreFirebaseTokenInterface providesStoreFirebaseToken(ApplicationModule instance,
      ApiService apiService) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a null never reaches an injected field.
    return Preconditions.checkNotNullFromProvides(instance.providesStoreFirebaseToken(apiService));
  }
}
