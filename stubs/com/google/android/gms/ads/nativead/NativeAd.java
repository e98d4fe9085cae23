// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK): a plain
// text-only ad with no icon, images or video.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Every ad gives the same fixed texts and a 4.0 rating, where the SDK's assets come from the
 * served ad and may be null.
 */
public class NativeAd {
    private final VideoController videoController = new VideoController();

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "A plain text ad served by the stand-in ad library.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getStore() {
        return "Store";
    }

    public String getPrice() {
        return "Free";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public MediaContent getMediaContent() {
        return () -> videoController;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
