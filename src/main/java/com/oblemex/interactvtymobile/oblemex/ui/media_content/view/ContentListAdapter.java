/*
 * Flattens a parent category into one list, with its children ahead of its contents, and binds
 * each row to a title, a description and an image. The boundary between the two groups is fixed at
 * construction, so a row's position alone decides the flag its tap reports. Taps go straight to
 * the listener passed in, and the adapter keeps no selection.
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

import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.EllipsizingTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The category screen's list: the child categories first, then the contents. A tap reports the
 * item with hasChild true for a child category (it opens as a category) and false for a content.
 */
public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ContentCategory content, View view, boolean hasChild);
    }

    /**
     * Filled only in the constructor; items added later would shift the split that categoryCount
     * marks.
     */
    private final List<ContentCategory> items = new ArrayList<>();
    private final int categoryCount;
    private final OnItemClickListener listener;

    public ContentListAdapter(ContentCategory parentCategory, Context context, OnItemClickListener listener, Platform platform) {
        OblemexApp.getInstance().getComponent().inject(this);
        this.listener = listener;
        // A null child or content list is skipped, so either group may be empty.
        if (parentCategory.getChild_categories() != null) {
            items.addAll(parentCategory.getChild_categories());
        }
        // Read after the children are added and before the contents: with 3 children and 5
        // contents, categoryCount is 3 and positions 0 to 2 report hasChild true.
        categoryCount = items.size();
        if (parentCategory.getCategory_content() != null) {
            items.addAll(parentCategory.getCategory_content());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContentCategory item = items.get(position);
        // Computed at bind time and captured by the click lambda, so the reported flag matches the
        // row as bound.
        boolean hasChild = position < categoryCount;
        holder.title.setText(item.getName());
        holder.description.setText(item.getDescription());
        // TextUtils.isEmpty treats null and empty alike, so either falls back to the main image.
        // If both are empty, nologo is set directly with no Picasso request.
        String url = !TextUtils.isEmpty(item.getImage_mobile()) ? item.getImage_mobile() : item.getImage();
        if (TextUtils.isEmpty(url)) {
            holder.image.setImageResource(R.drawable.nologo);
        } else {
            // error() shows nologo if the download fails.
            CustomPicasso.get().load(url).error(R.drawable.nologo).into(holder.image);
        }
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, v, hasChild));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final EllipsizingTextView description;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.content_list_image);
            title = view.findViewById(R.id.content_list_title);
            description = view.findViewById(R.id.content_list_description);
        }
    }
}
