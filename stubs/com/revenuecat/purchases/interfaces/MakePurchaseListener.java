/*
 * Stand-in for com.revenuecat.purchases.interfaces.MakePurchaseListener (RevenueCat purchases-android 4.x API).
 * Why: RevenueCat is a billing service reached over the network with a project key, and purchases
 * need Google Play billing on a device; none of that exists here. This stand-in always answers
 * UNPAID: no purchase ever completes, and nothing outside tests can make it report one.
 */
package com.revenuecat.purchases.interfaces;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;

/** Result of a purchase. */
public interface MakePurchaseListener {
    void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo);

    void onError(PurchasesError error, boolean userCancelled);
}
