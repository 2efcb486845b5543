package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/**
 * An Api2Cart image: http_path is its URL.
 */
public class ImageApi2Cart implements Serializable {

    public String http_path;

    public ImageApi2Cart() {
    }
}
