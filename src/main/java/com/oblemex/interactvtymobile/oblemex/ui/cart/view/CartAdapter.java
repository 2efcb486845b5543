/*
 * Binds the cart lines to RecyclerView rows and forwards row taps and delete taps to one listener.
 * Lines are copied into the adapter's own list, both at construction and on each update. Changes
 * to the caller's list therefore don't show until update is called again. update replaces the
 * whole list and redraws every row. Each row shows the product name and image, the chosen features
 * as text lines, the quantity and the formatted price.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.FeatureValue;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopViews;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart lines: product image and name, the chosen features, quantity and price, and a delete
 * control.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    /**
     * Never null; a null list from a caller just leaves it empty.
     */
    private final List<products_cart> products = new ArrayList<>();
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(products_cart item, View v);

        void onDeleteClick(products_cart item, View v);
    }

    public CartAdapter(List<products_cart> products, OnItemClickListener listener) {
        if (products != null)
            this.products.addAll(products);
        this.listener = listener;
    }

    public void update(List<products_cart> products) {
        this.products.clear();
        if (products != null)
            this.products.addAll(products);
        // notifyDataSetChanged redraws every row, because the new list can differ at any position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        products_cart item = products.get(position);
        if (item.getProduct() != null) {
            holder.name.setText(item.getProduct().getName());
            ShopViews.showImage(item.getProduct().getImage(), holder.image);
        }
        holder.features.setText(featuresText(item.getFeatures()));
        // GONE rather than INVISIBLE, so a line with no features, or none that has values, leaves
        // no blank gap in the row.
        holder.features.setVisibility(holder.features.length() > 0 ? View.VISIBLE : View.GONE);
        // cart_quantity is a format string that receives the quantity as its argument.
        holder.quantity.setText(holder.itemView.getContext().getString(R.string.cart_quantity, item.getQuantity()));
        holder.price.setText(Utils.convertCurrency(item.getPrice()));
        // Listeners are set again on every bind, so a recycled holder reports the line it now
        // shows, captured here as item.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, v));
        holder.delete.setOnClickListener(v -> listener.onDeleteClick(item, v));
    }

    /** "Feature: value" for each chosen feature, one a line. */
    private static String featuresText(List<Features> features) {
        // Example: Color with values Red and Blue, and Size with value M, give "Color: Red\nColor:
        // Blue\nSize: M". A feature whose values are null adds nothing.
        StringBuilder text = new StringBuilder();
        if (features != null) {
            for (Features feature : features) {
                if (feature.getValues() == null)
                    continue;
                for (FeatureValue value : feature.getValues()) {
                    // The newline goes before every entry except the first, so the text never ends
                    // with a line break.
                    if (text.length() > 0)
                        text.append('\n');
                    text.append(feature.getName()).append(": ").append(value.getName());
                }
            }
        }
        return text.toString();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding needs no findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView features;
        final TextView quantity;
        final TextView price;
        final ImageButton delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_cart_product);
            name = itemView.findViewById(R.id.txt_cart_product_name);
            features = itemView.findViewById(R.id.txt_cart_product_features);
            quantity = itemView.findViewById(R.id.txt_cart_product_quantity);
            price = itemView.findViewById(R.id.txt_cart_product_price);
            delete = itemView.findViewById(R.id.btn_cart_delete);
        }
    }
}
