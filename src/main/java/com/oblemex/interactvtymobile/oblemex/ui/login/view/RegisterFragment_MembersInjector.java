/*
 * Dagger's field injector for RegisterFragment: the provider given to create or the constructor is
 * kept, and each injectMembers call takes one StoreFirebaseTokenInterface from it. That value goes
 * to injectStoreFirebase, which sets RegisterFragment.storeFirebase by direct field access;
 * RegisterFragment.onCreate triggers this before the field is used.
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
public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<StoreFirebaseTokenInterface> storeFirebaseProvider;

  public RegisterFragment_MembersInjector(Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    this.storeFirebaseProvider = storeFirebaseProvider;
  }

  public static MembersInjector<RegisterFragment> create(
      Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    return new RegisterFragment_MembersInjector(storeFirebaseProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    injectStoreFirebase(instance, storeFirebaseProvider.get());
  }

  @InjectedFieldSignature("com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment.storeFirebase")
  public static void injectStoreFirebase(RegisterFragment instance, StoreFirebaseTokenInterface storeFirebase) {
    // A static setter, so it can also be called with an instance and value obtained elsewhere.
    instance.storeFirebase = storeFirebase;
  }
}
