/*
 * Produces the modal login ApiService by calling the module's provider method, and throws at once
 * if that method returns null.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ModalLoginModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final ModalLoginModule module;

  public ModalLoginModule_ProvideApiServiceFactory(ModalLoginModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    // Does no caching itself: every get() builds a new client, so a single instance depends on the
    // component's scoping.
    return provideApiService(module);
  }

  public static ModalLoginModule_ProvideApiServiceFactory create(ModalLoginModule module) {
    return new ModalLoginModule_ProvideApiServiceFactory(module);
  }

  public static ApiService provideApiService(ModalLoginModule instance) {
    // The static form lets callers provide without a factory object, and the null check turns a
    // null result into an immediate error.
    return Preconditions.checkNotNullFromProvides(instance.provideApiService());
  }
}
