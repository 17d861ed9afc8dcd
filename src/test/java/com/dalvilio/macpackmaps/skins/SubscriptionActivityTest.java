/*
 * Checks the free-install limit and the subscription screen. Each install or play tap raises
 * "sub_count". At 5, a tap shows a dialog, the next tap opens SubscriptionActivity, and a skin
 * screen then does the same. The billing client connects with OK and ends each purchase flow as
 * cancelled. Its answers are posted to the main looper and run when the looper idles. A purchase
 * passed to onPurchasesUpdated sets the SUBSCRIBE flag and lifts the limit.
 */
package com.dalvilio.macpackmaps.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SubscriptionActivityTest extends HostedApp {

    /**
     * Gives the class name of the next started activity, or null when none is waiting; Robolectric
     * removes each intent it returns.
     */
    static String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The resource pack of "Zoo Animals", downloaded and ready to install. */
    static DetailsInfo downloadedPack() throws Exception {
        // download waits until the button reads "Install Resource Pack".
        DetailsInfo activity = open(DetailsInfo.class, itemIntent("Zoo Animals"));
        download(activity.findViewById(R.id.button), "Install Resource Pack");
        return activity;
    }

    static SubscriptionActivity subscription() {
        SubscriptionActivity activity = open(SubscriptionActivity.class, null);
        // Idling runs the billing connection answer, which was posted to the main looper, before
        // the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void afterFiveInstallsADialogThenTheSubscription() throws Exception {
        installGame();
        DetailsInfo activity = downloadedPack();
        Button resource = activity.findViewById(R.id.button);
        // Each of the five taps opens the pack with ACTION_VIEW and raises sub_count by one, from
        // 0 to 5.
        for (int i = 0; i < 5; i++) {
            resource.performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        }
        assertEquals(5, prefs().getInt("sub_count", 0));

        // Earlier intents are cleared so that started() sees only what the next taps start.
        shadowOf(activity).clearNextStartedActivities();
        // At sub_count 5, the sixth tap shows the dialog and starts nothing.
        resource.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Only 5 items free to download and install it then you need to subscribe for unlock all items.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(started(activity));

        // The next tap opens SubscriptionActivity.
        resource.performClick();
        assertEquals(SubscriptionActivity.class.getName(), started(activity));
        // the skin screen keeps the same limit
        SkinDetailsActivity skin = open(SkinDetailsActivity.class, itemIntent("Knight"));
        // sub_count is shared through preferences, so the skin screen hits the same limit.
        skin.findViewById(R.id.button3).performClick();
        assertEquals(SubscriptionActivity.class.getName(), started(skin));
    }

    @Test
    public void thePlansAreListedAndAPurchaseFlowLeavesTheUserUnsubscribed() throws Exception {
        SubscriptionActivity activity = subscription();
        LinearLayout plans = activity.findViewById(R.id.plans);
        // Three plan buttons are shown, and the first is labelled with the product id "ig_week".
        assertEquals(3, plans.getChildCount());
        assertEquals("ig_week", ((Button) plans.getChildAt(0)).getText().toString());
        // Tapping a plan starts a purchase flow whose USER_CANCELED answer runs only when the
        // looper idles; afterwards SUBSCRIBE is still false.
        plans.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean(SubscriptionActivity.SUBSCRIBE, false));
        assertEquals("Subscribe to unlock all items", ((TextView) activity.findViewById(R.id.sub_status)).getText().toString());
    }

    @Test
    public void aPurchaseLiftsTheLimit() throws Exception {
        installGame();
        SubscriptionActivity subscription = subscription();
        // the store's answer, which only a test can give here
        subscription.billingManager.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"productId\":\"ig_month\",\"purchaseToken\":\"token\"}", "")));
        // An OK result with one "ig_month" purchase sets SUBSCRIBE.
        assertTrue(prefs().getBoolean(SubscriptionActivity.SUBSCRIBE, false));

        // The counter is put at the limit, 5; while subscribed, the tap still opens the pack and
        // the counter goes on to 6.
        prefs().edit().putInt("sub_count", 5).commit();
        DetailsInfo activity = downloadedPack();
        ((Button) activity.findViewById(R.id.button)).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(6, prefs().getInt("sub_count", 0));
    }
}
