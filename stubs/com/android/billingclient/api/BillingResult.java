/*
 * Stand-in for the Google Play Billing library's BillingResult: the response code of a billing
 * call (BillingClient.BillingResponseCode).
 */
package com.android.billingclient.api;

/**
 * Holds only the response code, with no debug message, unlike the library's BillingResult.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
