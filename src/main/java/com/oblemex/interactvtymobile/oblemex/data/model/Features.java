/*
 * Pairs a feature's id and name with the FeatureValue entries it can take. The same type describes
 * the features a Product offers and the features chosen in a products_cart line.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A feature of a product (size, colour...) with the values it can take.
 */
public class Features implements Serializable {

    private String id;
    private String name;
    /**
     * This list stays null when the incoming data has no values, so check it before iterating.
     */
    private List<FeatureValue> values;

    public Features() {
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

    public List<FeatureValue> getValues() {
        return values;
    }

    public void setValues(List<FeatureValue> values) {
        this.values = values;
    }
}
