/*
 * Stand-in for com.revenuecat.purchases.PurchaserInfo (RevenueCat purchases-android 4.x API).
 * Why: RevenueCat is a billing service reached over the network with a project key, and purchases
 * need Google Play billing on a device; none of that exists here. This stand-in always answers
 * UNPAID: no purchase ever completes, and nothing outside tests can make it report one.
 */
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.Set;

/**
 * What the user has bought. The stand-in never completes a purchase, so the app only meets this
 * type in listener signatures; an instance holds the user id and no purchased products.
 */
public class PurchaserInfo {
    private final String originalAppUserId;

    PurchaserInfo(String originalAppUserId) {
        this.originalAppUserId = originalAppUserId;
    }

    public String getOriginalAppUserId() {
        return originalAppUserId;
    }

    public Set<String> getAllPurchasedSkus() {
        return Collections.emptySet();
    }
}
