/*
 * Builds one flat list from a category. Positions below categories.size() are child categories and
 * the rest are products, and getItemViewType picks the holder type from that split.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder maps the position back
 * into the right list. Images and prices go through ShopViews.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * One horizontal shop row: the child categories of a category, then its products. A tapped child
 * category goes to onItemClick(Category, View); a tapped product to onItemClick(Product, View,
 * id of the row's RecyclerView, position in the row).
 */
public class ShopCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_PRODUCT = 1;

    /**
     * Both lists are copies filled once in the constructor, so later changes to the category's own
     * lists do not reach this row.
     */
    private final List<Category> categories = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private final Platform platform;
    private final Context context;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Category item, View v);

        void onItemClick(Product item, View v, int recyclerViewId, int position);
    }

    public ShopCategoryAdapter(Category category, Platform platform, Context ctx, OnItemClickListener listener) {
        // A null child or product list is treated as empty, which gives a row with only products,
        // only categories or nothing.
        if (category.getChild_categories() != null)
            categories.addAll(category.getChild_categories());
        if (category.getCategory_product() != null)
            products.addAll(category.getCategory_product());
        this.platform = platform;
        this.context = ctx;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 child categories and 3 products, positions 0 and 1 are TYPE_CATEGORY and
        // positions 2 to 4 are TYPE_PRODUCT.
        return position < categories.size() ? TYPE_CATEGORY : TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context given to the constructor is used for inflating when present; when it is
        // null, the parent's context is used instead.
        Context ctx = context != null ? context : parent.getContext();
        if (viewType == TYPE_CATEGORY)
            return new CategoryHolder(LayoutInflater.from(ctx).inflate(R.layout.item_shop_category, parent, false));
        return new ProductHolder(LayoutInflater.from(ctx).inflate(R.layout.item_shop_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type, chosen by getItemViewType for the same position, tells which list the
        // position belongs to.
        if (holder instanceof CategoryHolder) {
            Category category = categories.get(position);
            CategoryHolder h = (CategoryHolder) holder;
            h.name.setText(category.getName());
            ShopViews.showImage(category.getImage(), h.image);
            h.itemView.setOnClickListener(v -> listener.onItemClick(category, v));
        } else {
            // Products are indexed after the categories: with 2 categories, position 3 reads
            // products.get(1).
            Product product = products.get(position - categories.size());
            ProductHolder h = (ProductHolder) holder;
            h.name.setText(product.getName());
            h.price.setText(ShopViews.formatPrice(product.getPrice()));
            ShopViews.showImage(product.getImage(), h.image);
            h.itemView.setOnClickListener(v -> {
                // The parent of the tapped item is the row's RecyclerView, and its id is passed
                // on. An item with no parent reports View.NO_ID.
                View parent = (View) v.getParent();
                int recyclerViewId = parent != null ? parent.getId() : View.NO_ID;
                // getAdapterPosition is read at tap time and counts the categories too. With 2
                // categories, the product at position 3 reports 3, not 1. It is
                // RecyclerView.NO_POSITION when the holder has no current position.
                listener.onItemClick(product, v, recyclerViewId, holder.getAdapterPosition());
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size() + products.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_shop_category);
            name = itemView.findViewById(R.id.txt_shop_category_name);
        }
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        ProductHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_shop_product);
            name = itemView.findViewById(R.id.txt_shop_product_name);
            price = itemView.findViewById(R.id.txt_shop_product_price);
        }
    }
}
