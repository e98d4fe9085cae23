/*
 * A screen with one buy button and a status line. onCreate builds a BillingClient with this
 * activity as its purchases listener. A click asks that client to start the purchase flow for
 * VIP_SKU. The client reports back later through onPurchasesUpdated, which sets both PrefHelper
 * flags and shows the done text, or shows the failed text otherwise. Back and up lead to
 * AppUtils.openStartScreen.
 */
package com.galtarix.voicechanger.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;

import java.util.List;

/**
 * Offers VIP: no ads (flag one) and every voice unlocked (flag two). Both flags are stored only
 * when the billing client answers OK with a purchase of the VIP product.
 */
public class VipActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    static final String VIP_SKU = "vip";
    Toolbar toolbar;
    Button buyButton;
    TextView statusText;
    /**
     * Built in onCreate, and clicks only arrive after onCreate returns, so onClick always finds it
     * set.
     */
    BillingClient billingClient;

    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.vip_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        buyButton = findViewById(R.id.btBuyVip);
        statusText = findViewById(R.id.tvVipStatus);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the product id is passed; the outcome arrives later in onPurchasesUpdated, not as
        // this call's result.
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku(VIP_SKU).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        boolean paid = false;
        // The list can be null, for example when the user cancels, so the loop runs only for an OK
        // answer that comes with a list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // One matching purchase is enough; other products in the same update are ignored.
                if (VIP_SKU.equals(purchase.getSku())) {
                    paid = true;
                }
            }
        }
        // A cancel, an error code or an OK list without VIP_SKU all end as failed; flags set by an
        // earlier purchase are not cleared.
        if (paid) {
            PrefHelper.setFlagOne(this, true);
            PrefHelper.setFlagTwo(this, true);
            statusText.setText(R.string.vip_purchase_done);
        } else {
            statusText.setText(R.string.vip_purchase_failed);
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.openStartScreen(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        setupViews();
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
