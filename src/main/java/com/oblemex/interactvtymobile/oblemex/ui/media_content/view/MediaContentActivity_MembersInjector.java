/*
 * Sets MediaContentActivity's playerPresenter field from a provider. injectMembers asks the
 * provider once per call and assigns the result through the static injectPlayerPresenter, which
 * writes the field directly, so that field cannot be private.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MediaContentActivity_MembersInjector implements MembersInjector<MediaContentActivity> {
  private final Provider<IPlayerPresenter> playerPresenterProvider;

  public MediaContentActivity_MembersInjector(Provider<IPlayerPresenter> playerPresenterProvider) {
    this.playerPresenterProvider = playerPresenterProvider;
  }

  public static MembersInjector<MediaContentActivity> create(Provider<IPlayerPresenter> playerPresenterProvider) {
    return new MediaContentActivity_MembersInjector(playerPresenterProvider);
  }

  @Override
  public void injectMembers(MediaContentActivity instance) {
    injectPlayerPresenter(instance, playerPresenterProvider.get());
  }

  public static void injectPlayerPresenter(MediaContentActivity instance, IPlayerPresenter playerPresenter) {
    // Overwrites any presenter already in the field, with no null check.
    instance.playerPresenter = playerPresenter;
  }
}
