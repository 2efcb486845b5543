package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/**
 * An Api2Cart category; parent_id is null for the root.
 */
public class CategoryApi2Cart implements Serializable {

    public String id;
    public String parent_id;
    public boolean avail;
    public String name;
    public String short_description;
    public List<ImageApi2Cart> images;

    public CategoryApi2Cart() {
    }
}
