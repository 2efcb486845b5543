/*
 * Holds one decoded Api2Cart category list reply. The field names match the JSON keys, so renaming
 * a field stops it from being filled.
 */
package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/**
 * Api2Cart category list reply: {"categories_count", "category": [...]}.
 */
public class CategoriesResultApi2Cart implements Serializable {

    public List<CategoryApi2Cart> category;
    public int categories_count;

    public CategoriesResultApi2Cart() {
    }
}
