/*
 * Stand-in for the Google Play Billing library's Purchase: the product a completed purchase is
 * for. Only the BillingClient stand-in creates one.
 */
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    /**
     * Built from the product id alone, where the library's Purchase is built from the purchase
     * JSON and its signature.
     */
    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
