// Part of the stand-in for play-services-ads (Google Mobile Ads SDK), with no counterpart there:
// the load and show steps the AdMob stand-ins share.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AdStandIn {
    static final String TAG = "Ads";

    private AdStandIn() {
    }

    /** Every answer reaches the app later, on the main looper. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Null when the device reports a connected network, else the error a load fails with. */
    public static LoadAdError loadError(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return null;
        }
        return new LoadAdError(2, "No connected network: the ad could not be requested");
    }

    public static <T> void load(Context context, String adUnitId, AdRequest request, T ad, AdLoadCallback<T> callback) {
        Log.d(TAG, "load " + adUnitId + " " + request);
        LoadAdError error = loadError(context);
        post(() -> {
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }
}
