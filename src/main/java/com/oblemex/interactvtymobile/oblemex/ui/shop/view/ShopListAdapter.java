/*
 * Copies the given categories into its own list and binds one row per category, loading the image
 * through ShopViews and passing each tap to the listener. The constructor asks the app component
 * to inject the adapter before copying the list.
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
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of shop categories (the children of a category), one row each with image, name
 * and description.
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {

    private final List<Category> categories = new ArrayList<>();
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Category item, View v);
    }

    public ShopListAdapter(List<Category> categories, OnItemClickListener listener) {
        OblemexApp.getInstance().getComponent().inject(this);
        // A null list leaves the adapter empty, with a count of 0, instead of failing.
        if (categories != null)
            this.categories.addAll(categories);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getName());
        // A null description shows as an empty line; any other description is passed through
        // Utils.stripHtml before display.
        holder.detail.setText(category.getDescription() != null ? Utils.stripHtml(category.getDescription()) : "");
        ShopViews.showImage(category.getImage(), holder.image);
        // The click captures the category bound at this position, so the listener gets the item
        // together with the tapped row view.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(category, v));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Holds the three views of a row so that binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView detail;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_shop_list);
            name = itemView.findViewById(R.id.txt_shop_list_name);
            detail = itemView.findViewById(R.id.txt_shop_list_detail);
        }
    }
}
