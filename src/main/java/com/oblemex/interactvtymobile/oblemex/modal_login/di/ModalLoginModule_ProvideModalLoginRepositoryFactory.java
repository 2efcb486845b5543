/*
 * Adapts the module's repository method into a Dagger Factory. get() asks both providers for a
 * service on every call and passes them with the module to the static helper. The helper calls the
 * module and rejects a null result. The factory caches nothing: caching comes from the DoubleCheck
 * wrapper that DaggerModalLoginComponent puts around it.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login.di;

import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginRepository;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.retrofit.AuthService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ModalLoginModule_ProvideModalLoginRepositoryFactory implements Factory<IModalLoginRepository> {
  private final ModalLoginModule module;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<ApiService> apiServiceProvider;

  public ModalLoginModule_ProvideModalLoginRepositoryFactory(ModalLoginModule module,
      Provider<AuthService> authServiceProvider, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.authServiceProvider = authServiceProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public IModalLoginRepository get() {
    // With no outer cache, each call here would build a new repository from whatever the two
    // providers return at that moment.
    return provideModalLoginRepository(module, authServiceProvider.get(), apiServiceProvider.get());
  }

  public static ModalLoginModule_ProvideModalLoginRepositoryFactory create(ModalLoginModule module,
      Provider<AuthService> authServiceProvider, Provider<ApiService> apiServiceProvider) {
    return new ModalLoginModule_ProvideModalLoginRepositoryFactory(module, authServiceProvider, apiServiceProvider);
  }

  public static IModalLoginRepository provideModalLoginRepository(ModalLoginModule instance,
      AuthService authService, ApiService apiService) {
    // Throws a NullPointerException if the module method returns null, so callers never receive a
    // null repository.
    return Preconditions.checkNotNullFromProvides(instance.provideModalLoginRepository(authService, apiService));
  }
}
