/*
 * Dagger's field injector for SplashActivity: injectMembers takes one StoreFirebaseTokenInterface
 * from the stored provider and passes it to the static injectStoreFirebase, which assigns
 * SplashActivity.storeFirebase. SplashActivity.onCreate triggers it through the app component, and
 * finishSplash later uses the field to store the FCM token.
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
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<StoreFirebaseTokenInterface> storeFirebaseProvider;

  public SplashActivity_MembersInjector(Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    this.storeFirebaseProvider = storeFirebaseProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<StoreFirebaseTokenInterface> storeFirebaseProvider) {
    return new SplashActivity_MembersInjector(storeFirebaseProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectStoreFirebase(instance, storeFirebaseProvider.get());
  }

  @InjectedFieldSignature("com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity.storeFirebase")
  public static void injectStoreFirebase(SplashActivity instance, StoreFirebaseTokenInterface storeFirebase) {
    // A plain field write; the field's package visibility is what allows it.
    instance.storeFirebase = storeFirebase;
  }
}
