/*
 * Implements ApplicationComponent by handing objects built by ApplicationModule to the screens
 * that ask for them. initialize wraps the ApiService factory and the StoreFirebaseTokenInterface
 * factory in DoubleCheck, so each is created at most once per component, and the token interface
 * is built from that same ApiService. Five classes get the token interface through their members
 * injectors: SplashActivity, LoginFragment, RegisterFragment, LoginActivity and SignUpActivity.
 * Every other inject overload has an empty body. A component is obtained only through Builder,
 * which requires a non-null module before build.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import com.oblemex.interactvtymobile.oblemex.home.ui.HomeFragment;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.service.fmc.CoreFirebaseMessagingService;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;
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
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SignUpActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SignUpActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity_MembersInjector;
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

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Memoized provider. The first get() asks the module for an ApiService, and later calls return
   * that same object.
   */
  private Provider<ApiService> providesApiServiceProvider;

  /**
   * Memoized like the ApiService provider; building it pulls the ApiService from
   * providesApiServiceProvider.
   */
  private Provider<StoreFirebaseTokenInterface> providesStoreFirebaseTokenProvider;

  /**
   * Only Builder.build calls this, after checking the module was supplied.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {

    initialize(applicationModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam) {
    // Assigned before the token provider because the token factory captures this field's current
    // value; in the reverse order it would be handed null.
    this.providesApiServiceProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesApiServiceFactory.create(applicationModuleParam));
    // Example: the first login screen injected triggers get() here, which creates the ApiService
    // and then the token interface; every later screen receives that same token instance.
    this.providesStoreFirebaseTokenProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesStoreFirebaseTokenFactory.create(
                applicationModuleParam, providesApiServiceProvider));
  }

  @Override

  public void inject(SplashActivity splashActivity) {
    // Delegates to the private helper that sets the activity's store-Firebase field.
    injectSplashActivity(splashActivity);
  }

  private LoginFragment injectLoginFragment(LoginFragment instance) {
    // The value is fetched at injection time, so it is created on the first injection rather than
    // when the component is built.
    LoginFragment_MembersInjector.injectStoreFirebase(
        instance, providesStoreFirebaseTokenProvider.get());
    return instance;
  }

  private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
    RegisterFragment_MembersInjector.injectStoreFirebase(
        instance, providesStoreFirebaseTokenProvider.get());
    return instance;
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectStoreFirebase(
        instance, providesStoreFirebaseTokenProvider.get());
    return instance;
  }

  private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
    SignUpActivity_MembersInjector.injectStoreFirebase(
        instance, providesStoreFirebaseTokenProvider.get());
    return instance;
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    // Each public inject for the five login-related classes forwards to a private helper that sets
    // the same provider-backed field and returns the instance.
    injectLoginFragment(loginFragment);
  }

  @Override
  public void inject(RegisterFragment registerFragment) {
    injectRegisterFragment(registerFragment);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    injectLoginActivity(loginActivity);
  }

  @Override
  public void inject(SignUpActivity signUpActivity) {
    injectSignUpActivity(signUpActivity);
  }

  /**
   * This and the following overloads have empty bodies. Calling them returns without touching the
   * target, so those classes receive no fields from this component.
   */
  @Override
  public void inject(HomeFragment homeFragment) {}

  @Override
  public void inject(CoreFirebaseMessagingService coreFirebaseMessagingService) {}

  @Override
  public void inject(CartFragment cartFragment) {}

  @Override
  public void inject(CreateCreditCardActivity createCreditCardActivity) {}

  @Override
  public void inject(OldCartFragment oldCartFragment) {}

  @Override
  public void inject(ProductDetailActivity productDetailActivity) {}

  @Override
  public void inject(SelectCreditCardActivity selectCreditCardActivity) {}

  @Override
  public void inject(InteractivitiesFragment interactivitiesFragment) {}

  @Override
  public void inject(MyInteractivitiesActivity myInteractivitiesActivity) {}

  @Override
  public void inject(LinkFragment linkFragment) {}

  @Override
  public void inject(LinkTvActivity linkTvActivity) {}

  @Override
  public void inject(ListenActivity listenActivity) {}

  @Override
  public void inject(ListenFragment listenFragment) {}

  @Override
  public void inject(ForgotDialog forgotDialog) {}

  @Override
  public void inject(MainActivity mainActivity) {}

  @Override
  public void inject(ContentListActivity contentListActivity) {}

  @Override
  public void inject(ContentListAdapter contentListAdapter) {}

  @Override
  public void inject(MediaContentFragment mediaContentFragment) {}

  @Override
  public void inject(ChangePassActivity changePassActivity) {}

  @Override
  public void inject(EditAccountActivity editAccountActivity) {}

  @Override
  public void inject(MyAccountActivity myAccountActivity) {}

  @Override
  public void inject(MyAccountFragment myAccountFragment) {}

  @Override
  public void inject(MyDevicesActivity myDevicesActivity) {}

  @Override
  public void inject(UseTermsActivity useTermsActivity) {}

  @Override
  public void inject(PlatformsActivity platformsActivity) {}

  @Override
  public void inject(OldShopFragment oldShopFragment) {}

  @Override
  public void inject(ShopCategoryListActivity shopCategoryListActivity) {}

  @Override
  public void inject(ShopFragment shopFragment) {}

  @Override
  public void inject(ShopListAdapter shopListAdapter) {}

  @Override
  public void inject(ShopProductsAdapter shopProductsAdapter) {}

  @Override
  public void inject(ShopProductsListActivity shopProductsListActivity) {}

  @Override
  public void inject(ShowSuscriptionFragment showSuscriptionFragment) {}

  @Override
  public void inject(SubscriptionCheckoutActivity subscriptionCheckoutActivity) {}

  @Override
  public void inject(SubscriptionCheckoutFragment subscriptionCheckoutFragment) {}

  /**
   * Same empty pattern as the overloads above: Res gets nothing injected.
   */
  @Override
  public void inject(Res res) {}

  /**
   * Helper for SplashActivity, matching the login and sign-up helpers above.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectStoreFirebase(
        instance, providesStoreFirebaseTokenProvider.get());
    return instance;
  }

  /**
   * Collects the one required module before a component can be created; its constructor is
   * private, so instances come only from builder().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws at once on a null module instead of failing later in build.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException if applicationModule was never set, so build cannot produce a
      // component without a module.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // Each build returns a new component with its own memoized providers, so two components
      // would hold two separate ApiService instances.
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}
