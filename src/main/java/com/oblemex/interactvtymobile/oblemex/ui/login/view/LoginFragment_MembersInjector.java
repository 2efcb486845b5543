/*
 * Dagger's field injector for LoginFragment, with the same shape as the activity's: injectMembers
 * pulls one StoreFirebaseTokenInterface from the stored provider and passes it to the static
 * injectStoreFirebase. That setter assigns LoginFragment.storeFirebase by plain field access, so
 * the field needs package visibility.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<StoreFirebaseTokenInterface> storeFirebaseProvider;

  public LoginFragment_MembersInjector(Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    this.storeFirebaseProvider = storeFirebaseProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    return new LoginFragment_MembersInjector(storeFirebaseProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // Before injectMembers runs, the fragment's field holds null.
    injectStoreFirebase(instance, storeFirebaseProvider.get());
  }

  @InjectedFieldSignature("com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment.storeFirebase")
  public static void injectStoreFirebase(LoginFragment instance, StoreFirebaseTokenInterface storeFirebase) {
    instance.storeFirebase = storeFirebase;
  }
}
