/*
 * RecyclerView adapter that binds each InteractivityComplete to a row inflated from
 * item_interactivity, showing its name and message_reco. Each bind attaches a click handler that
 * hands that row's item to the listener given at construction.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;

import java.util.List;

/**
 * One row per interactivity of the user: its name and message. A tap hands the item to the
 * listener.
 */
public class InteractivitiesAdapter extends RecyclerView.Adapter<InteractivitiesAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(InteractivityComplete interactivity);
    }

    /**
     * Keeps the caller's list itself, so the row count follows that list; a caller that changes it
     * has to notify the adapter.
     */
    private final List<InteractivityComplete> interactivities;
    private final OnItemClickListener listener;

    public InteractivitiesAdapter(List<InteractivityComplete> interactivities, OnItemClickListener listener) {
        this.interactivities = interactivities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interactivity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InteractivityComplete interactivity = interactivities.get(position);
        holder.name.setText(interactivity.getName());
        holder.message.setText(interactivity.getMessage_reco());
        // The handler is set again on every bind, so a recycled row reports the item it now shows,
        // not an earlier one.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(interactivity));
    }

    @Override
    public int getItemCount() {
        return interactivities.size();
    }

    /**
     * Holds the two text views found once per row, so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView message;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.interactivity_name);
            message = itemView.findViewById(R.id.interactivity_message);
        }
    }
}
