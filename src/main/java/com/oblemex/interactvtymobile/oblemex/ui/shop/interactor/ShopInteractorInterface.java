/*
 * Loads shop data. getShop fetches the shop's categories as a CategorysResult, and getCategory
 * fetches one category by id. Each answers through its own listener with either a result or a bare
 * error call.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;

public interface ShopInteractorInterface {

    void getShop(OnGetShop onGetShop);

    void getCategory(OnGetCategory onGetCategory, String id);

    interface OnGetShop {
        void onSuccessGetShop(CategorysResult categorysResult);

        void onErrorGetShop();
    }

    interface OnGetCategory {
        void onSuccessGetCategory(Category category);

        void onErrorGetCategory();
    }
}
