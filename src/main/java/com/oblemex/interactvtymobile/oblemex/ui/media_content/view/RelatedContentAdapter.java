/*
 * Binds each related content to an item with its name and image and sends both the tap and the
 * long press, with the touched view, to the one listener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Card;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.List;

/**
 * The detail screen's horizontal row of related contents. A tap reports isLongPress false, a long
 * press true.
 */
public class RelatedContentAdapter extends RecyclerView.Adapter<RelatedContentAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ContentCategory item, View view, boolean isLongPress);
    }

    private final List<ContentCategory> contents;
    private final OnItemClickListener listener;

    public RelatedContentAdapter(List<ContentCategory> contents, Platform platform, Card card, OnItemClickListener listener) {
        // The list is held as given, not copied; changes the caller makes show only after the
        // adapter is notified.
        this.contents = contents;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContentCategory item = contents.get(position);
        holder.title.setText(item.getName());
        // Image loading is shared with MediaContentAdapter through its static loadImage.
        MediaContentAdapter.loadImage(holder.image, item);
        // Listeners are set again on every bind, since a reused holder would otherwise report the
        // item it showed before.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, v, false));
        holder.itemView.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no tap is reported after it.
            listener.onItemClick(item, v, true);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Holds the image and title views, looked up once per inflated item.
     */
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
