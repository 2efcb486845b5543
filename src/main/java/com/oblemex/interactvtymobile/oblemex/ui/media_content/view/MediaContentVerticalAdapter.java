/*
 * Binds each category to a row whose title is the category name and whose inner horizontal list
 * gets a fresh MediaContentAdapter on every bind. Every inner adapter reports taps to the one
 * listener given here.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: one row per root category, with its name and a horizontal MediaContentAdapter
 * of its items. Keeps its own copy of the list, so clear() leaves the caller's list alone.
 */
public class MediaContentVerticalAdapter extends RecyclerView.Adapter<MediaContentVerticalAdapter.ViewHolder> {

    private final Context context;
    private final List<ContentCategory> categories;
    private final Platform platform;
    private final MediaContentAdapter.OnItemClickListener listener;

    public MediaContentVerticalAdapter(Context context, List<ContentCategory> categories, Platform platform,
                                       MediaContentAdapter.OnItemClickListener listener) {
        this.context = context;
        this.categories = new ArrayList<>(categories);
        this.platform = platform;
        this.listener = listener;
    }

    /**
     * Empties the list and redraws it.
     */
    public void clear() {
        categories.clear();
        // With the list empty getItemCount returns 0, so no rows are drawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_content_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContentCategory category = categories.get(position);
        holder.title.setText(category.getName());
        // Holders are reused for other categories, so the layout manager and the inner adapter are
        // replaced on every bind instead of kept from the last category.
        holder.row.setLayoutManager(new LinearLayoutManager(holder.row.getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter's own context goes to the inner adapter, while the layout manager uses the
        // row view's context.
        holder.row.setAdapter(new MediaContentAdapter(category, context, listener, platform));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // The category id is the row id; with stable ids turned on, as the fragment does,
        // RecyclerView treats rows with equal ids as one item.
        return categories.get(position).getId();
    }

    /**
     * Holds the title and inner list views, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView row;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.media_row_title);
            row = view.findViewById(R.id.media_row_recycler);
        }
    }
}
