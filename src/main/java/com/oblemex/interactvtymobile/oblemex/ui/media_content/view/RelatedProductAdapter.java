/*
 * Binds each product to an item with its name, its formatted price and an image loaded from its
 * URL. Both the tap and the long press go, with the touched view, to the one listener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

/**
 * The detail screen's horizontal row of the content's products: image, name and price in the
 * platform currency. A tap reports isLongPress false, a long press true.
 */
public class RelatedProductAdapter extends RecyclerView.Adapter<RelatedProductAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Product item, View view, boolean isLongPress);
    }

    private final List<Product> products;
    private final OnItemClickListener listener;

    public RelatedProductAdapter(List<Product> products, Platform platform, OnItemClickListener listener) {
        // The list is held as given, not copied; changes the caller makes show only after the
        // adapter is notified.
        this.products = products;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Product item = products.get(position);
        holder.name.setText(item.getName());
        // The price is a numeric string, as the detail screen's interactivity banner reads it.
        if (TextUtils.isEmpty(item.getPrice())) {
            // Cleared explicitly, since a reused holder may still show the previous product's
            // price.
            holder.price.setText("");
        } else {
            // parseDouble accepts text such as "12.5" or "12"; text that is not a number, such as
            // "12,50", throws NumberFormatException out of onBindViewHolder.
            holder.price.setText(Utils.convertCurrency(Double.parseDouble(item.getPrice())));
        }
        if (TextUtils.isEmpty(item.getImage())) {
            // Without an image URL, the nologo placeholder shows and no request is made; this also
            // clears a previous product's image.
            holder.image.setImageResource(R.drawable.nologo);
        } else {
            // nologo also replaces an image that fails to load.
            CustomPicasso.get().load(item.getImage()).error(R.drawable.nologo).into(holder.image);
        }
        // Set again on every bind, so a reused holder reports its current product.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, v, false));
        holder.itemView.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no tap is reported after it.
            listener.onItemClick(item, v, true);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.related_product_image);
            name = view.findViewById(R.id.related_product_name);
            price = view.findViewById(R.id.related_product_price);
        }
    }
}
