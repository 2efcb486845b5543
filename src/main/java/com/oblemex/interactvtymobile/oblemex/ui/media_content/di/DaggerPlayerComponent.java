/*
 * Supplies the player presenter to PlayerActivity and MediaContentActivity. The Builder takes a
 * required PlayerModule, and the constructor then builds a chain of cached providers: the API
 * service feeds the interactor, and the interactor feeds the presenter. Every inject call takes
 * the presenter from that cached provider, so all activities injected by one component instance
 * get the same presenter object.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.PlayerActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.PlayerActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPlayerComponent implements PlayerComponent {
    
    private Provider<IPlayerPresenter> providePlayerPresenterProvider;
    private Provider<IPlayerInteractor> providePlayerInteractorProvider;
    private Provider<ApiService> provideApiServiceProvider;
    private final DaggerPlayerComponent playerComponent = this;
    
    @Override
    public void inject(PlayerActivity activity) {
        injectPlayerActivity(activity);
    }
    
    @Override
    public void inject(MediaContentActivity activity) {
        injectMediaContentActivity(activity);
    }
    
    private DaggerPlayerComponent(PlayerModule playerModule) {
        super();
        initialize(playerModule);
    }
    
    private void initialize(PlayerModule playerModule) {
        // The order matters because each factory receives the provider built just before it.
        // DoubleCheck makes each object be created once per component, on the first get, and then
        // reused.
        provideApiServiceProvider = DoubleCheck.provider(PlayerModule_ProvideApiServiceFactory.create(playerModule));
        providePlayerInteractorProvider = DoubleCheck.provider(
                PlayerModule_ProvidePlayerInteractorFactory.create(playerModule, provideApiServiceProvider));
        providePlayerPresenterProvider = DoubleCheck.provider(
                PlayerModule_ProvidePlayerPresenterFactory.create(playerModule, providePlayerInteractorProvider));
    }
    
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * The presenter is set through the members injector, not passed to a constructor, because the
     * activity instance already exists when inject is called.
     */
    private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
        PlayerActivity_MembersInjector.injectPlayerPresenter(instance, providePlayerPresenterProvider.get());
        return instance;
    }
    
    private MediaContentActivity injectMediaContentActivity(MediaContentActivity instance) {
        MediaContentActivity_MembersInjector.injectPlayerPresenter(instance, providePlayerPresenterProvider.get());
        return instance;
    }
    
    public static final class Builder {
        private PlayerModule playerModule;
        
        public PlayerComponent build() {
            // build throws an IllegalStateException if playerModule was never set, so the
            // component cannot exist without its module.
            Preconditions.checkBuilderRequirement(playerModule, PlayerModule.class);
            return new DaggerPlayerComponent(playerModule);
        }
        
        private Builder() {
            super();
        }
        
        public Builder playerModule(PlayerModule playerModule) {
            // A null module is rejected here with a NullPointerException, before build is reached.
            this.playerModule = Preconditions.checkNotNull(playerModule);
            return this;
        }
    }
}
