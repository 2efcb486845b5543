package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A card passed to the content detail under "CARDMOBILE".
 */
public class Card implements Serializable {

    private String id;

    public Card() {
    }

    public String getId() {
        return id;
    }
}
