// Stand-in for com.unity3d.ads.UnityAds (Unity Ads SDK). The app never initializes Unity Ads and
// this stand-in has no initialize, so the SDK stays uninitialized: nothing is ever ready to show.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public final class UnityAds {
    private UnityAds() {
    }

    public static boolean isInitialized() {
        // Fixed at false here, while the real SDK reports true once initialize has completed.
        return false;
    }

    public static boolean isReady(String placementId) {
        return isInitialized();
    }

    public static void show(Activity activity, String placementId) {
        Log.w("UnityAds", "cannot show " + placementId + ": Unity Ads is not initialized");
    }
}
