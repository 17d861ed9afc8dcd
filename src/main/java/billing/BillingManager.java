/*
 * Wraps a Google Play BillingClient for an activity that must be a SubscriptionActivity. The
 * constructor builds the client with this manager as its purchase listener and starts connecting
 * at once. All connection work goes through startServiceConnectionIfNeeded: it runs a pending
 * action immediately when the client is ready, or after a successful setup otherwise, and the
 * first successful setup asks the activity to load its UI data. Purchase updates with an OK result
 * are handed to the activity's updateUi, and consumePurchases consumes purchases asynchronously.
 * destroy ends the connection.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import com.dalvilio.macpackmaps.skins.SubscriptionActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = BillingManager.class.getSimpleName();
    /**
     * Subscription product ids keyed by SKU type. The map is static, so every manager shares it,
     * and getSkus returns null for any type not put here.
     */
    private static final HashMap<String, List<String>> SKUS = new HashMap<>();
    private final Activity mActivity;
    private final BillingClient mBillingClient;
    /**
     * Set after the first successful setup so that loadUiData runs once per manager, even when a
     * reconnect after a disconnect succeeds again.
     */
    private boolean loadFlage = false;

    static {
        SKUS.put(BillingClient.SkuType.SUBS, Arrays.asList("ig_week", "ig_month", "ig_year"));
    }

    public BillingManager(Activity activity) {
        mActivity = activity;
        // Passing this to setListener routes every purchase update from the client into
        // onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();


        // Connects with no follow-up action; the first OK setup still triggers loadUiData on the
        // activity.
        startServiceConnectionIfNeeded(null);
    }

    /**
     * A null or empty list does nothing. Any exception is printed, and it also stops the loop, so
     * the remaining purchases are not sent.
     */
    public void consumePurchases(List<Purchase> list) {
        try {
            if (list != null && list.size() > 0) {
                for (final Purchase purchase : list) {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    // Purchases with a null or empty token are skipped, so no consume request is
                    // made for them.
                    if (purchase.getPurchaseToken() != null && !purchase.getPurchaseToken().isEmpty()) {
                        // The callback only logs the purchase's SKU and token; the billing result
                        // is not inspected.
                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s) {
                                Log.d(TAG, "onConsumeResponse: purchased SKU  " + purchase.getSku());
                                Log.d(TAG, "onConsumeResponse: purchased getPurchaseToken  " + purchase.getPurchaseToken());
                            }
                        };

                        mBillingClient.consumeAsync(consumeParams, listener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * executeOnSuccess may be null. When setup returns a non-OK code, the action is not run and
     * only the code is logged.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {


        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            mBillingClient.startConnection(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode()
                                    == BillingClient.BillingResponseCode.OK) {

                                // The activity cast throws ClassCastException unless the manager
                                // was built with a SubscriptionActivity.
                                if (loadFlage != true) {
                                    ((SubscriptionActivity) mActivity).loadUiData();
                                    loadFlage = true;
                                }

                                Log.e(TAG, "onBillingSetupFinished() response: " + billingResult.getResponseCode());
                                if (executeOnSuccess != null) {
                                    executeOnSuccess.run();
                                }
                            } else {
                                Log.e(TAG, "onBillingSetupFinished() error code: " + billingResult.getResponseCode());
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            Log.e(TAG, "onBillingServiceDisconnected()");
                            // Reconnects with a null action, so an action that was waiting on the
                            // lost connection is not run again.
                            startServiceConnectionIfNeeded(null);
                        }
                    });


        }
    }

    public List<String> getSkus(String type) {
        return SKUS.get(type);
    }

    /**
     * The flow is launched only once the client is ready, either directly or from the setup
     * callback.
     */
    public void startPurchaseFlow(final String sku, final String upgradeSku) {

        startServiceConnectionIfNeeded(
                new Runnable() {
                    @Override
                    public void run() {
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        BillingFlowParams params = builder.build();

                        mBillingClient.launchBillingFlow(mActivity, params);
                    }
                });
    }

    public void destroy() {

        mBillingClient.endConnection();
    }

    /**
     * Returns whatever the client reports for the given type; it does not check or open the
     * connection first.
     */
    public Purchase.PurchasesResult CheckqueryPurchases(String type) {

        return mBillingClient.queryPurchases(type);

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


        Log.i(TAG, "onPurchasesUpdated() response: " + billingResult.getResponseCode());
        // Non-OK results are only logged. An OK result casts the activity to SubscriptionActivity
        // and passes the purchases to it.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            ((SubscriptionActivity) mActivity).updateUi(purchases);

        }
    }
}
