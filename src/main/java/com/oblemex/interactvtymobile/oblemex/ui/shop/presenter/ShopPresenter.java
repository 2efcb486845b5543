/*
 * The presenter is its interactor's listener for both requests. Each result comes back into one of
 * the four callbacks below and is forwarded to the matching view method.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;
import com.oblemex.interactvtymobile.oblemex.ui.shop.interactor.ShopInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.shop.interactor.ShopInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragmentInterface;

/**
 * Passes the shop view's requests to ShopInteractor and its results back to the view.
 */
public class ShopPresenter implements ShopPresenterInterface, ShopInteractorInterface.OnGetShop,
        ShopInteractorInterface.OnGetCategory {

    private final ShopFragmentInterface shopView;
    private final ShopInteractorInterface shopInteractor;

    public ShopPresenter(ShopFragmentInterface shopView) {
        this.shopView = shopView;
        // The interactor is created here, not injected, so each ShopPresenter sends its requests
        // through its own ShopInteractor.
        this.shopInteractor = new ShopInteractor();
    }

    @Override
    public void getShop() {
        shopInteractor.getShop(this);
    }

    @Override
    public void getCategory(String id) {
        shopInteractor.getCategory(this, id);
    }

    @Override
    public void onSuccessGetShop(CategorysResult categorysResult) {
        // The constructor accepts a null view. In that case each callback does nothing, and a
        // result with no screen to show it is dropped.
        if (shopView != null)
            shopView.onShowCategorysShop(categorysResult);
    }

    @Override
    public void onErrorGetShop() {
        if (shopView != null)
            shopView.onShowErrorCategorys();
    }

    @Override
    public void onSuccessGetCategory(Category category) {
        if (shopView != null)
            shopView.onGetCategory(category);
    }

    @Override
    public void onErrorGetCategory() {
        if (shopView != null)
            shopView.onErrorGetCategory();
    }
}
