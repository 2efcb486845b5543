package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/**
 * An Api2Cart product, with its images and its options (the product's features).
 */
public class ProductApi2Cart implements Serializable {

    public String id;
    public String name;
    public String description;
    public String short_description;
    public double price;
    public List<ImageApi2Cart> images;
    public List<ProductOptionApi2Cart> product_options;

    public ProductApi2Cart() {
    }
}
