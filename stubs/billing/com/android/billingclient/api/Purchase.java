package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/*
 * Stand-in for the Play Billing client, which no registry serves here: only the members that
 * billing.BillingManager and SubscriptionActivity call. It connects with OK and answers unpaid:
 * nothing is owned, and a purchase flow ends without a purchase.
 */
public class Purchase {
    private final JSONObject info;

    /** A purchase as the store reports it; this stand-in never makes one itself. */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        info = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return info.optString("productId");
    }

    public String getPurchaseToken() {
        return info.optString("purchaseToken");
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        public PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
