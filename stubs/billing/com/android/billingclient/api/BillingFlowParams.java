package com.android.billingclient.api;

/*
 * Stand-in for the Play Billing client, which no registry serves here: only the members that
 * billing.BillingManager and SubscriptionActivity call. It connects with OK and answers unpaid:
 * nothing is owned, and a purchase flow ends without a purchase.
 */
public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
