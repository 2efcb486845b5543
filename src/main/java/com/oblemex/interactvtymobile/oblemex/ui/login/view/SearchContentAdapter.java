/*
 * Feeds a RecyclerView with rows for a list of ContentCategory items, each showing a name, a
 * description and an image, and reports taps through OnItemClickListener. onCreateViewHolder
 * inflates the content_category row, and the ViewHolder caches its three child views.
 * onBindViewHolder then fills those views from the item at the position and rewires the row's
 * click handler. The list passed in is kept as is, and it is the same list that clear() empties.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.ui.utils.EllipsizingTextView;

import java.util.List;

public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentAdapter.ViewHolder> {
    /**
     * Same list object the caller passed; its size drives getItemCount, and its entries are read
     * by position on each bind.
     */
    private List<ContentCategory> contentCategories;
    private OnItemClickListener listener;

    public SearchContentAdapter(List<ContentCategory> contentCategories, OnItemClickListener listener) {
        this.contentCategories = contentCategories;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ContentCategory item);
    }

    /**
     * Empties the shared list in place and does nothing when the list is null. It makes no notify
     * call itself, so rows already on screen stay until the adapter is notified.
     */
    public void clear() {
        if (contentCategories != null) {
            contentCategories.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = contentCategories.get(position);
        holder.title.setText(holder.mItem.getName());
        holder.title.setTextColor(Color.WHITE);
        holder.desc.setTextColor(Color.WHITE);
        holder.desc.setText(holder.mItem.getDescription());
        // Image priority is alternative_image, then image_mobile, then image, and only the first
        // non-empty one is loaded. If all three are empty, any pending load into img is cancelled
        // and nologo is shown, as after a failed load.
        if (!TextUtils.isEmpty(holder.mItem.getAlternative_image())) {
            CustomPicasso.get().load(holder.mItem.getAlternative_image())
                    .error(R.drawable.nologo)
                    .into(holder.img);
        } else if (!TextUtils.isEmpty(holder.mItem.getImage_mobile())) {
            CustomPicasso.get().load(holder.mItem.getImage_mobile())
                    .error(R.drawable.nologo)
                    .into(holder.img);
        } else if (!TextUtils.isEmpty(holder.mItem.getImage())) {
            CustomPicasso.get().load(holder.mItem.getImage())
                    .error(R.drawable.nologo)
                    .into(holder.img);
        } else {
            // A recycled holder may still have a load under way for its previous item; cancelling
            // it keeps that image from replacing nologo later.
            CustomPicasso.get().cancelRequest(holder.img);
            holder.img.setImageResource(R.drawable.nologo);
        }
        // Each row gets a transition name built from the item id, so id 7 gives transimage7,
        // letting a shared-element transition match this image. Ids repeated in the list would
        // give equal names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("TRANSITION", "POS:" + holder.mItem.getId());
            holder.img.setTransitionName("transimage" + holder.mItem.getId());
        }
        // Binding on every call replaces the click handler, so a recycled row reports the item it
        // now shows and not the one it showed before.
        holder.bind(holder.mItem, listener);
    }

    @Override
    public int getItemCount() {
        return contentCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView title;
        private final ImageView img;
        private final EllipsizingTextView desc;
        private ContentCategory mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = view.findViewById(R.id.txt_content_category);
            img = view.findViewById(R.id.img_content_category);
            desc = view.findViewById(R.id.txt_desc_content_category);
        }

        public void bind(final ContentCategory
                                 item, final OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(item));
        }
    }
}
