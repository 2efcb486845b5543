/*
 * Turns one category into a flat list, with its children ahead of its contents, and binds each row
 * to a title and an image. categoryCount, fixed when the list is built, splits the two groups, so
 * a position below it is reported as a category. loadImage is static and package-visible; it takes
 * the view and the item directly and needs no adapter instance.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Context;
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
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal row of one root category: its child categories first, then its contents. A tap
 * reports the item with isCategory true for a child category and false for a content.
 */
public class MediaContentAdapter extends RecyclerView.Adapter<MediaContentAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ContentCategory item, View v, boolean isCategory);
    }

    /**
     * Filled only in the constructor, so the split at categoryCount never moves.
     */
    private final List<ContentCategory> items = new ArrayList<>();
    /** Number of leading items that are child categories. */
    private final int categoryCount;
    private final OnItemClickListener listener;

    public MediaContentAdapter(ContentCategory category, Context context, OnItemClickListener listener, Platform platform) {
        this.listener = listener;
        // A null child or content list is skipped, leaving that group empty; with both null the
        // adapter has no rows.
        if (category.getChild_categories() != null) {
            items.addAll(category.getChild_categories());
        }
        // Read between the two addAll calls: 2 children and 4 contents give categoryCount 2, so
        // positions 0 and 1 are categories and positions 2 to 5 are contents.
        categoryCount = items.size();
        if (category.getCategory_content() != null) {
            items.addAll(category.getCategory_content());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContentCategory item = items.get(position);
        // Captured by the click lambda, so the reported flag matches this bound position.
        boolean isCategory = position < categoryCount;
        holder.title.setText(item.getName());
        loadImage(holder.image, item);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, v, isCategory));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The mobile image first, then the main one; nologo when there is none or it fails.
     */
    static void loadImage(ImageView image, ContentCategory item) {
        // TextUtils.isEmpty treats null and empty alike, so either value falls through to the main
        // image.
        String url = !TextUtils.isEmpty(item.getImage_mobile()) ? item.getImage_mobile() : item.getImage();
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(R.drawable.nologo);
        } else {
            CustomPicasso.get().load(url).error(R.drawable.nologo).into(image);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.media_item_image);
            title = view.findViewById(R.id.media_item_title);
        }
    }
}
