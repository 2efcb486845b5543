package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Language of a country; locale is the code saved as the user's language (Gson).
 */
public class Language implements Serializable {

    private String locale;

    public Language() {
    }

    public String getLocale() {
        return locale;
    }
}
