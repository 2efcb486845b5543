/*
 * Stand-in for com.revenuecat.purchases.PurchasesError (RevenueCat purchases-android 4.x API).
 * Why: RevenueCat is a billing service reached over the network with a project key, and purchases
 * need Google Play billing on a device; none of that exists here. This stand-in always answers
 * UNPAID: no purchase ever completes, and nothing outside tests can make it report one.
 */
package com.revenuecat.purchases;

/** An error of a RevenueCat call: its code and an optional detail message. */
public class PurchasesError {
    private final PurchasesErrorCode code;
    private final String underlyingErrorMessage;

    public PurchasesError(PurchasesErrorCode code) {
        this(code, null);
    }

    public PurchasesError(PurchasesErrorCode code, String underlyingErrorMessage) {
        this.code = code;
        this.underlyingErrorMessage = underlyingErrorMessage;
    }

    public PurchasesErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return code.getDescription();
    }

    public String getUnderlyingErrorMessage() {
        return underlyingErrorMessage;
    }

    @Override
    public String toString() {
        return "PurchasesError(code=" + code + ", underlyingErrorMessage=" + underlyingErrorMessage + ")";
    }
}
