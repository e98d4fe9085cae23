// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdStandIn.load(context, adUnitId, request, new RewardedAd(), callback);
    }

    /** The reward is earned once the ad has played, before it is dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The activity is ignored; the listener gets an empty reward on the main looper.
        play(() -> listener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
