// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK). The app
// reads nothing from it, so it carries nothing.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
