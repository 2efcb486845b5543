/*
 * Starts the app and gives screens their dependency components. On creation it records itself as
 * the static instance, builds the singleton-scoped application component from ApplicationModule,
 * and only then configures the purchases client with the API key from string resources. Screens
 * reach the app through getInstance() and ask it either for that one shared component or for a
 * fresh modal-login, search or player component bound to the view or activity they pass.
 */
package com.oblemex.interactvtymobile.oblemex;

import android.app.Activity;
import android.app.Application;

import com.oblemex.interactvtymobile.oblemex.dagger.ApplicationComponent;
import com.oblemex.interactvtymobile.oblemex.dagger.ApplicationModule;
import com.oblemex.interactvtymobile.oblemex.dagger.DaggerApplicationComponent;
import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginView;
import com.oblemex.interactvtymobile.oblemex.modal_login.di.DaggerModalLoginComponent;
import com.oblemex.interactvtymobile.oblemex.modal_login.di.ModalLoginComponent;
import com.oblemex.interactvtymobile.oblemex.modal_login.di.ModalLoginModule;
import com.oblemex.interactvtymobile.oblemex.search.di.DaggerSearchComponent;
import com.oblemex.interactvtymobile.oblemex.search.di.SearchComponent;
import com.oblemex.interactvtymobile.oblemex.search.di.SearchModule;
import com.oblemex.interactvtymobile.oblemex.search.ui.ISearchView;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.di.DaggerPlayerComponent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.di.PlayerComponent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.di.PlayerModule;
import com.revenuecat.purchases.Purchases;

/**
 * The application: holds the app-wide Dagger component and the purchases client, and builds the
 * per-screen components.
 */
public class OblemexApp extends Application {

    /**
     * Null until onCreate runs, so static callers such as ContextApplication's field initializer
     * must not run before the framework has created the application.
     */
    private static OblemexApp instance;

    /**
     * RevenueCat client; null when purchases are not available.
     */
    public static Purchases appPurchases;

    private ApplicationComponent component;

    public static OblemexApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        // Runs after the component is built, so nothing in the component depends on the purchases
        // client being configured.
        appPurchases = Purchases.configure(this, getString(R.string.revenuecat_api_key));
    }

    public ApplicationComponent getComponent() {
        return component;
    }

    /**
     * A new component per call: its scoped presenter holds the view it was built with.
     */
    public ModalLoginComponent getModalLoginComponent(IModalLoginView view) {
        return DaggerModalLoginComponent.builder()
                .modalLoginModule(new ModalLoginModule(view))
                .build();
    }

    /**
     * Like getModalLoginComponent, each call builds a separate component bound to the given view,
     * so nothing is shared between two search screens.
     */
    public SearchComponent getSearchComponent(ISearchView view) {
        return DaggerSearchComponent.builder()
                .searchModule(new SearchModule(view))
                .build();
    }

    /**
     * Takes an Activity rather than a view interface; the component built here is bound to that
     * activity, and a new one is returned per call.
     */
    public PlayerComponent getPlayerComponent(Activity activity) {
        return DaggerPlayerComponent.builder()
                .playerModule(new PlayerModule(activity))
                .build();
    }
}
