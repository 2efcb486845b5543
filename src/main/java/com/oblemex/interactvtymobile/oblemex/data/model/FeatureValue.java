/*
 * Holds one selectable value of a product feature, an id and a display name, both text, with
 * getters and setters to fill and read it.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * One value of a product feature.
 */
public class FeatureValue implements Serializable {

    private String id;
    private String name;

    public FeatureValue() {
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
}
