/*
 * Dagger members injector for ModalLoginActivity. Each injectMembers call asks the provider for a
 * presenter and assigns it to the activity's presenter field, which must not be private for that
 * direct assignment to compile.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ModalLoginActivity_MembersInjector implements MembersInjector<ModalLoginActivity> {
  private final Provider<IModalLoginPresenter> presenterProvider;

  public ModalLoginActivity_MembersInjector(Provider<IModalLoginPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ModalLoginActivity> create(
      Provider<IModalLoginPresenter> presenterProvider) {
    return new ModalLoginActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ModalLoginActivity instance) {
    // The provider is asked on every call, so whether the same presenter comes back depends on the
    // provider's scope.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ModalLoginActivity instance, IModalLoginPresenter presenter) {
    instance.presenter = presenter;
  }
}
