// Stand-in for com.unity3d.services.banners.UnityBanners (Unity Ads SDK). Unity Ads is never
// initialized here (see UnityAds), so a banner load always ends in an error for the listener.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {
    private static IUnityBannerListener listener;
    private static BannerPosition position = BannerPosition.BOTTOM_CENTER;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        // Here the position only shows up in the error text, while the real SDK uses it to place
        // the banner view.
        position = bannerPosition;
    }

    /** No banner is ever loaded, so there is none to remove. */
    public static void destroy() {
    }

    /** The listener is read when the answer is delivered, so one set just after this call hears it. */
    public static void loadBanner(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUnityBannerError("Unity Ads is not initialized: cannot load banner " + placementId + " at " + position);
            }
        });
    }
}
