/*
 * Read-only twin of Product, with the same six fields (id, name, description, image, price as
 * text, features) but getters only, so its own methods never change it once it is filled.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product as the product endpoint gives it (Gson).
 */
public class IndProduct implements Serializable {

    private String id;
    private String name;
    private String description;
    private String image;
    /**
     * The price is text, so parse it before doing any arithmetic.
     */
    private String price;
    private List<Features> features;

    public IndProduct() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public List<Features> getFeatures() {
        return features;
    }
}
