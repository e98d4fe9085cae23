/*
 * Stand-in for the Google Play Billing library's BillingClient (com.android.billingclient.api);
 * there is no store behind it. Only the members VipActivity calls. Every purchase flow answers
 * unpaid (BILLING_UNAVAILABLE, no purchases), delivered later on the main looper. Only a test's
 * own call to setPaidForTests(true) makes it answer paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    private static boolean paidForTests;
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only; the app never calls it. While true, purchase flows launched afterwards
     * answer OK with a purchase of the requested product. Tests set it back to false.
     */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /**
     * Returns nothing and posts the answer to the listener on the main looper. In the Play Billing
     * library, launchBillingFlow returns a BillingResult and opens the store's purchase screen.
     */
    public void launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final boolean paid = paidForTests;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(new Purchase(params.getSku()));
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE), null);
                }
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
