package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Store product of a premium content or category: code is the store product id, price the
 * list price; a manual one is sold outside the app.
 */
public class InAppPurchase implements Serializable {

    private boolean is_manual;
    private double price;
    private String code;

    public InAppPurchase() {
    }

    public boolean isIs_manual() {
        return is_manual;
    }

    public double getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }
}
