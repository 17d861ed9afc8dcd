/*
 * Shows one button per subscription plan and records a subscription in preferences. BillingManager
 * is created in onCreate, and loadUiData runs once billing is ready. loadUiData builds the
 * buttons, then passes the currently owned subscriptions to updateUi. updateUi is public and takes
 * any purchase list, and onDestroy releases the billing manager.
 */
package com.dalvilio.macpackmaps.skins;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingManager;

/**
 * The subscription plans. A bought or owned subscription is stored under SUBSCRIBE in the
 * "MINE_DATA" preferences, which lifts the limit of five free installs.
 */
public class SubscriptionActivity extends AppCompatActivity {
    /**
     * The preference key read elsewhere to tell whether installs are unlimited.
     */
    public static final String SUBSCRIBE = "subscribe";

    BillingManager billingManager;
    SharedPreferences prefs;
    TextView txtStatus;
    LinearLayout plansLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.back);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#179cff'>Subscribe</font>"));
        prefs = getSharedPreferences("MINE_DATA", MODE_PRIVATE);
        txtStatus = findViewById(R.id.sub_status);
        plansLay = findViewById(R.id.plans);
        // Setting up billing calls loadUiData once it is ready.
        billingManager = new BillingManager(this);
    }

    /**
     * One button per subscription plan; an owned subscription is restored.
     */
    public void loadUiData() {
        // Each plan id is used as the button label exactly as billing returns it.
        for (final String sku : billingManager.getSkus(BillingClient.SkuType.SUBS)) {
            Button button = new Button(this);
            button.setText(sku);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click starts the purchase flow for that plan.
                    billingManager.startPurchaseFlow(sku, null);
                }
            });
            plansLay.addView(button);
        }
        // The owned-purchases query can give a null list, which updateUi treats like an empty one.
        updateUi(billingManager.CheckqueryPurchases(BillingClient.SkuType.SUBS).getPurchasesList());
    }

    public void updateUi(List<Purchase> purchases) {
        // A null or empty list changes nothing, so a stored true is never reset to false here.
        if (purchases != null && !purchases.isEmpty()) {
            // commit writes synchronously, so the flag is on disk before the status text and toast
            // appear.
            prefs.edit().putBoolean(SUBSCRIBE, true).commit();
            txtStatus.setText("Subscribed: all items are unlocked");
            Toast.makeText(this, "Subscribed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish returns to whichever screen opened this one.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The billing connection is released before the superclass tears the activity down.
        billingManager.destroy();
        super.onDestroy();
    }
}
