package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/**
 * An option of an Api2Cart product with its items.
 */
public class ProductOptionApi2Cart implements Serializable {

    public String id;
    public String name;
    public List<OptionItemApi2Cart> option_items;

    public ProductOptionApi2Cart() {
    }
}
