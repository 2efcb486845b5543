/*
 * Dagger's field injector for SignUpActivity: it holds a StoreFirebaseTokenInterface provider, and
 * injectMembers fetches one value per call and forwards it to the static injectStoreFirebase. That
 * method writes SignUpActivity.storeFirebase directly, which is why the field cannot be private.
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
public final class SignUpActivity_MembersInjector implements MembersInjector<SignUpActivity> {
  private final Provider<StoreFirebaseTokenInterface> storeFirebaseProvider;

  public SignUpActivity_MembersInjector(Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    this.storeFirebaseProvider = storeFirebaseProvider;
  }

  public static MembersInjector<SignUpActivity> create(
      Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    return new SignUpActivity_MembersInjector(storeFirebaseProvider);
  }

  @Override
  public void injectMembers(SignUpActivity instance) {
    // Until this runs, the activity's field is null; each call asks the provider again rather than
    // caching a value here.
    injectStoreFirebase(instance, storeFirebaseProvider.get());
  }

  @InjectedFieldSignature("com.oblemex.interactvtymobile.oblemex.ui.login.view.SignUpActivity.storeFirebase")
  public static void injectStoreFirebase(SignUpActivity instance, StoreFirebaseTokenInterface storeFirebase) {
    instance.storeFirebase = storeFirebase;
  }
}
