package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/**
 * One item (value) of an Api2Cart product option.
 */
public class OptionItemApi2Cart implements Serializable {

    public String id;
    public String name;

    public OptionItemApi2Cart() {
    }
}
