/*
 * Copies the products into its own list and binds each one to a row of the item_shop_list layout,
 * the same row layout ShopListAdapter uses, with the price in place of the description. A tap
 * passes the bound product and the row view to the listener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of the products of a final shop category: image, name and price.
 */
public class ShopProductsAdapter extends RecyclerView.Adapter<ShopProductsAdapter.ViewHolder> {

    private final List<Product> products = new ArrayList<>();
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Product item, View v);
    }

    public ShopProductsAdapter(List<Product> products, OnItemClickListener listener) {
        OblemexApp.getInstance().getComponent().inject(this);
        // A null product list gives an empty adapter.
        if (products != null)
            this.products.addAll(products);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product product = products.get(position);
        holder.name.setText(product.getName());
        // ShopViews.formatPrice gives an empty string for a null or empty price. Any other price
        // string must parse as a double, or the bind throws.
        holder.price.setText(ShopViews.formatPrice(product.getPrice()));
        ShopViews.showImage(product.getImage(), holder.image);
        // Each bind sets a new listener, so a recycled row reports the product it currently shows.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(product, v));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_shop_list);
            name = itemView.findViewById(R.id.txt_shop_list_name);
            // The price goes into txt_shop_list_detail, the view ShopListAdapter fills with a
            // category description.
            price = itemView.findViewById(R.id.txt_shop_list_detail);
        }
    }
}
