/*
 * Dagger factory for IPlayerPresenter. get() asks its provider for an interactor and passes it to
 * the module, whose stored activity decides whether the presenter gets a view. Nothing is cached
 * in this class.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayerModule_ProvidePlayerPresenterFactory implements Factory<IPlayerPresenter> {
  private final PlayerModule module;

  // Queried once per get(), so whether two presenters share one interactor depends on what this
  // provider returns.
  private final Provider<IPlayerInteractor> interactorProvider;

  public PlayerModule_ProvidePlayerPresenterFactory(PlayerModule module,
      Provider<IPlayerInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IPlayerPresenter get() {
    return providePlayerPresenter(module, interactorProvider.get());
  }

  public static PlayerModule_ProvidePlayerPresenterFactory create(PlayerModule module,
      Provider<IPlayerInteractor> interactorProvider) {
    return new PlayerModule_ProvidePlayerPresenterFactory(module, interactorProvider);
  }

  public static IPlayerPresenter providePlayerPresenter(PlayerModule instance,
      IPlayerInteractor interactor) {
    // Same null check as the other bindings: a module method returning null throws here.
    return Preconditions.checkNotNullFromProvides(instance.providePlayerPresenter(interactor));
  }
}
