/*
 * Loads banner and native ads from AdMob into a caller-supplied LinearLayout, and falls back to a
 * Unity banner when an AdMob load fails. Each loader first checks the network: when connected it
 * shows a placeholder layout, otherwise it hides the container. It then requests an ad only if
 * PrefHelper.isFlagOne is false and the remote config key "config_show_banner_native" parses as
 * true. Both loaders build their request through the same consent check, adding the
 * non-personalized extras bundle when required. Impressions are reported to EventTracker, and
 * populateNativeAdView binds a loaded NativeAd's assets into the inflated native layout.
 */
package com.galtarix.voicechanger.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.RemoteConfigManager;
import com.galtarix.voicechanger.event.EventTracker;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.util.List;

public class AdManager {
    /**
     * Computes the anchored adaptive banner size for the current orientation from the screen width
     * in density-independent pixels; for example, a 1080 px wide display at density 2.625 gives
     * (int) 411.43 = 411 dp.
     */
    public static AdSize createAdaptiveBannerSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates toward zero, so the width passed to AdMob never exceeds the real
        // screen width in dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
    /**
     * Builds the AdMob adapter network-extras bundle with "npa" set to "1", the key the AdMob
     * adapter reads as a request for non-personalized ads; a new Bundle is returned on each call.
     */
    public static Bundle getNonPersonalizedAdExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    /**
     * Fills linearLayoutAds with a banner. isAdaptive chooses between the adaptive width size and
     * the fixed AdSize.BANNER, and a failed load hands the same container to loadUnityBanner.
     */
    public static void loadBannerAd(LinearLayout linearLayoutAds, Activity activity, boolean isAdaptive) {
        try {
            // The placeholder is added only while connected; this check does not stop the ad
            // request below, which depends only on the flag and the remote config value.
            if (AppUtils.isNetworkConnected(activity)) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.native_ad_banner_default, null);
                linearLayoutAds.removeAllViews();
                linearLayoutAds.addView(view);
            } else {
                linearLayoutAds.setVisibility(View.GONE);
            }
            // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing
            // or empty config string skips the AdMob banner and hides the container.
            if (!PrefHelper.isFlagOne(activity)&&Boolean.parseBoolean(RemoteConfigManager.getInstance().getRemoteConfig().getString("config_show_banner_native"))) {
                try {
                    AdView adView = new AdView(activity);
                    if (isAdaptive) {
                        AdSize adSize = createAdaptiveBannerSize(activity);
                        adView.setAdSize(adSize);
                    } else {
                        adView.setAdSize(AdSize.BANNER);
                    }
                    adView.setAdUnitId(activity.getString(R.string.BANNER_G));

                    AdRequest adRequest;
                    // Non-personalized extras are added only when consent is anything other than
                    // PERSONALIZED and the request location is in the EEA or unknown; with
                    // personalized consent, or outside the EEA, a plain request is sent.
                    if (!ConsentInformation.getInstance(activity).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdExtras())
                                .build();
                    } else {
                        adRequest = new AdRequest.Builder()
                                .build();
                    }
                    adView.loadAd(adRequest);

                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                            // Every AdMob banner impression raises the shared banner counter, the
                            // same one the Unity fallback raises in onUnityBannerShow.
                            EventTracker.onBannerViewed(activity);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // On failure the container is hidden first; the Unity fallback makes
                            // it visible again only if its own banner loads.
                            linearLayoutAds.setVisibility(View.GONE);
                            loadUnityBanner(linearLayoutAds, activity);
                        }

                        @Override
                        public void onAdLoaded() {
                            try {
                                super.onAdLoaded();
                                // Removing the placeholder before adding the AdView keeps a single
                                // child in the container.
                                linearLayoutAds.removeAllViews();
                                linearLayoutAds.addView(adView);
                                linearLayoutAds.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                linearLayoutAds.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads a Unity banner at the bottom center and moves its view into linearLayoutAds once it
     * has loaded; does nothing when PrefHelper.isFlagOne is true, and any exception during setup
     * is swallowed.
     */
    public static void loadUnityBanner(LinearLayout linearLayoutAds, Activity activity) {
        try {
            if (!PrefHelper.isFlagOne(activity)) {
                // Destroys any existing Unity banner before the position is set and the new
                // placement is loaded.
                UnityBanners.destroy();
                UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                String placementId = activity.getString(R.string.BANNER_UNI);
                UnityBanners.loadBanner(activity, placementId);
                UnityBanners.setBannerListener(new IUnityBannerListener() {
                    @Override
                    public void onUnityBannerLoaded(String placementId, View view) {
                        try {
                            AppUtils.logDebug("banner unity: onUnityBannerLoaded");
                            // The view delivered by Unity replaces whatever the container held,
                            // such as the AdMob placeholder, and the container is shown again
                            // after the earlier failure hid it.
                            linearLayoutAds.removeAllViews();
                            linearLayoutAds.addView(view);
                            linearLayoutAds.setVisibility(View.VISIBLE);
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onUnityBannerUnloaded(String placementId) {
                        AppUtils.logDebug("banner unity: onUnityBannerUnloaded");
                    }

                    @Override
                    public void onUnityBannerShow(String placementId) {
                        // Unity banner shows count toward the same banner counter as AdMob
                        // impressions.
                        EventTracker.onBannerViewed(activity);
                        AppUtils.logDebug("banner unity: onUnityBannerShow");
                    }

                    @Override
                    public void onUnityBannerClick(String placementId) {
                        AppUtils.logDebug("banner unity: onUnityBannerClick");
                    }

                    @Override
                    public void onUnityBannerHide(String placementId) {
                        AppUtils.logDebug("banner unity: onUnityBannerHide");
                    }

                    @Override
                    public void onUnityBannerError(String message) {
                        // A Unity error leaves the container hidden, so when both networks fail no
                        // ad space remains.
                        linearLayoutAds.setVisibility(View.GONE);
                        AppUtils.logDebug("banner unity: onUnityBannerError : " + message);
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Loads an AdMob native ad into linearLayoutAds. isSmall picks the small or large placeholder
     * layout and is also passed to populateNativeAdView as hideMedia, so small ads drop their
     * image and video.
     */
    public static void loadNativeAd(LinearLayout linearLayoutAds, Activity activity, boolean isSmall) {

        try {
            if (AppUtils.isNetworkConnected(activity)) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = isSmall ? inflater.inflate(R.layout.native_ad_small_default, null) : inflater.inflate(R.layout.native_ad_large_default, null);
                linearLayoutAds.removeAllViews();
                linearLayoutAds.addView(view);
                linearLayoutAds.setVisibility(View.VISIBLE);
            } else
                linearLayoutAds.setVisibility(View.GONE);
            if (!PrefHelper.isFlagOne(activity)&&Boolean.parseBoolean(RemoteConfigManager.getInstance().getRemoteConfig().getString("config_show_banner_native"))) {

                AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.NATIVE_L_G));

                NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = nativeAd -> {
                    try {
                        AppUtils.logDebug("native  onNativeAdLoaded");
                        // The real ad is inflated from the same native_advanced_gg layout for both
                        // sizes; the size difference comes only from hideMedia.
                        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_advanced_gg, null);
                        populateNativeAdView(nativeAd, adView, isSmall);
                        linearLayoutAds.removeAllViews();
                        linearLayoutAds.addView(adView);
                        linearLayoutAds.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
                builder.forNativeAd(onNativeAdLoadedListener);

                // Video assets in the native ad start muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();
                builder.withNativeAdOptions(adOptions);

                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed native load falls back to a Unity banner, not to another native
                        // request.
                        super.onAdFailedToLoad(adError);
                        linearLayoutAds.setVisibility(View.GONE);

                        loadUnityBanner(linearLayoutAds, activity);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // Native impressions feed the native counter in EventTracker, separate
                        // from the banner counter.
                        EventTracker.onNativeViewed(activity);
                    }
                };
                builder.withAdListener(adListener);
                AdRequest adRequest;
                if (!ConsentInformation.getInstance(activity).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdExtras())
                            .build();
                } else {
                    adRequest = new AdRequest.Builder()
                            .build();
                }
                // The listener and options are attached to the builder before build(), so they
                // apply to the loader that sends this request.
                builder.build().loadAd(adRequest);
            } else {
                linearLayoutAds.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Calls loadNativeAd inside one more try/catch, so any exception reaching this level is
     * printed rather than thrown to the caller.
     */
    public static void loadNativeAdSafely(LinearLayout linearLayoutAds, Activity activity, boolean isSmall) {
        try {
            loadNativeAd(linearLayoutAds, activity, isSmall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Registers each asset view of adView by id, fills it from nativeAd, hides views whose asset
     * is missing, and binds the ad last. hideMedia hides both the image and the media view after
     * the video branch has set them up.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, boolean hideMedia) {
        try {
            // If getMediaContent or the video controller throws, the outer catch skips all the
            // binding below, including setNativeAd.
            VideoController vc = nativeAd.getMediaContent().getVideoController();

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
            adView.setStoreView(adView.findViewById(R.id.appinstall_store));
            // Headline, body, call to action and icon share one try, so an exception in one of
            // them skips those after it; each later asset group has its own try, so one failure
            // does not stop the rest.
            try {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // A missing icon hides the icon view instead of leaving an empty image.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    adView.getIconView().setVisibility(View.VISIBLE);
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaView mediaView = adView.findViewById(R.id.appinstall_media);
            adView.setImageView(adView.findViewById(R.id.appinstall_image));
            // With video, the MediaView is registered and the static image view is hidden. Without
            // video, the MediaView is hidden and the first of the ad's images is shown, or the
            // image view is hidden when the list is null or empty.
            if (vc.hasVideoContent()) {
                try {
                    adView.setMediaView(mediaView);
                    adView.getImageView().setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mediaView.setVisibility(View.GONE);
                    List<NativeAd.Image> images = nativeAd.getImages();
                    if (images == null || images.size() <= 0) {
                        adView.getImageView().setVisibility(View.GONE);
                    } else {
                        adView.getImageView().setVisibility(View.VISIBLE);
                        ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Runs after the video branch, so it overrides whatever visibility that branch chose.
            if (hideMedia) {
                try {

                    adView.getImageView().setVisibility(View.GONE);
                    mediaView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            try {
                // Price, store and star rating are each hidden when nativeAd returns null for
                // them, and shown with their value otherwise.
                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.GONE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.GONE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.GONE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called after every asset view is registered and filled, so the ad is bound to the
            // completed view.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
