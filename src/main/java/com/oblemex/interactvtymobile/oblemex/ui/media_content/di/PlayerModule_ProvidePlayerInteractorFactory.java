/*
 * Dagger factory for IPlayerInteractor. On every call, get() pulls an ApiService from its provider
 * and hands it to the module's providePlayerInteractor. It holds only the module and that
 * provider, so no interactor is cached here.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerModule_ProvidePlayerInteractorFactory implements Factory<IPlayerInteractor> {
  private final PlayerModule module;

  // Resolved in get(), not at construction, so creating the factory does not build an ApiService.
  private final Provider<ApiService> apiServiceProvider;

  public PlayerModule_ProvidePlayerInteractorFactory(PlayerModule module,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public IPlayerInteractor get() {
    return providePlayerInteractor(module, apiServiceProvider.get());
  }

  public static PlayerModule_ProvidePlayerInteractorFactory create(PlayerModule module,
      Provider<ApiService> apiServiceProvider) {
    return new PlayerModule_ProvidePlayerInteractorFactory(module, apiServiceProvider);
  }

  public static IPlayerInteractor providePlayerInteractor(PlayerModule instance,
      ApiService apiService) {
    // Throws if the module returns null, so a null interactor never reaches the presenter binding.
    return Preconditions.checkNotNullFromProvides(instance.providePlayerInteractor(apiService));
  }
}
