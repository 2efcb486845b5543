/*
 * Shows the saved cards as radio rows and keeps a single selection, tracked by adapter position. A
 * tap moves the selection and redraws the previous and new rows, so only one radio stays checked.
 * It then passes the card to the listener. update clears the selection, so no row is checked after
 * a reload.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.model.CreditCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's saved cards, one of which can be selected.
 */
public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.ViewHolder> {

    private final List<CreditCard> cards = new ArrayList<>();
    private final OnItemClickListener listener;
    /**
     * NO_POSITION means nothing is selected. The value is a list position, not a card id, so it
     * only holds for the current order.
     */
    private int selected = RecyclerView.NO_POSITION;

    public interface OnItemClickListener {
        void onItemClick(CreditCard item, View v);
    }

    public CreditCardAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void update(List<CreditCard> cards) {
        this.cards.clear();
        if (cards != null)
            this.cards.addAll(cards);
        selected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CreditCard card = cards.get(position);
        holder.number.setText(holder.itemView.getContext().getString(R.string.card_number_masked, card.getBrand(), card.getLast4()));
        // The month is zero-padded to two digits and the year is printed as stored; for example,
        // month 3 shows as 03.
        holder.expiry.setText(String.format(Locale.getDefault(), "%02d/%d", card.getExp_month(), card.getExp_year()));
        holder.radio.setChecked(position == selected);
        holder.itemView.setOnClickListener(v -> {
            int previous = selected;
            // getAdapterPosition gives the holder's current position, not the one it had when
            // bound, which may be stale after list changes.
            selected = holder.getAdapterPosition();
            if (previous != RecyclerView.NO_POSITION)
                notifyItemChanged(previous);
            notifyItemChanged(selected);
            listener.onItemClick(card, v);
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton radio;
        final TextView number;
        final TextView expiry;

        ViewHolder(View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.radio_credit_card);
            number = itemView.findViewById(R.id.txt_credit_card_number);
            expiry = itemView.findViewById(R.id.txt_credit_card_expiry);
        }
    }
}
