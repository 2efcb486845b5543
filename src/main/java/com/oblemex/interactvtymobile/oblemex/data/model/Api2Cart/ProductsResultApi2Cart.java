/*
 * Holds one decoded Api2Cart product list reply. The field name must stay "product" to match the
 * JSON key.
 */
package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/**
 * Api2Cart product list reply: {"product": [...]}.
 */
public class ProductsResultApi2Cart implements Serializable {

    public List<ProductApi2Cart> product;

    public ProductsResultApi2Cart() {
    }
}
