/*
 * Dagger's field injector for LoginActivity: create or the constructor keeps the provider, and
 * injectMembers asks it for a StoreFirebaseTokenInterface once per call and hands the result to
 * injectStoreFirebase. The static setter writes the field directly, so LoginActivity.storeFirebase
 * cannot be private.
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
public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<StoreFirebaseTokenInterface> storeFirebaseProvider;

  public LoginActivity_MembersInjector(Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    this.storeFirebaseProvider = storeFirebaseProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    return new LoginActivity_MembersInjector(storeFirebaseProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // The value is fetched only when injection runs; until then the activity's field stays null.
    injectStoreFirebase(instance, storeFirebaseProvider.get());
  }

  @InjectedFieldSignature("com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity.storeFirebase")
  public static void injectStoreFirebase(LoginActivity instance, StoreFirebaseTokenInterface storeFirebase) {
    instance.storeFirebase = storeFirebase;
  }
}
