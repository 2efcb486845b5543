/*
 * Holds one cart line: the Product, the features chosen for it, how many units and a price as a
 * double. It is set once through the five-argument constructor and is only read after that.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A cart line: the product (id is the product's id), the chosen features, quantity and price.
 */
public class products_cart implements Serializable {

    private String id;
    private Product product;
    private List<Features> features;
    private int quantity;
    private double price;

    public products_cart() {
    }

    /**
     * No copy is made, so the Product and the features list passed in are the very objects kept
     * here.
     */
    public products_cart(String id, Product product, List<Features> features, int quantity,
                         double price) {
        this.id = id;
        this.product = product;
        this.features = features;
        this.quantity = quantity;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public List<Features> getFeatures() {
        return features;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }
}
