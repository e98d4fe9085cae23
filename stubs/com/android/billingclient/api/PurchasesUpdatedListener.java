/*
 * Stand-in for the Google Play Billing library's PurchasesUpdatedListener: receives the answer
 * of a purchase flow, with the purchases made (null when none).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
