/*
 * Reads a final category and the platform from the intent and lists the category's products with
 * ShopProductsAdapter. When that list is null or empty, it shows the no-products message instead.
 * A tapped product is wrapped in a products_cart and sent to ProductDetailActivity together with
 * the platform.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;

/**
 * Lists the products of a final shop category (extra "productList"); a product opens its detail.
 */
public class ShopProductsListActivity extends AppCompatActivity implements ShopProductsAdapter.OnItemClickListener {

    private Platform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        OblemexApp.getInstance().getComponent().inject(this);

        // The category must be present, because its name becomes the toolbar title and its
        // products become the list.
        Category category = (Category) getIntent().getSerializableExtra("productList");
        platform = (Platform) getIntent().getSerializableExtra("oblemex");

        setSupportActionBar(findViewById(R.id.toolbar_shop));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(category.getName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_shop_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set even for a null product list, which it treats as empty.
        recyclerView.setAdapter(new ShopProductsAdapter(category.getCategory_product(), this));
        if (category.getCategory_product() == null || category.getCategory_product().isEmpty()) {
            TextView empty = findViewById(R.id.txt_shop_list_empty);
            empty.setText(R.string.shop_no_products);
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow finishes this screen and returns to whatever started it.
        finish();
        return true;
    }

    @Override
    public void onItemClick(Product item, View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("oblemex", platform);
        // The product goes under "PRODUCT" as a products_cart built from its id and the product
        // itself, with null, 0 and 0.0 for the other arguments. The platform goes under "oblemex",
        // the same key the shop screens use to pass it.
        bundle.putSerializable("PRODUCT", new products_cart(item.getId(), item, null, 0, 0.0));
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
