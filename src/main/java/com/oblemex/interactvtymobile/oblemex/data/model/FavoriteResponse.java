package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Reply to marking a content as favourite: id is the favourite record's id.
 */
public class FavoriteResponse implements Serializable {

    private int id;
    private int content;

    public FavoriteResponse() {
    }

    public int getId() {
        return id;
    }

    public int getContent() {
        return content;
    }
}
