/*
 * Supplies the app-wide bindings: one ApiService obtained from a new ApiClient, and one
 * StoreFirebaseToken built on that same ApiService. Both are @Singleton, so the component creates
 * each of them only once.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import android.app.Application;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiClient;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseToken;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Singleton
    @Provides
    ApiService providesApiService() {
        return new ApiClient().getApiService();
    }

    @Singleton
    @Provides
    StoreFirebaseTokenInterface providesStoreFirebaseToken(ApiService apiService) {
        return new StoreFirebaseToken(apiService);
    }
}
