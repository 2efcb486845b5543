/*
 * A mutable shop product made of text fields, a price held as text and a list of Features. Unlike
 * IndProduct it has setters, and each products_cart line keeps a Product.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A shop product (Gson). price is a decimal number as text.
 */
public class Product implements Serializable {

    private String id;
    private String name;
    private String description;
    private String image;
    /**
     * Parse the price before any arithmetic, for example "12.50" must become 12.5 before it is
     * multiplied by a quantity. products_cart keeps its own price as a double.
     */
    private String price;
    private List<Features> features;

    public Product() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<Features> getFeatures() {
        return features;
    }

    public void setFeatures(List<Features> features) {
        this.features = features;
    }
}
