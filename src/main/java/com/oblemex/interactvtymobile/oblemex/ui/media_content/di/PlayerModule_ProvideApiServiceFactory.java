/*
 * Dagger factory for the ApiService binding. Each get() calls the module's provideApiService, and
 * the factory keeps no instance of its own, so every call reaches the module again.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final PlayerModule module;

  public PlayerModule_ProvideApiServiceFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideApiService(module);
  }

  public static PlayerModule_ProvideApiServiceFactory create(PlayerModule module) {
    return new PlayerModule_ProvideApiServiceFactory(module);
  }

  public static ApiService provideApiService(PlayerModule instance) {
    // A null from the module method throws here at once, so it is never injected.
    return Preconditions.checkNotNullFromProvides(instance.provideApiService());
  }
}
