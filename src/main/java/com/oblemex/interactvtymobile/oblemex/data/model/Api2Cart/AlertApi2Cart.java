package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/**
 * An alert the cart reply carries, e.g. a product no longer available.
 */
public class AlertApi2Cart implements Serializable {

    private String message;

    public AlertApi2Cart() {
    }

    public String getMessage() {
        return message;
    }
}
