// Part of the stand-in for play-services-ads (Google Mobile Ads SDK), with no counterpart there:
// what the full-screen ads (interstitial, rewarded, app-open) share.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Plays the ad: shown, impression, the reward (if any), dismissed. An ad shows only once; a
     * second show fails to show.
     */
    protected void play(Runnable reward) {
        FullScreenContentCallback cb = callback != null ? callback : new FullScreenContentCallback() {
        };
        if (shown) {
            AdStandIn.post(() -> cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown")));
            return;
        }
        shown = true;
        AdStandIn.post(cb::onAdShowedFullScreenContent);
        AdStandIn.post(cb::onAdImpression);
        if (reward != null) {
            AdStandIn.post(reward);
        }
        AdStandIn.post(cb::onAdDismissedFullScreenContent);
    }
}
