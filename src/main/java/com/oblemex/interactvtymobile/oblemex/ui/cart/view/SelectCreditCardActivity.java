/*
 * Lists the user's cards through the cart presenter and, when a total was passed in, lets one
 * selected card pay it. Loading, selecting and paying share selectedCard and the pay button: each
 * reload clears the selection and locks the button, a tap on a card sets the selection and unlocks
 * the button, and pay uses that card. Adding a card opens CreateCreditCardActivity for result and
 * reloads the list when it returns RESULT_OK. A successful checkout returns RESULT_OK to the
 * caller and closes; a failed one leaves the screen open for another try.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.io.Serializable;
import java.util.List;

/**
 * The user's saved cards (extra "id" = user id). A card can be added with
 * CreateCreditCardActivity. With a "total" (the cart's checkout) the selected card pays it; a paid
 * checkout returns RESULT_OK, a declined one stays here with the cart untouched.
 */
public class SelectCreditCardActivity extends AppCompatActivity implements SelectCreditCardActivityInterface, CreditCardAdapter.OnItemClickListener {

    /**
     * Request code for the add-card screen, checked in onActivityResult.
     */
    private static final int REQUEST_CREATE_CARD = 2;

    /**
     * Passed on unchanged to the presenter and to CreateCreditCardActivity.
     */
    private Serializable userId;
    /**
     * Null when no total extra was sent; then the pay section stays hidden and the pay button gets
     * no click listener.
     */
    private Double total;
    /**
     * Non-null only between a card tap and the next reload.
     */
    private CreditCard selectedCard;
    private CartPresenterInterface cartPresenterInterface;
    private CreditCardAdapter adapter;
    private ProgressBar progressBar;
    private TextView messageText;
    private AppCompatButton payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_credit_card);
        OblemexApp.getInstance().getComponent().inject(this);
        cartPresenterInterface = new CartPresenter(this);

        userId = getIntent().getSerializableExtra("id");
        total = (Double) getIntent().getSerializableExtra("total");

        setSupportActionBar(findViewById(R.id.toolbar_credit_card));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.card_select_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progress_credit_card);
        messageText = findViewById(R.id.txt_credit_card_message);

        RecyclerView recyclerView = findViewById(R.id.recycler_credit_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CreditCardAdapter(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_add_credit_card).setOnClickListener(v -> {
            Intent intent = new Intent(this, CreateCreditCardActivity.class);
            intent.putExtra("id", userId);
            startActivityForResult(intent, REQUEST_CREATE_CARD);
        });

        payButton = findViewById(R.id.btn_pay_credit_card);
        // The pay section appears only for a checkout, and its button starts locked until a card
        // is tapped.
        if (total != null) {
            findViewById(R.id.layout_credit_card_pay).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_credit_card_total)).setText(Utils.convertCurrency(total));
            payButton.setEnabled(false);
            payButton.setOnClickListener(v -> pay());
        }
        // Loads at once; the result comes back through showCreditCards or showErrorCreditCards.
        loadCards();
    }

    private void loadCards() {
        progressBar.setVisibility(View.VISIBLE);
        // Hides an earlier empty-list or error message before the new request.
        messageText.setVisibility(View.GONE);
        cartPresenterInterface.getCreditCards(userId);
    }

    /**
     * Reached only through the pay button, which is enabled only after a card tap, so selectedCard
     * is set here; the button stays locked until the checkout answers.
     */
    private void pay() {
        progressBar.setVisibility(View.VISIBLE);
        payButton.setEnabled(false);
        cartPresenterInterface.checkout(userId, selectedCard.getId(), total);
    }

    @Override
    public void onItemClick(CreditCard item, View v) {
        selectedCard = item;
        // Each tap replaces the selection, so the card tapped last is the one that pays.
        payButton.setEnabled(true);
    }

    @Override
    public void showCreditCards(List<CreditCard> cards) {
        progressBar.setVisibility(View.GONE);
        // The new list may no longer hold the earlier card, so the selection is dropped and has to
        // be made again.
        selectedCard = null;
        payButton.setEnabled(false);
        adapter.update(cards);
        // A null list and an empty list both show the no-cards message.
        if (cards == null || cards.isEmpty()) {
            messageText.setText(R.string.card_empty);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorCreditCards() {
        progressBar.setVisibility(View.GONE);
        messageText.setText(R.string.card_error_load);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCartCheckoutSuccess() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, R.string.message_chekout, Toast.LENGTH_SHORT).show();
        // Tells the caller the payment went through; ProductDetailActivity closes itself on this
        // result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showCartCheckoutError() {
        progressBar.setVisibility(View.GONE);
        // Unlocks the button only if a card is still selected, so the user can retry with it.
        payButton.setEnabled(selectedCard != null);
        Snackbar.make(findViewById(R.id.layout_credit_card_pay), R.string.message_error_purchase, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new card appears only after this reload; backing out of the add screen leaves the list
        // as it is.
        if (requestCode == REQUEST_CREATE_CARD && resultCode == Activity.RESULT_OK)
            loadCards();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
