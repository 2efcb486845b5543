/*
 * Lists the classes the app-wide component can fill with dependencies. Each inject method takes
 * one activity, fragment, adapter, dialog, service or helper and sets its @Inject members from
 * ApplicationModule's bindings. Because both the component and the module's providers are
 * @Singleton, every class injected here shares one ApiService and one StoreFirebaseTokenInterface
 * for the life of OblemexApp. A class receives nothing until it calls getComponent().inject(this)
 * itself. A new class that needs injection needs its own overload here, typed exactly as that
 * class, because the overload is picked by the argument's static type and injects only the members
 * of that type and its supertypes.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import com.oblemex.interactvtymobile.oblemex.home.ui.HomeFragment;
import com.oblemex.interactvtymobile.oblemex.service.fmc.CoreFirebaseMessagingService;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragment;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.MyInteractivitiesActivity;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragment;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkTvActivity;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenActivity;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.ForgotDialog;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SignUpActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.ChangePassActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyDevicesActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.UseTermsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.OldShopFragment;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopCategoryListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragment;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopListAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopProductsAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopProductsListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;

import javax.inject.Singleton;

import dagger.Component;

/**
 * App-wide component, built once in OblemexApp.onCreate.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    /**
     * The overloads differ only by parameter type. A subclass passed as its parent's type gets
     * only the parent's members injected, so each concrete class is listed under its own type.
     */
    void inject(SplashActivity splashActivity);
    void inject(LoginFragment loginFragment);
    void inject(RegisterFragment registerFragment);
    void inject(LoginActivity loginActivity);
    void inject(SignUpActivity signUpActivity);
    void inject(HomeFragment homeFragment);
    void inject(CoreFirebaseMessagingService coreFirebaseMessagingService);
    void inject(CartFragment cartFragment);
    void inject(CreateCreditCardActivity createCreditCardActivity);
    /**
     * OldCartFragment and CartFragment have separate overloads, and so do OldShopFragment and
     * ShopFragment. Removing either overload makes the inject call in that class fail to build.
     */
    void inject(OldCartFragment oldCartFragment);
    void inject(ProductDetailActivity productDetailActivity);
    void inject(SelectCreditCardActivity selectCreditCardActivity);
    void inject(InteractivitiesFragment interactivitiesFragment);
    void inject(MyInteractivitiesActivity myInteractivitiesActivity);
    void inject(LinkFragment linkFragment);
    void inject(LinkTvActivity linkTvActivity);
    void inject(ListenActivity listenActivity);
    void inject(ListenFragment listenFragment);
    void inject(ForgotDialog forgotDialog);
    void inject(MainActivity mainActivity);
    void inject(ContentListActivity contentListActivity);
    /**
     * Adapters are listed too. An adapter that calls this gets the same singleton instances as the
     * screen holding it, so the screen does not have to pass them in.
     */
    void inject(ContentListAdapter contentListAdapter);
    void inject(MediaContentFragment mediaContentFragment);
    void inject(ChangePassActivity changePassActivity);
    void inject(EditAccountActivity editAccountActivity);
    void inject(MyAccountActivity myAccountActivity);
    void inject(MyAccountFragment myAccountFragment);
    void inject(MyDevicesActivity myDevicesActivity);
    void inject(UseTermsActivity useTermsActivity);
    /**
     * PlatformsActivity is injected like any other screen. It is the one that stores the chosen
     * platform's client id, which ContextApplication.clientId() reads.
     */
    void inject(PlatformsActivity platformsActivity);
    void inject(OldShopFragment oldShopFragment);
    void inject(ShopCategoryListActivity shopCategoryListActivity);
    void inject(ShopFragment shopFragment);
    void inject(ShopListAdapter shopListAdapter);
    void inject(ShopProductsAdapter shopProductsAdapter);
    void inject(ShopProductsListActivity shopProductsListActivity);
    void inject(ShowSuscriptionFragment showSuscriptionFragment);
    void inject(SubscriptionCheckoutActivity subscriptionCheckoutActivity);
    void inject(SubscriptionCheckoutFragment subscriptionCheckoutFragment);
    /**
     * Res, from the ui.utils package, is injected here as well, so it shares the app-wide
     * singletons with the screens.
     */
    void inject(Res res);

}
