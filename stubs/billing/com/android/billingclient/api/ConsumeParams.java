package com.android.billingclient.api;

/*
 * Stand-in for the Play Billing client, which no registry serves here: only the members that
 * billing.BillingManager and SubscriptionActivity call. It connects with OK and answers unpaid:
 * nothing is owned, and a purchase flow ends without a purchase.
 */
public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
