package com.android.billingclient.api;

/*
 * Stand-in for the Play Billing client, which no registry serves here: only the members that
 * billing.BillingManager and SubscriptionActivity call. It connects with OK and answers unpaid:
 * nothing is owned, and a purchase flow ends without a purchase.
 */
public class BillingResult {
    private int responseCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
