/*
 * Produces the modal login AuthService by calling the module's provider method, and throws at once
 * if that method returns null.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.AuthService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ModalLoginModule_ProvideAuthServiceFactory implements Factory<AuthService> {
  private final ModalLoginModule module;

  public ModalLoginModule_ProvideAuthServiceFactory(ModalLoginModule module) {
    this.module = module;
  }

  @Override
  public AuthService get() {
    // Nothing is cached here: each get() builds a new AuthClient service, so single-instance reuse
    // rests on the component's scoping.
    return provideAuthService(module);
  }

  public static ModalLoginModule_ProvideAuthServiceFactory create(ModalLoginModule module) {
    return new ModalLoginModule_ProvideAuthServiceFactory(module);
  }

  public static AuthService provideAuthService(ModalLoginModule instance) {
    // The static form can be called without a factory instance, and a null from provideAuthService
    // fails here rather than later.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthService());
  }
}
