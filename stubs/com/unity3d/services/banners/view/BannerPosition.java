// Stand-in for com.unity3d.services.banners.view.BannerPosition (Unity Ads SDK).
package com.unity3d.services.banners.view;

public enum BannerPosition {
    /**
     * Only BOTTOM_CENTER exists here, while the real enum has more positions.
     */
    BOTTOM_CENTER
}
