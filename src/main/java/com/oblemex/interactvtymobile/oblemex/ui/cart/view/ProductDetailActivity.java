/*
 * Builds a product page from one of three intent extras, lets the user pick one value per feature
 * and a quantity, and sends them to the cart presenter, which answers through the
 * ProductDetailActivityInterface methods below. A plain add ends with a Snackbar. A buy add goes
 * further: once the add succeeds the cart is reloaded, and its total opens
 * SelectCreditCardActivity for result. The progress bar and the disabled button mark one request
 * in flight, and whichever callback ends the chain resets them. A paid checkout (RESULT_OK) closes
 * this screen.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.FeatureValue;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopViews;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a product, given as "PRODUCT" (a cart line), "product_detail" (Product) or
 * "PRODUCTDETAIL" (IndProduct, from the listen screens). The user picks a value of each feature
 * and a quantity and adds it to the cart. With "buy" the button buys at once: the product is added
 * and the cart's checkout (card selection and payment of the cart total) opens.
 */
public class ProductDetailActivity extends AppCompatActivity implements ProductDetailActivityInterface {

    /**
     * Request code that lets onActivityResult pick out the checkout's reply.
     */
    private static final int REQUEST_CHECKOUT = 1;

    /**
     * Set once in onCreate from whichever extra is present, and read by every later step.
     */
    private Product product;
    /**
     * When true, a successful add goes on to checkout instead of stopping at a message.
     */
    private boolean buy;
    private CartPresenterInterface cartPresenterInterface;
    /**
     * One spinner per shown feature, in the order they were added; each carries its Features
     * object as its tag.
     */
    private final List<Spinner> featureSpinners = new ArrayList<>();
    private ProgressBar progressBar;
    private AppCompatButton addButton;
    private EditText quantityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        OblemexApp.getInstance().getComponent().inject(this);
        // The presenter gets this activity as its view, so its results arrive in the callbacks
        // below.
        cartPresenterInterface = new CartPresenter(this);

        Intent intent = getIntent();
        // Extras are checked in this order, so when several are present the cart line wins, then
        // Product, then IndProduct.
        if (intent.hasExtra("PRODUCT")) {
            product = ((products_cart) intent.getSerializableExtra("PRODUCT")).getProduct();
        } else if (intent.hasExtra("product_detail")) {
            product = (Product) intent.getSerializableExtra("product_detail");
        } else if (intent.hasExtra("PRODUCTDETAIL")) {
            product = toProduct((IndProduct) intent.getSerializableExtra("PRODUCTDETAIL"));
        }
        // Without this extra the button is a plain add to cart.
        buy = intent.getBooleanExtra("buy", false);

        setSupportActionBar(findViewById(R.id.toolbar_product_detail));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(product.getName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progress_product_detail);
        quantityText = findViewById(R.id.edit_product_quantity);
        addButton = findViewById(R.id.btn_product_add_cart);
        // The same button either adds or buys; both follow the same click path until
        // successAddProduct.
        addButton.setText(buy ? R.string.buy : R.string.product_add_to_cart);
        addButton.setOnClickListener(v -> addToCart());

        ((TextView) findViewById(R.id.txt_product_detail_name)).setText(product.getName());
        ((TextView) findViewById(R.id.txt_product_detail_price)).setText(ShopViews.formatPrice(product.getPrice()));
        ((TextView) findViewById(R.id.txt_product_detail_description)).setText(
                product.getDescription() != null ? Utils.stripHtml(product.getDescription()) : "");
        ShopViews.showImage(product.getImage(), findViewById(R.id.img_product_detail));
        showFeatures();
    }

    /**
     * Copies id, name, description, image, price and features into a new Product; every other
     * Product field keeps its default.
     */
    private static Product toProduct(IndProduct indProduct) {
        Product product = new Product();
        product.setId(indProduct.getId());
        product.setName(indProduct.getName());
        product.setDescription(indProduct.getDescription());
        product.setImage(indProduct.getImage());
        product.setPrice(indProduct.getPrice());
        product.setFeatures(indProduct.getFeatures());
        return product;
    }

    /** A label and a value picker for each feature that has values. */
    private void showFeatures() {
        LinearLayout layout = findViewById(R.id.layout_product_features);
        // Without features nothing is added and featureSpinners stays empty, so the cart request
        // carries an empty map.
        if (product.getFeatures() == null)
            return;
        for (Features feature : product.getFeatures()) {
            // A feature with no values gets neither a label nor a spinner, so it is left out of
            // the map sent to the cart.
            if (feature.getValues() == null || feature.getValues().isEmpty())
                continue;
            TextView label = new TextView(this);
            label.setText(feature.getName());
            label.setTextColor(getResources().getColor(R.color.black));
            layout.addView(label);

            // Names are added in the order of getValues, so a spinner position is also an index
            // into that list.
            List<String> names = new ArrayList<>();
            for (FeatureValue value : feature.getValues()) {
                names.add(value.getName());
            }
            Spinner spinner = new Spinner(this);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The tag lets addToCart get back to the feature and its values without keeping a
            // second list.
            spinner.setTag(feature);
            layout.addView(spinner);
            featureSpinners.add(spinner);
        }
    }

    private void addToCart() {
        // Checked at click time, before any feature or quantity is read, so a logged-out user
        // sends no request.
        if (!Utils.isLogin()) {
            Snackbar.make(addButton, R.string.cart_user_not_logged, Snackbar.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> features = new HashMap<>();
        for (Spinner spinner : featureSpinners) {
            Features feature = (Features) spinner.getTag();
            // Maps each feature id to the id of its selected value; for example, a spinner at
            // position 2 sends getValues().get(2). If two features share an id, the later
            // spinner's choice overwrites the earlier one.
            features.put(feature.getId(), feature.getValues().get(spinner.getSelectedItemPosition()).getId());
        }
        String quantity = quantityText.getText().toString().trim();
        // A blank quantity or one below one falls back to one: "" or "0" becomes "1", while "3" is
        // sent as is. The quantity is sent as text.
        if (TextUtils.isEmpty(quantity) || Integer.parseInt(quantity) < 1)
            quantity = "1";
        // The bar is shown and the button locked here so a second tap cannot send a second add;
        // the callbacks undo both.
        progressBar.setVisibility(View.VISIBLE);
        addButton.setEnabled(false);
        cartPresenterInterface.addProduct(product.getId(), features, quantity);
    }

    @Override
    public void successAddProduct() {
        // In buy mode the bar stays visible and the button locked until showProductos or
        // showOnErrorConnection ends the chain.
        if (buy) {
            // The checkout pays the whole cart, so its total is loaded first.
            cartPresenterInterface.getProducts();
            return;
        }
        progressBar.setVisibility(View.GONE);
        addButton.setEnabled(true);
        Snackbar.make(addButton, R.string.product_add_success, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void errorAddProduct() {
        progressBar.setVisibility(View.GONE);
        addButton.setEnabled(true);
        Snackbar.make(addButton, R.string.product_add_error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showProductos(List<products_cart> productscarts, Double total, int quantity, List<AlertApi2Cart> alerts) {
        // Ends the buy chain: the cart total and the user id go to the card screen, which charges
        // that amount.
        progressBar.setVisibility(View.GONE);
        addButton.setEnabled(true);
        Intent intent = new Intent(this, SelectCreditCardActivity.class);
        intent.putExtra("id", Utils.getUserId());
        intent.putExtra("total", total);
        // Started for result so that a paid checkout can close this screen too.
        startActivityForResult(intent, REQUEST_CHECKOUT);
    }

    @Override
    public void showOnErrorConnection() {
        progressBar.setVisibility(View.GONE);
        addButton.setEnabled(true);
        Snackbar.make(addButton, R.string.error_connection_cart, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as backing out of the card screen, leaves this screen open, and
        // the product stays in the cart, since the add had already succeeded.
        super.onActivityResult(requestCode, resultCode, data);
        // A paid checkout ends the purchase of this product.
        if (requestCode == REQUEST_CHECKOUT && resultCode == Activity.RESULT_OK)
            finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
