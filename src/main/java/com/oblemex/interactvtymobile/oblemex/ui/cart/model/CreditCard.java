package com.oblemex.interactvtymobile.oblemex.ui.cart.model;

import java.io.Serializable;

/**
 * A card saved for the user on the server (API_CREDIT_CARDS). The server keeps the payment
 * service's token; the app only shows brand, last four digits and expiry.
 */
public class CreditCard implements Serializable {

    private String id;
    private String brand;
    private String last4;
    private int exp_month;
    private int exp_year;

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getLast4() {
        return last4;
    }

    public int getExp_month() {
        return exp_month;
    }

    public int getExp_year() {
        return exp_year;
    }
}
