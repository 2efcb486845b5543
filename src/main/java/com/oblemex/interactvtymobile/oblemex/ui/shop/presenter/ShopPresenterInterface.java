/*
 * Shop screen actions: load the whole shop, or one category by id.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.presenter;

public interface ShopPresenterInterface {

    void getShop();

    void getCategory(String id);
}
