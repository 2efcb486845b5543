/*
 * Collects the card number, expiry month and year, and CVC from four text fields and hands them to
 * a CartPresenter built for this screen. The presenter answers through onSuccessSendStripeToken or
 * onErrorSendStripeToken. Saving shows the progress bar and disables the save button until an
 * answer comes. On error both are restored and a message chosen by the error code appears. On
 * success the screen closes and returns the card as its result.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.ui.cart.payment.CardPaymentService;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;

import java.io.Serializable;

/**
 * Adds a card for the user (extra "id"): the payment service turns it into a token, which the
 * server keeps. Returns RESULT_OK with the saved card under "card".
 */
public class CreateCreditCardActivity extends AppCompatActivity implements CreateCreditCardActivityInterface {

    private Serializable userId;
    private CartPresenterInterface cartPresenterInterface;
    private ProgressBar progressBar;
    private AppCompatButton saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_credit_card);
        OblemexApp.getInstance().getComponent().inject(this);
        cartPresenterInterface = new CartPresenter(this);
        // This is the Serializable user id from the "id" extra, passed on unchanged to the
        // presenter. It is null if the caller left the extra out.
        userId = getIntent().getSerializableExtra("id");

        setSupportActionBar(findViewById(R.id.toolbar_create_card));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.card_add);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progress_create_card);
        saveButton = findViewById(R.id.btn_save_card);
        saveButton.setOnClickListener(v -> save());
    }

    private void save() {
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the button blocks a second submission while the first is pending. Only the
        // error path enables it again, because success finishes the screen.
        saveButton.setEnabled(false);
        cartPresenterInterface.sendStripeToken(userId, text(R.id.edit_card_number),
                number(text(R.id.edit_card_exp_month)), number(text(R.id.edit_card_exp_year)), text(R.id.edit_card_cvc));
    }

    /**
     * Trimming means a field holding only spaces counts as empty when number parses it.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /** An empty field counts as 0, which the payment service rejects as an invalid expiry. */
    private static int number(String text) {
        // Example: " 07 " is trimmed by text to "07" and parsed to 7.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    @Override
    public void onSuccessSendStripeToken(CreditCard card) {
        progressBar.setVisibility(View.GONE);
        Intent data = new Intent();
        // CreditCard is Serializable, so it can travel as an extra back to the caller's
        // onActivityResult.
        data.putExtra("card", card);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onErrorSendStripeToken(String error) {
        progressBar.setVisibility(View.GONE);
        saveButton.setEnabled(true);
        int message;
        // equals is called on each constant, so a null error matches none of them and falls
        // through to the generic save message.
        if (CardPaymentService.ERROR_INVALID_NUMBER.equals(error))
            message = R.string.card_error_number;
        else if (CardPaymentService.ERROR_INVALID_EXPIRY.equals(error))
            message = R.string.card_error_expiry;
        else if (CardPaymentService.ERROR_INVALID_CVC.equals(error))
            message = R.string.card_error_cvc;
        else
            message = R.string.card_error_save;
        Snackbar.make(saveButton, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
