// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK). The stand-in ads
// carry no video, so there is nothing to play and nothing to call back.
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
