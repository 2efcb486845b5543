/*
 * Stand-in for com.revenuecat.purchases.interfaces.GetSkusResponseListener (RevenueCat purchases-android 4.x API).
 * Why: RevenueCat is a billing service reached over the network with a project key, and purchases
 * need Google Play billing on a device; none of that exists here. This stand-in always answers
 * UNPAID: no purchase ever completes, and nothing outside tests can make it report one.
 */
package com.revenuecat.purchases.interfaces;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.PurchasesError;

import java.util.List;

/** Result of a product lookup. */
public interface GetSkusResponseListener {
    void onReceived(List<SkuDetails> skus);

    void onError(PurchasesError error);
}
