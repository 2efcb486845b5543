package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A plain text opened from an interactivity (Gson).
 */
public class Plain implements Serializable {

    private String title;
    private String text;

    public Plain() {
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
