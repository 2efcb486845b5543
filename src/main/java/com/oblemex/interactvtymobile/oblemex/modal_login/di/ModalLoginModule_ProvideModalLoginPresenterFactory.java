/*
 * Builds the modal login presenter. It takes a repository from its provider and passes it to the
 * module's provider method, which pairs it with the module's view. A null result throws straight
 * away.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login.di;

import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginPresenter;
import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ModalLoginModule_ProvideModalLoginPresenterFactory implements Factory<IModalLoginPresenter> {
  private final ModalLoginModule module;

  // Queried on every get(), so whether presenters share one repository depends on how this
  // provider caches.
  private final Provider<IModalLoginRepository> repositoryProvider;

  public ModalLoginModule_ProvideModalLoginPresenterFactory(ModalLoginModule module,
      Provider<IModalLoginRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IModalLoginPresenter get() {
    // No caching here: each call asks for a repository and builds a new presenter around the
    // module's single view.
    return provideModalLoginPresenter(module, repositoryProvider.get());
  }

  public static ModalLoginModule_ProvideModalLoginPresenterFactory create(ModalLoginModule module,
      Provider<IModalLoginRepository> repositoryProvider) {
    return new ModalLoginModule_ProvideModalLoginPresenterFactory(module, repositoryProvider);
  }

  public static IModalLoginPresenter provideModalLoginPresenter(ModalLoginModule instance,
      IModalLoginRepository repository) {
    // The module supplies the view, so the only outside input is the repository. A null presenter
    // fails with an exception instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideModalLoginPresenter(repository));
  }
}
