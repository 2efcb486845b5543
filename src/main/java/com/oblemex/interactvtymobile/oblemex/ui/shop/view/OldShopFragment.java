/*
 * Shows the shop as a vertical stack of labelled horizontal lists, one for each category that has
 * products or subcategories. When no "childCategories" argument is passed, the top-level
 * categories are requested from the presenter and arrive in onShowCategorysShop; otherwise the
 * passed list is shown directly. A tap on a category opens the category list screen for non-final
 * categories. For final ones it opens the product list screen, or asks the presenter for the
 * category when its product list is null. A tap on a product opens the detail screen.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.common.StatsModule;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.san_roque.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenterInterface;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OldShopFragment extends Fragment implements ShopFragmentInterface, ShopCategoryAdapter.OnItemClickListener {
    public static final String TAG = OldShopFragment.class.getName();

    /**
     * Bound by ButterKnife in onCreateView; it is made visible when a category request fails.
     */
    @BindView(R.id.message_error)
    TextView errorMessage;


    /**
     * Top-level categories from the latest presenter result.
     */
    private List<Category>  categorias;
    private List<Category> categoryList;
    /**
     * Set only from the fragment arguments; null means the categories must be loaded through the
     * presenter.
     */
    private List<Category> childCategories;
    /**
     * Passed on as the "oblemex" extra to every screen this fragment opens.
     */
    private Platform platform;
    private User user;
    private String actionBarName;
    /**
     * Holds only the most recently created adapter, because each row gets its own.
     */
    private ShopCategoryAdapter adapter;
    private CategorysResult categoriesResult;
    private ShopPresenterInterface shopPresenterInterface;
    private View rootView;

    public OldShopFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_shop, container, false);
        // Binding must come before any use of errorMessage.
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        ((OblemexApp) requireActivity().getApplicationContext()).getComponent().inject(this);

        // The presenter has to exist before getShop or getCategory can be called below and in the
        // click handlers.
        shopPresenterInterface = new ShopPresenter(this);
        ((MainActivity)getActivity()).setActionBarTitle(this.getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_shop));

        categorias = new ArrayList<>();
        categoryList = new ArrayList<>();

        if (getArguments() != null) {
            Log.d(TAG,"EXTRAS != NULL");
            // These casts are unchecked, so an argument of the wrong type throws
            // ClassCastException here.
            childCategories = (List<Category>) getArguments().getSerializable("childCategories");
            platform = (Platform) getArguments().getSerializable("oblemex");
            user = (User) getArguments().getSerializable("USUARIO");
            actionBarName = (String) getArguments().getSerializable("actionname");
            if (actionBarName != null) {
                ((MainActivity) getActivity()).setActionBarTitle(actionBarName);
            }
        } else {
            Log.d(TAG,"EXTRAS == NULL");
        }

        // A passed child list is shown as is, with no request; otherwise the top-level categories
        // are loaded and drawn when the presenter answers.
        if (childCategories == null) {
            shopPresenterInterface.getShop();
        } else {
            // The list index becomes the row's view id, so ids start at 0 on each screen.
            for (int i = 0; i < childCategories.size(); i++) {
                createRecycler(i, childCategories.get(i));
            }
        }

        StatsModule.sendView(Globals.STATS_RootProductCategories);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.menu.shop, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The cart item is forwarded to the activity's navigation handler, which presumes the
        // activity implements that listener; otherwise the cast throws.
        if (id == com.oblemex.interactvtymobile.oblemex.R.id.action_cart) {
            NavigationView.OnNavigationItemSelectedListener mainActivity = (NavigationView.OnNavigationItemSelectedListener)getActivity();
            if(mainActivity != null){
                mainActivity.onNavigationItemSelected(item);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with StatsModule.onStop in onStop.
        StatsModule.onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        StatsModule.onStop();
    }

    @Override
    public void onShowCategorysShop(CategorysResult categorysResult) {
        Log.d(TAG, "CATEGORIAS:"+categorysResult.getResults());
        this.categoriesResult = categorysResult;
        this.categorias = categorysResult.getResults();
        for (int i = 0; i < categorias.size(); i++) {
            createRecycler(i, categorias.get(i));
        }
    }

    @Override
    public void onShowErrorCategorys() {
        Log.d(TAG, "ERROR AL OBTENER CATEGORIAS");
    }

    @Override
    public void onGetCategory(Category category) {
        Intent intent = new Intent(getActivity(), ShopProductsListActivity.class);
        intent.putExtra("productList", category);
        intent.putExtra("oblemex", platform);
        startActivity(intent);
       requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onErrorGetCategory() {
        Log.d(TAG, "ERROR AL OBTENER LA CATEGORIA");
        errorMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Category item, View view) {
        Log.d(TAG, "ITEM:" + item.getName());
        Log.d(TAG, "ITEM ID:" + item.getId());
        Log.d(TAG, "ITEM FINAL:" + item.is_final());

        // A final category whose product list is null is fetched first, and the reply comes
        // through onGetCategory or onErrorGetCategory. A non-null list, even an empty one, opens
        // the product screen directly.
        if (item.is_final()) {
            if(item.getCategory_product() == null) {
                shopPresenterInterface.getCategory(item.getId());
            }
            else {
                Intent intent = new Intent(getActivity(), ShopProductsListActivity.class);
                intent.putExtra("productList", item);
                intent.putExtra("oblemex", platform);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } else {
            Intent intent = new Intent(getActivity(), ShopCategoryListActivity.class);
            intent.putExtra("category", item);
            intent.putExtra("oblemex", platform);
            startActivity(intent);
            requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onItemClick(Product item, View view, int recyclerViewID, int position) {
        // Clearing both transitions means opening the detail screen runs no fragment exit or
        // re-enter animation.
        setExitTransition(null);
        setReenterTransition(null);
        Log.d(TAG, "ON ITEM CLICK:" + item.getName());

        Bundle bundle = new Bundle();
        bundle.putSerializable("oblemex", platform);
        // The cart entry is keyed by the product id, with fixed values for its remaining fields.
        bundle.putSerializable("PRODUCT", new products_cart(item.getId(), item, null, 0, 0.0));
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Adds a label and a horizontal list for one category. A category whose product and child
     * lists are both empty adds nothing. Both lists must be non-null, or the size checks throw.
     */
    private void createRecycler(int ID, Category category) {
        Log.d(TAG, "CREATE RECYCLER");

        if (category.getCategory_product().size() > 0 || category.getChild_categories().size() > 0) {
            RecyclerView recyclerView;
            LinearLayoutManager layoutManager;

            /**
             *  CREATE PRODUCT_LIST LABEL.
             **/
            TextView productsLabel = new TextView(getContext());
            productsLabel.setText(category.getName());
            productsLabel.setTextSize(20f);
            productsLabel.setTextColor(getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.black));
            productsLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            productsLabel.setPadding(16,0,0,16);


            /**
             *  CREATE PRODUCT_LIST.
             **/
            recyclerView = new RecyclerView(requireContext());
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            // A bottom margin of 64 pixels separates each row from the next label.
            LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerParams.setMargins(0,0,0,64);
            recyclerView.setLayoutParams(recyclerParams);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setId(ID);

            // specify an 'adapter'
            adapter = new ShopCategoryAdapter(category, platform, getContext(), this);
            recyclerView.setAdapter(adapter);

            // The label is added before its list, so each name sits above its row.
            LinearLayout linearRecycler = rootView.findViewById(com.oblemex.interactvtymobile.oblemex.R.id.linear_recycler);
            linearRecycler.addView(productsLabel);
            linearRecycler.addView(recyclerView);
        }
    }

}
