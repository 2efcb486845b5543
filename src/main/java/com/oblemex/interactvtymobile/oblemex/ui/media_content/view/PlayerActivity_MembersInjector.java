/*
 * Fills PlayerActivity's playerPresenter field for Dagger. It keeps a Provider of
 * IPlayerPresenter, and injectMembers takes one value from it and writes it straight into the
 * field, so that field must not be private.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<IPlayerPresenter> playerPresenterProvider;

  public PlayerActivity_MembersInjector(Provider<IPlayerPresenter> playerPresenterProvider) {
    this.playerPresenterProvider = playerPresenterProvider;
  }

  public static MembersInjector<PlayerActivity> create(Provider<IPlayerPresenter> playerPresenterProvider) {
    return new PlayerActivity_MembersInjector(playerPresenterProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    // Calls get() on each injection, so whether activities share a presenter depends on the
    // provider.
    injectPlayerPresenter(instance, playerPresenterProvider.get());
  }

  public static void injectPlayerPresenter(PlayerActivity instance, IPlayerPresenter playerPresenter) {
    instance.playerPresenter = playerPresenter;
  }
}
