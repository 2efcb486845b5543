/*
 * Builds its list from the category passed in the intent and carries the platform extra "oblemex"
 * unchanged into each screen it opens. A tap either opens the next screen at once or, when the
 * needed list is missing or empty, shows the progress bar and asks ShopPresenter for the category
 * by id. onGetCategory then opens the fetched category, and onErrorGetCategory shows a Snackbar.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenterInterface;

import java.util.List;

/**
 * Lists the child categories of a shop category (extra "category"). A final child opens its
 * products, a non-final one its own children; a child whose products or children are not loaded
 * yet is fetched first.
 */
public class ShopCategoryListActivity extends AppCompatActivity implements ShopFragmentInterface, ShopListAdapter.OnItemClickListener {

    private Category category;
    private Platform platform;
    private ShopPresenterInterface shopPresenterInterface;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        OblemexApp.getInstance().getComponent().inject(this);
        shopPresenterInterface = new ShopPresenter(this);

        // Both extras are read as Serializable. The category is used right below for the title and
        // the list, so the caller must pass one.
        category = (Category) getIntent().getSerializableExtra("category");
        platform = (Platform) getIntent().getSerializableExtra("oblemex");

        setSupportActionBar(findViewById(R.id.toolbar_shop));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(category.getName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progress_shop_list);

        RecyclerView recyclerView = findViewById(R.id.recycler_shop_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // ShopListAdapter accepts a null child list, so the adapter is set in every case and only
        // the empty message depends on the check below.
        recyclerView.setAdapter(new ShopListAdapter(category.getChild_categories(), this));
        if (category.getChild_categories() == null || category.getChild_categories().isEmpty()) {
            TextView empty = findViewById(R.id.txt_shop_list_empty);
            empty.setText(R.string.shop_no_categories);
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onItemClick(Category item, View v) {
        // A final category needs products and any other needs children. For example, a non-final
        // child whose children are null or empty is fetched by id rather than opened.
        if (item.is_final() ? hasItems(item.getCategory_product()) : hasItems(item.getChild_categories())) {
            open(item);
        } else {
            // The progress bar stays visible until onGetCategory or onErrorGetCategory hides it.
            progressBar.setVisibility(View.VISIBLE);
            shopPresenterInterface.getCategory(item.getId());
        }
    }

    private static boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * is_final picks the next screen and its extra key: "productList" for
     * ShopProductsListActivity, or "category" for another instance of this activity.
     */
    private void open(Category item) {
        Intent intent;
        if (item.is_final()) {
            intent = new Intent(this, ShopProductsListActivity.class);
            intent.putExtra("productList", item);
        } else {
            intent = new Intent(this, ShopCategoryListActivity.class);
            intent.putExtra("category", item);
        }
        intent.putExtra("oblemex", platform);
        startActivity(intent);
    }

    @Override
    public void onGetCategory(Category category) {
        // The fetched category is opened as returned, and its own is_final picks the screen, even
        // if its list is again empty; that screen then shows its empty message.
        progressBar.setVisibility(View.GONE);
        open(category);
    }

    @Override
    public void onErrorGetCategory() {
        progressBar.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.recycler_shop_list), R.string.shop_error_category, Snackbar.LENGTH_LONG).show();
    }

    // This screen never loads the whole shop.
    @Override
    public void onShowCategorysShop(CategorysResult categorysResult) {
    }

    /**
     * Also empty, since this screen calls only getCategory on its presenter.
     */
    @Override
    public void onShowErrorCategorys() {
    }
}
