/*
 * Builds the modal login screen's object graph. It creates two Retrofit services from their client
 * classes, a repository over both services, and a presenter that pairs the repository with the
 * view this module was created with. Every provider is @Singleton, so within one component each
 * type resolves to a single shared instance, and one module instance serves one view only.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login.di;

import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginPresenter;
import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginRepository;
import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginView;
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginPresenter;
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginRepository;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiClient;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.retrofit.AuthClient;
import com.oblemex.interactvtymobile.oblemex.retrofit.AuthService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Takes the view in its constructor: the presenter is built with it, nothing attaches it later.
 */
@Module
public class ModalLoginModule {

    /**
     * Set once in the constructor. It is read only when the presenter is provided, so the
     * presenter gets the view as it was when the module was created.
     */
    private final IModalLoginView view;

    public ModalLoginModule(IModalLoginView view) {
        this.view = view;
    }

    @Singleton
    @Provides
    AuthService provideAuthService() {
        // Each call builds a new client. Reuse within a component comes from the @Singleton scope,
        // not from this method.
        return new AuthClient().getAuthService();
    }

    @Singleton
    @Provides
    ApiService provideApiService() {
        return new ApiClient().getApiService();
    }

    @Singleton
    @Provides
    IModalLoginRepository provideModalLoginRepository(AuthService authService, ApiService apiService) {
        // Both services come from this same module, so the repository shares the scoped instances
        // that other consumers of the component would get.
        return new ModalLoginRepository(authService, apiService);
    }

    @Singleton
    @Provides
    IModalLoginPresenter provideModalLoginPresenter(IModalLoginRepository repository) {
        // The presenter is given the stored view and the repository together at construction, so
        // it has a view from its first call.
        return new ModalLoginPresenter(view, repository);
    }
}
