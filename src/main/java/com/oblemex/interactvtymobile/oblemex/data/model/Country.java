package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A country offered by the platform, with the language its users get (Gson).
 */
public class Country implements Serializable {

    private int id;
    private String country;
    private Language language;

    public Country() {
    }

    public int getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public Language getLanguage() {
        return language;
    }
}
