/*
 * Callbacks a shop screen receives from ShopPresenter: the whole shop's categories or their error,
 * and one fetched category or its error.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;

public interface ShopFragmentInterface {

    void onShowCategorysShop(CategorysResult categorysResult);

    void onShowErrorCategorys();

    void onGetCategory(Category category);

    void onErrorGetCategory();
}
