/*
 * Builds and wires the login screen's objects from one required ModalLoginModule: the builder
 * checks the module, the constructor hands it to initialize, and initialize wraps each module
 * factory in a DoubleCheck provider so each dependency is made once per component and then reused.
 * The repository provider is built from the auth and API service providers, and the presenter
 * provider from the repository provider. For that reason the fields must be assigned in dependency
 * order. inject then pulls the presenter and sets it on the activity.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login.di;

import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginPresenter;
import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginRepository;
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginActivity;
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.retrofit.AuthService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerModalLoginComponent implements ModalLoginComponent {
  private final DaggerModalLoginComponent modalLoginComponent = this;

  private Provider<AuthService> provideAuthServiceProvider;

  private Provider<ApiService> provideApiServiceProvider;

  private Provider<IModalLoginRepository> provideModalLoginRepositoryProvider;

  private Provider<IModalLoginPresenter> provideModalLoginPresenterProvider;

  private DaggerModalLoginComponent(ModalLoginModule modalLoginModuleParam) {

      initialize(modalLoginModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ModalLoginModule modalLoginModuleParam) {
    this.provideAuthServiceProvider = DoubleCheck.provider(ModalLoginModule_ProvideAuthServiceFactory.create(modalLoginModuleParam));
    this.provideApiServiceProvider = DoubleCheck.provider(ModalLoginModule_ProvideApiServiceFactory.create(modalLoginModuleParam));
    // Reads the two service providers assigned just above, so these lines must keep this order, or
    // the factory would get null providers.
    this.provideModalLoginRepositoryProvider = DoubleCheck.provider(ModalLoginModule_ProvideModalLoginRepositoryFactory.create(modalLoginModuleParam, provideAuthServiceProvider, provideApiServiceProvider));
    this.provideModalLoginPresenterProvider = DoubleCheck.provider(ModalLoginModule_ProvideModalLoginPresenterFactory.create(modalLoginModuleParam, provideModalLoginRepositoryProvider));
  }

  @Override
  public void inject(ModalLoginActivity modalLoginActivity) {
    injectModalLoginActivity(modalLoginActivity);
  }

  private ModalLoginActivity injectModalLoginActivity(ModalLoginActivity instance) {
    // The first get() builds the presenter, and through it the repository and both services. Any
    // later injection through this same component gets that same presenter.
    ModalLoginActivity_MembersInjector.injectPresenter(instance, provideModalLoginPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private ModalLoginModule modalLoginModule;

    private Builder() {
    }

    public Builder modalLoginModule(ModalLoginModule modalLoginModule) {
      // A null module is rejected here at once, not later inside build().
      this.modalLoginModule = Preconditions.checkNotNull(modalLoginModule);
      return this;
    }

    public ModalLoginComponent build() {
      // Throws if modalLoginModule() was never called, so a component can't exist without its
      // module.
      Preconditions.checkBuilderRequirement(modalLoginModule, ModalLoginModule.class);
      return new DaggerModalLoginComponent(modalLoginModule);
    }
  }
}
