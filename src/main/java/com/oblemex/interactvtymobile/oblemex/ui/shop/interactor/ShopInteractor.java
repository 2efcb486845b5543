/*
 * Loads shop categories and category details over HTTP, choosing between two back-end formats by
 * the "typeShop" preference. For A2C, getShop fetches a flat category list, rebuilds it into a
 * tree under the root category, and starts one product request per leaf. catWithProducts counts
 * the leaf requests still outstanding, and the shared categorysResult is handed to the listener
 * once that count falls to zero. getCategory for A2C chains a child-category request and, when
 * there are no children, a product request before reporting the filled Category. For the other
 * shop type, each response is parsed straight into the app model and reported at once.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.interactor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.CategoriesResultApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.CategoryApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductsResultApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShopInteractor extends ContextApplication implements ShopInteractorInterface {

    /**
     * Tree built by SortCategories for the current getShop call; product callbacks fill its leaves
     * in place before it is reported.
     */
    CategorysResult categorysResult;
    /**
     * Number of leaf product requests still outstanding. The A2C shop result is reported when a
     * response brings this to zero or below.
     */
    Integer catWithProducts = 0;

    @Override
    public void getShop(OnGetShop onGetShop) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            // Reset so counts left over from an earlier load can neither delay nor trigger this
            // load's report.
            catWithProducts = 0;
            String url;
            // A2C asks for the whole category list flat, up to 250 entries; the other type asks
            // only for root categories with a page size of 1000.
            if (Utils.getPreferencesString("typeShop").equals("A2C"))
                url = Globals.API_SHOP_CATEGORY + "?params=force_all&count=250";
            else
                url = Globals.API_CATEGORIES + "?root=true&page_size=1000";
            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, response) -> {
                        // A null response means the request produced nothing usable; that case and
                        // any status other than 200 are both reported as an error.
                        if (response != null) {
                            if (response.getHeaders().code() == 200) {
                                Gson gson = new Gson();
                                // The preference is read again here, so the parse format follows
                                // its value when the response arrives, not when the request was
                                // sent.
                                if (Utils.getPreferencesString("typeShop").equals("A2C")) {
                                    Type type = new TypeToken<CategoriesResultApi2Cart>() {
                                    }.getType();
                                    CategoriesResultApi2Cart result = gson.fromJson(response.getResult(), type);
                                    // No success is reported here: SortCategories or the last
                                    // product callback reports once the tree and its products are
                                    // ready.
                                    SortCategories(onGetShop, result.category);
                                } else {
                                    Type type = new TypeToken<CategorysResult>() {
                                    }.getType();
                                    CategorysResult result = gson.fromJson(response.getResult(), type);
                                    onGetShop.onSuccessGetShop(result);
                                }
                            } else {
                                onGetShop.onErrorGetShop();
                            }
                        } else {
                            onGetShop.onErrorGetShop();
                        }
                    });
        } else {
            onGetShop.onErrorGetShop();
        }
    }

    @Override
    public void getCategory(OnGetCategory onGetCategory, String id) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            String url;
            if (Utils.getPreferencesString("typeShop").equals("A2C"))
                url = Globals.API_SHOP_CATEGORY + "?id=" + id + "&params=force_all";
            else
                url = Globals.API_CATEGORIES + id + "/";
            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("authorization", Utils.getAuthHeaderToken())
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, response) -> {
                        if (response != null) {
                            if (response.getHeaders().code() == 200) {
                                Gson gson = new Gson();
                                Category result;
                                if (Utils.getPreferencesString("typeShop").equals("A2C")) {
                                    Type type = new TypeToken<CategoryApi2Cart>() {
                                    }.getType();
                                    CategoryApi2Cart c = gson.fromJson(response.getResult(), type);
                                    // Only the id, the first image path (null when there are no
                                    // images), the name and the HTML-stripped description come
                                    // from the response; the other arguments are fixed values.
                                    result = new Category(c.id, new ArrayList<>(), new ArrayList<>(), (c.images.size() > 0) ? c.images.get(0).http_path : null,
                                            null, true, c.name, Utils.stripHtml(c.short_description),
                                            0, 0, 0, 0, 0, 0, null, null, null);
                                    // An A2C category needs a second request for its children, and
                                    // that chain reports to the listener.
                                    getCategoriesChildApi2Cart(onGetCategory, result);
                                } else {
                                    Type type = new TypeToken<Category>() {
                                    }.getType();
                                    result = gson.fromJson(response.getResult(), type);
                                    onGetCategory.onSuccessGetCategory(result);
                                }
                            } else {
                                onGetCategory.onErrorGetCategory();
                            }
                        } else {
                            onGetCategory.onErrorGetCategory();
                        }

                    });
        } else {
            onGetCategory.onErrorGetCategory();
        }
    }

    /**
     * The root is the first category whose parent_id is null; if there is none, a placeholder with
     * id "0" stands in, so categories whose parent is "0" become top level. Only available
     * categories are built, and an unavailable one drops its whole subtree. Example: A(parent
     * null), B(parent A, available), C(parent B, available), D(parent A, unavailable) gives
     * results [B] with count 1, B holding C, and one product request, for C.
     */
    private void SortCategories(OnGetShop listener, List<CategoryApi2Cart> list) {
        CategoryApi2Cart root = new CategoryApi2Cart();
        root.id = "0";
        for (CategoryApi2Cart c : list) {
            if (c.parent_id == null) {
                root = c;
                break;
            }
        }
        categorysResult = new CategorysResult();
        categorysResult.setCount(0);
        List<Category> resultList = new ArrayList<>();
        categorysResult.setResults(resultList);
        for (CategoryApi2Cart c : list) {
            if (root.id.equals(c.parent_id)) {
                if (c.avail) {
                    categorysResult.setCount(categorysResult.getCount() + 1);
                    Category result = new Category(c.id, new ArrayList<>(), new ArrayList<>(), (c.images.size() > 0) ? c.images.get(0).http_path : null,
                            null, true, c.name, Utils.stripHtml(c.short_description),
                            0, 0, 0, 0, 0, 0, null, null, null);
                    resultList.add(result);
                    SortCategoriesRecursive(listener, result, list);
                }
            }
        }
        // This covers a load that started no product request, for example when no top-level
        // category is available; otherwise a product callback makes the report.
        if (catWithProducts <= 0)
            listener.onSuccessGetShop(categorysResult);
    }

    /**
     * Depth-first build that scans the whole flat list at every node. Each available child clears
     * its parent's final flag. A node that is still final after the scan is a leaf.
     */
    private void SortCategoriesRecursive(OnGetShop listener, Category c, List<CategoryApi2Cart> list) {
        for (CategoryApi2Cart cart : list) {
            if (c.getId().equals(cart.parent_id)) {
                if (cart.avail) {
                    c.setIs_final(false);
                    Category result = new Category(cart.id, new ArrayList<>(), new ArrayList<>(), (cart.images.size() > 0) ? cart.images.get(0).http_path : null,
                            null, true, cart.name, Utils.stripHtml(cart.short_description),
                            0, 0, 0, 0, 0, 0, null, null, null);
                    c.getChild_categories().add(result);
                    SortCategoriesRecursive(listener, result, list);
                }
            }
        }
        if (c.is_final()) {
            // The counter is raised before the request starts, so it already includes this leaf
            // when the callback decrements it.
            catWithProducts += 1;
            getProductsShopAPI2Cart(listener, c.getId(), c);
        }

    }

    /**
     * Fetches up to 250 products that are both for sale and visible, and appends them to the
     * leaf's product list. Every outcome lowers the counter, and whichever callback brings it to
     * zero or below reports the whole tree.
     */
    private void getProductsShopAPI2Cart(OnGetShop listener, String id, Category c) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            String url = Globals.API_SHOP_PRODUCTS + "?category_id=" + id + "&params=force_all&count=250&avail_sale=true&avail_view=true";
            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<ProductsResultApi2Cart>() {
                    })
                    .withResponse()
                    .setCallback((e, response) -> {
                        if (response != null) {
                            if (response.getHeaders().code() == 200) {
                                for (ProductApi2Cart product : response.getResult().product) {
                                    c.getCategory_product().add(Utils.productApi2CartToProduct(product, false));
                                }
                                catWithProducts -= 1;
                                if (catWithProducts <= 0)
                                    listener.onSuccessGetShop(categorysResult);
                            } else {
                                // A leaf whose products failed to load stays without them.
                                catWithProducts -= 1;
                                if (catWithProducts <= 0)
                                    listener.onSuccessGetShop(categorysResult);
                            }
                        } else {
                            catWithProducts -= 1;
                            if (catWithProducts <= 0)
                                listener.onSuccessGetShop(categorysResult);
                        }

                    });
        } else {
            // Without a network the leaf is counted off and no request is made. The report then
            // depends on another callback or on the final check in SortCategories.
            catWithProducts -= 1;
        }
    }


    /**
     * Requests the direct children of c. If the server reports any, the available ones are added
     * as entries without children or products, and c is reported. Otherwise c is treated as a leaf
     * and its products are loaded instead.
     */
    private void getCategoriesChildApi2Cart(OnGetCategory listener, Category c) {
        if (Utils.isNetworkAvailable(context) && c != null) {
            refreshToken();
            String url = Globals.API_SHOP_CATEGORY + "?parent_id=" + c.getId() + "&params=force_all&count=250";
            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<CategoriesResultApi2Cart>() {
                    })
                    .withResponse()
                    .setCallback((e, response) -> {
                        if (response != null) {
                            if (response.getHeaders().code() == 200) {
                                // The branch is chosen by the server's categories_count, not by
                                // the length of the returned list.
                                if (response.getResult().categories_count > 0) {
                                    c.setIs_final(false);
                                    for (CategoryApi2Cart cart : response.getResult().category) {
                                        if (cart.avail) {
                                            c.getChild_categories().add(new Category(cart.id, new ArrayList<>(), new ArrayList<>(), (cart.images.size() > 0) ? cart.images.get(0).http_path : null,
                                                    null, true, cart.name, Utils.stripHtml(cart.short_description),
                                                    0, 0, 0, 0, 0, 0, null, null, null));
                                        }
                                    }
                                    listener.onSuccessGetCategory(c);
                                } else
                                    getProductsCategoryApi2Cart(listener, c);
                            } else {
                                listener.onErrorGetCategory();
                            }
                        } else {
                            listener.onErrorGetCategory();
                        }

                    });
        } else {
            listener.onErrorGetCategory();
        }
    }

    /**
     * Fetches up to 250 products that are for sale and visible for one category. The category is
     * reported only after its products are added, and a failure reports an error rather than a
     * partial result.
     */
    private void getProductsCategoryApi2Cart(OnGetCategory listener, Category c) {
        if (Utils.isNetworkAvailable(context)) {
            refreshToken();
            String url = Globals.API_SHOP_PRODUCTS + "?category_id=" + c.getId() + "&params=force_all&count=250&avail_sale=true&avail_view=true";
            Ion.with(context)
                    .load(Utils.getUrlApi(url, true))
                    .setHeader("Authorization", Utils.getAuthHeaderToken())
                    .as(new TypeToken<ProductsResultApi2Cart>() {
                    })
                    .withResponse()
                    .setCallback((e, response) -> {
                        if (response != null) {
                            if (response.getHeaders().code() == 200) {
                                for (ProductApi2Cart product : response.getResult().product) {
                                    c.getCategory_product().add(Utils.productApi2CartToProduct(product, false));
                                }
                                listener.onSuccessGetCategory(c);
                            } else {
                                listener.onErrorGetCategory();
                            }
                        } else {
                            listener.onErrorGetCategory();
                        }

                    });
        } else {
            listener.onErrorGetCategory();
        }

    }
}
