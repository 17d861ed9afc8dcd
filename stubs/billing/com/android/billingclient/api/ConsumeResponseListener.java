package com.android.billingclient.api;

/*
 * Stand-in for the Play Billing client, which no registry serves here: only the members that
 * billing.BillingManager and SubscriptionActivity call. It connects with OK and answers unpaid:
 * nothing is owned, and a purchase flow ends without a purchase.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
