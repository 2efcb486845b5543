package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A subscription plan offered by the platform (Gson).
 */
public class Subscription implements Serializable {

    private int id;
    private String name;
    private String description;
    private double price;
    private String product_id;

    public Subscription() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Store product id of the plan (the RevenueCat / Play subscription SKU).
     */
    public String getProduct_id() {
        return product_id;
    }
}
