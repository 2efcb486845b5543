/*
 * Stand-in for com.revenuecat.purchases.Purchases (RevenueCat purchases-android 4.x API).
 * Why: RevenueCat is a billing service reached over the network with a project key, and purchases
 * need Google Play billing on a device; none of that exists here. This stand-in always answers
 * UNPAID: no purchase ever completes, and nothing outside tests can make it report one.
 */
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.GetSkusResponseListener;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The purchases client. Callbacks are posted to the main thread, as the real client does.
 * <ul>
 * <li>Product lookups answer with the products listed through {@link #addStandInProduct} (the
 * store itself cannot be reached); an unknown id is simply missing from the answer.</li>
 * <li>{@link #purchaseProduct} never completes: it always reports StoreProblemError.</li>
 * <li>Subscriber attributes and the user id are kept in memory only.</li>
 * </ul>
 */
public class Purchases {

    private static Purchases sharedInstance;
    /** Store products known to the stand-in, by product id, as Play billing JSON. */
    private static final Map<String, String> standInProducts = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> attributes = new HashMap<>();
    private String appUserID;

    private Purchases(String appUserID) {
        this.appUserID = appUserID != null ? appUserID : anonymousId();
    }

    public static synchronized Purchases configure(Context context, String apiKey) {
        return configure(context, apiKey, null);
    }

    public static synchronized Purchases configure(Context context, String apiKey, String appUserID) {
        sharedInstance = new Purchases(appUserID);
        return sharedInstance;
    }

    public static synchronized Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        }
        return sharedInstance;
    }

    /**
     * Stand-in only: lists a store product, in the terms the app's own data gives it (id, title,
     * formatted price, price in micros, currency), so product lookups can find it. It makes
     * nothing paid: purchases still never complete.
     */
    public static synchronized void addStandInProduct(String sku, String title, String price, long priceAmountMicros, String currencyCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku);
            json.put("type", "inapp");
            json.put("title", title);
            json.put("description", title);
            json.put("price", price);
            json.put("price_amount_micros", priceAmountMicros);
            json.put("price_currency_code", currencyCode);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        standInProducts.put(sku, json.toString());
    }

    /** Stand-in only: forgets the listed products. */
    public static synchronized void clearStandInProducts() {
        standInProducts.clear();
    }

    public String getAppUserID() {
        return appUserID;
    }

    public void identify(String newAppUserID) {
        appUserID = newAppUserID;
    }

    /** Back to an anonymous user. */
    public void reset() {
        appUserID = anonymousId();
        attributes.clear();
    }

    /** A null value deletes that attribute. */
    public void setAttributes(Map<String, String> attributes) {
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            if (e.getValue() == null) {
                this.attributes.remove(e.getKey());
            } else {
                this.attributes.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Nothing is cached here, so there is nothing to drop. */
    public void invalidatePurchaserInfoCache() {
    }

    public void getNonSubscriptionSkus(List<String> skus, GetSkusResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        String error = null;
        synchronized (Purchases.class) {
            for (String sku : skus) {
                String json = standInProducts.get(sku);
                if (json != null) {
                    try {
                        found.add(new SkuDetails(json));
                    } catch (JSONException e) {
                        error = e.getMessage();
                    }
                }
            }
        }
        if (error != null) {
            PurchasesError purchasesError = new PurchasesError(PurchasesErrorCode.StoreProblemError, error);
            mainHandler.post(() -> listener.onError(purchasesError));
        } else {
            List<SkuDetails> answer = Collections.unmodifiableList(found);
            mainHandler.post(() -> listener.onReceived(answer));
        }
    }

    /** Always fails: there is no billing store to take a payment, so the product stays unpaid. */
    public void purchaseProduct(Activity activity, SkuDetails skuDetails, MakePurchaseListener listener) {
        PurchasesError error = new PurchasesError(PurchasesErrorCode.StoreProblemError,
                "No billing store is available, so " + skuDetails.getSku() + " cannot be bought.");
        mainHandler.post(() -> listener.onError(error, false));
    }

    private static String anonymousId() {
        return "$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "");
    }
}
