// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    /** Nothing to set up here: each load asks the device for its network itself. */
    public static void initialize(Context context) {
        Log.d(AdStandIn.TAG, "initialized for " + context.getPackageName());
    }
}
