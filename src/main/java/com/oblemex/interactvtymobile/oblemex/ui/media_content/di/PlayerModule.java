/*
 * Supplies the player graph for one Activity. An ApiService from ApiClient feeds a
 * PlayerInteractor, which in turn feeds a PlayerPresenter built around that activity. Each
 * provider is Singleton-scoped, so within one component every request for a type resolves to the
 * same instance.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import android.app.Activity;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiClient;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.PlayerInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.PlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.IPlayerView;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Takes the screen being injected. The presenter answers it only when it is a player view; the
 * detail screen, which is not, gets a presenter without a view.
 */
@Module
public class PlayerModule {

    /**
     * The screen passed at construction, which is read only when the presenter is built.
     */
    private final Activity activity;

    public PlayerModule(Activity activity) {
        this.activity = activity;
    }

    @Singleton
    @Provides
    ApiService provideApiService() {
        return new ApiClient().getApiService();
    }

    @Singleton
    @Provides
    IPlayerInteractor providePlayerInteractor(ApiService apiService) {
        return new PlayerInteractor(apiService);
    }

    @Singleton
    @Provides
    IPlayerPresenter providePlayerPresenter(IPlayerInteractor interactor) {
        // An instanceof test on a null activity is false, so a null activity also yields a null
        // view instead of throwing.
        IPlayerView view = activity instanceof IPlayerView ? (IPlayerView) activity : null;
        return new PlayerPresenter(view, interactor);
    }
}
