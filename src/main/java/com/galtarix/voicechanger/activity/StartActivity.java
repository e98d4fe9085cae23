/*
 * Runs the app's home screen: a navigation drawer, three entry tiles, a gift button, an in-layout
 * exit dialog and a daily gem bonus. On start it asks the consent SDK for the ad-consent status.
 * Each resolved status is saved and then triggers a fresh interstitial load and a native ad load
 * into nativeAdLayout. The loaded interstitial is kept in a static field, which the static show
 * helpers read when called from any activity. The gift flow loads a rewarded video, with Unity Ads
 * as a fallback, and adds 1 to 10 gems to the count stored through PrefHelper. Microphone access
 * is requested with code 457, and the grant opens MainActivity.
 */
package com.galtarix.voicechanger.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.galtarix.voicechanger.EnableMultiDex;
import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.RemoteConfigManager;
import com.galtarix.voicechanger.ads.AdManager;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.activity.tutorial.TutorialActivity;
import com.galtarix.voicechanger.event.EventTracker;
import com.galtarix.voicechanger.ui.Navigator;
import com.pelvevex.activity.MainActivity;
import com.unity3d.ads.UnityAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Implements both listener interfaces itself, so the drawer menu and the settings and tile views
 * all route their clicks into the two callback methods below.
 */
public class StartActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    /**
     * Static and shared by every instance: set true just before a permission request and set back
     * to false 2000 ms after the result arrives.
     */
    public static boolean requestingPermission;
    /**
     * Set true when the rewarded gift video grants its reward, and reset to false 2000 ms after
     * that video is dismissed.
     */
    public static boolean rewardEarned;
    /**
     * Static, so showInterstitialOrFinish and showInterstitialIfReady can read it without an
     * instance. It stays null until a load succeeds and is set back to null when a load or a show
     * fails.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Becomes true when the interstitial goes full screen and false again when it is dismissed.
     */
    public static boolean interstitialShowing;
    BroadcastReceiver exitReceiver;
    ConsentForm consentForm;
    LinearLayout exitDialogLayout;
    TextView yesExitButton;
    TextView cancelExitButton;
    TextView gemsCountText;
    BroadcastReceiver audioRequestReceiver;
    LinearLayout myAlbumLayout, creationLayout, upgradeVipLayout;
    ImageView bannerImage;
    LinearLayout nativeAdLayout;
    Toolbar toolbar;
    ImageView settingImage;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    ImageView giftImage;
    Animation giftAnimation;
    RewardedAd rewardedAd;
    ProgressDialog progressDialog;
    AlertDialog gemsDialog;
    /**
     * Set by a failed interstitial load. onResume retries only while adFailCount is at most 3, so
     * retries from onResume continue after the first, second and third failures but stop once the
     * fourth failure makes the count 4.
     */
    boolean needsAdReload = false;
    int adFailCount = 0;

    /**
     * Starts an asynchronous consent lookup for the publisher ID. PERSONALIZED and
     * NON_PERSONALIZED are applied directly. UNKNOWN opens the consent form only when the request
     * location is in the EEA or unknown, and otherwise counts as personalized. The failure
     * callback is empty, so a failed lookup does not reach the two consent setters from here.
     */
    private void updateConsentInfo() {
        try {
            ConsentInformation consentInformation =
                    ConsentInformation.getInstance(this);
            String[] publisherId = {getString(R.string.ID_PUBLISHER)};
            consentInformation.requestConsentInfoUpdate(publisherId, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    switch (consentStatus) {
                        case PERSONALIZED: {
                            setPersonalizedConsent();
                            break;
                        }
                        case NON_PERSONALIZED: {
                            setNonPersonalizedConsent();
                            break;
                        }
                        case UNKNOWN: {
                            // Reads the same ConsentInformation singleton as the outer call,
                            // reached through the base context.
                            if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown())
                                showConsentForm();
                            else
                                setPersonalizedConsent();
                            break;
                        }
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the ad request and then loads one interstitial asynchronously. Extras for
     * non-personalized ads are added only when the saved status is not PERSONALIZED and the
     * location is in the EEA or unknown. For example, UNKNOWN status outside the EEA gets a plain
     * request, while NON_PERSONALIZED inside the EEA gets the extras.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest;
            // Compares the enum names as strings. This gives the same result as comparing the
            // values directly.
            if (!ConsentInformation.getInstance(
                    this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString())
                    && ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, AdManager.getNonPersonalizedAdExtras()).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, getString(R.string.INTER_G),
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            AppUtils.logDebug("onAdLoaded");
                            // Saved in the static field before the callbacks are attached, so a
                            // helper that runs at any later point sees an ad that is ready.
                            interstitialAd = ad;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    AppUtils.logDebug("onAdDismissedFullScreenContent");
                                    // Starts loading the next interstitial as soon as this one
                                    // closes, so the next call to a show helper can find a fresh
                                    // ad.
                                    loadInterstitialAd();
                                    interstitialShowing = false;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    AppUtils.logDebug("onAdFailedToShowFullScreenContent");
                                    // Cleared so that the static helpers fall back to Unity Ads
                                    // until the reload below succeeds.
                                    interstitialAd = null;
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    AppUtils.logDebug("onAdImpression");
                                    EventTracker.onInterViewed(StartActivity.this);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    AppUtils.logDebug("onAdShowedFullScreenContent");
                                    interstitialShowing = true;
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            AppUtils.logDebug("onAdFailedToLoad " + loadAdError.toString());
                            interstitialAd = null;
                            // No retry happens immediately. The activity's next onResume performs
                            // the retry, provided the device is online and adFailCount is still 3
                            // or less.
                            needsAdReload = true;
                            adFailCount += 1;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exists only to forward to loadInterstitialAd. The consent setters and onResume reach the
     * load through this method.
     */
    private void reloadInterstitialAd() {
        loadInterstitialAd();
    }

    /**
     * Must run after setContentView, because every view here is looked up in activity_start. It
     * also sets gemsCountText, which showGemReward later writes to.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        settingImage = findViewById(R.id.imgSettingMain);
        settingImage.setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The gem counter lives in the first header view of the drawer, not in the main layout.
        gemsCountText = navigationView.getHeaderView(0).findViewById(R.id.tvGemsMain);
        // Appending "" turns the int into a String. Without it, the setText(int) overload would
        // treat the number as a resource ID.
        gemsCountText.setText(PrefHelper.getGems(this) + "");
        AppUtils.applyGradientText(navigationView.getHeaderView(0).findViewById(R.id.tvNameNav));

        // Closes this screen whenever an "exitFromRateApp" broadcast arrives.
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("exitFromRateApp");
        registerReceiver(exitReceiver, intentFilter);
        setupExitDialog();
        giftAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_gift);
        giftImage = findViewById(R.id.imgGiftMain);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EventTracker.logTap(StartActivity.this, "Start", "gift");
                    AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
                    builder.setIcon(R.drawable.icon);
                    builder.setTitle(getString(R.string.gift_for_you));
                    builder.setMessage(R.string.gift_detail);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.app_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Starts the rewarded-video flow, which checks the network connection
                            // again, before the prompt is dismissed.
                            showGiftVideo();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // The gift is hidden when offline or when flag two (VIP) is set, and it animates only while
        // visible.
        if (!AppUtils.isNetworkConnected(this) || PrefHelper.isFlagTwo(this)) {
            giftImage.setVisibility(View.GONE);
        }
        if (giftImage.getVisibility() == View.VISIBLE) {
            giftImage.startAnimation(giftAnimation);
        }

    }

    /**
     * The exit dialog is a layout overlay inside the activity, not a Dialog window. It starts
     * hidden. Tapping its backdrop or Cancel hides it, and Yes hides it and then finishes the
     * activity. Any lookup or ad failure is caught, so the screen still opens without it.
     */
    private void setupExitDialog() {
        try {
            exitDialogLayout = findViewById(R.id.lnDialogExitApp);
            yesExitButton = findViewById(R.id.tvYesExitApp);
            cancelExitButton = findViewById(R.id.tvCancelExitApp);
            cancelExitButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this))));
            exitDialogLayout.setVisibility(View.GONE);
            exitDialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });
            cancelExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            });
            yesExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialogLayout.setVisibility(View.GONE);
                    finish();
                }
            });
            LinearLayout nativeExitLayout = findViewById(R.id.lnNative1);
            // Loads the native ad for the exit overlay at setup, so it can be ready when back
            // later reveals the overlay.
            AdManager.loadNativeAdSafely(nativeExitLayout, this, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When online, this starts a rewarded load, shows a progress dialog that cannot be cancelled,
     * and arms a 12-second timeout. A successful load dismisses the dialog and shows the video,
     * and the reward adds 1 to 10 gems. A failed load tries the Unity video placement, or shows a
     * toast if none is ready. If neither callback has dismissed the dialog after 12000 ms, the
     * timeout dismisses it and reports failure.
     */
    private void showGiftVideo() {
        try {
            if (AppUtils.isNetworkConnected(this)) {
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        try {
                            if (progressDialog != null)
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            // The fallback grants its gems as soon as the Unity placement is asked
                            // to show, not when the video ends.
                            if (UnityAds.isInitialized()
                                    && UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                UnityAds.show(StartActivity.this, getString(R.string.VIDEO_UNI));
                                EventTracker.logTap(StartActivity.this, "Start", "videoGiftUnity");
                                try {
                                    Random r = new Random();
                                    // nextInt(10) returns 0 to 9, so adding 1 gives 1 to 10 gems.
                                    // For example, a draw of 0 gives 1 gem and a draw of 9 gives
                                    // 10.
                                    int gem = r.nextInt(10) + 1;
                                    showGemReward(gem, false);
                                    PrefHelper.isTimeBetweenAdsElapsed(StartActivity.this);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(StartActivity.this, getString(R.string.load_video_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        try {
                            if (progressDialog != null)
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // The outer class's field is written explicitly, because the parameter
                        // hides it inside this callback.
                        StartActivity.this.rewardedAd = rewardedAd;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // The thank-you toast appears on every dismissal, whether or not
                                // the reward was earned.
                                Toast.makeText(StartActivity.this, getString(R.string.thanks_watch_video), Toast.LENGTH_SHORT).show();
                                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            rewardEarned = false;
                                        } catch (Exception ex) {
                                        }
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                EventTracker.onVideoViewed(StartActivity.this);
                                EventTracker.logTap(StartActivity.this, "Start", "videoGiftGg");
                            }
                        });
                        // Shows the video right after loading. The gem grant happens in the reward
                        // callback, not in the dismissal callback.
                        rewardedAd.show(StartActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                AppUtils.logDebug("onUserEarnedReward");
                                try {
                                    Random r = new Random();
                                    int gem = r.nextInt(10) + 1;
                                    showGemReward(gem, false);
                                    PrefHelper.isTimeBetweenAdsElapsed(StartActivity.this);
                                    rewardEarned = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                };
                AdRequest adRequest = new AdRequest.Builder().build();
                // The load runs asynchronously and this code is on the main thread, so its
                // callbacks cannot run before the progress dialog below has been created and
                // shown.
                RewardedAd.load(this, getString(R.string.VIDEO_G),
                        adRequest, adLoadCallback);
                try {
                    try {
                        // If the dark-themed constructor throws, the code falls back to the
                        // default-themed dialog.
                        progressDialog = new ProgressDialog(this,
                                ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                    } catch (Exception ex) {
                        progressDialog = new ProgressDialog(this);
                    }
                    progressDialog.setIcon(R.drawable.ic_gems);
                    progressDialog.setTitle(R.string.gift_for_you);
                    progressDialog.setMessage(getString(R.string.wait_video));
                    // Because the dialog cannot be cancelled, only the load callbacks or the
                    // 12-second timeout can remove it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The load callbacks dismiss the dialog, so the timeout toast appears
                            // only when neither callback has finished within 12000 ms.
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    Toast.makeText(StartActivity.this,
                                            R.string.load_video_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 12000);
            } else {
                Toast.makeText(this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a consent form that offers personalized, non-personalized and ad-free choices, then
     * loads it. The form is shown only after onConsentFormLoaded fires. If the policy string is
     * not a valid URL, privacyUrl stays null and the build is still attempted, and any resulting
     * exception is caught below.
     */
    private void showConsentForm() {
        try {
            URL privacyUrl = null;
            try {
                privacyUrl = new URL(getString(R.string.LINK_POLICY));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            consentForm = new ConsentForm.Builder(this, privacyUrl)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            showLoadedConsentForm();
                        }

                        @Override
                        public void onConsentFormOpened() {
                        }

                        @Override
                        public void onConsentFormClosed(
                                ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // The ad-free choice opens VipActivity and saves no consent status.
                            if (userPrefersAdFree) {
                                startActivity(new Intent(StartActivity.this,
                                        VipActivity.class));
                            } else {
                                switch (consentStatus) {
                                    case PERSONALIZED: {
                                        setPersonalizedConsent();
                                        break;
                                    }
                                    case NON_PERSONALIZED: {
                                        setNonPersonalizedConsent();
                                        break;
                                    }
                                    case UNKNOWN: {
                                        // A form closed with UNKNOWN status is handled the same
                                        // way as non-personalized.
                                        setNonPersonalizedConsent();
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onConsentFormError(String errorDescription) {
                        }
                    }).withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .withAdFreeOption().build();
            consentForm.load();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from the load callback. The null check covers the case where building the form threw
     * before consentForm was assigned.
     */
    private void showLoadedConsentForm() {
        if (consentForm != null) {
            consentForm.show();
        }
    }

    /**
     * Returns 1 when a loaded interstitial is scheduled, 2 when falling back to Unity Ads,
     * 3 when ads are not allowed right now.
     */
    public static int showInterstitialOrFinish(final Activity activity, final boolean finishActivity) {
        // Ads are shown only when both PrefHelper time checks pass and flag one is not set. When
        // finishing is requested, every branch finishes the activity. The interstitial branch
        // finishes later, inside the delayed runnable, after calling show. The Unity branch and
        // the no-ad branch finish at once.
        if (PrefHelper.isTimeShowAdsElapsed(EnableMultiDex.appContext)
                && PrefHelper.isTimeBetweenAdsElapsed(activity) && !PrefHelper.isFlagOne(EnableMultiDex.appContext)) {
            if (interstitialAd != null) {
                // The progress dialog covers the adDelayMs wait. The runnable reads the static
                // interstitialAd when it runs, not when it is posted; a failed reload may have
                // cleared it by then.
                EnableMultiDex.showProgressDialog(activity);
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Whether or not an ad was shown, the activity still finishes and the
                        // shared progress dialog is dismissed in this runnable.
                        if (interstitialAd != null)
                            interstitialAd.show(activity);
                        try {
                            if (finishActivity)
                                activity.finish();
                            if (EnableMultiDex.progressDialog != null) {
                                if (EnableMultiDex.progressDialog.isShowing()) {
                                    EnableMultiDex.progressDialog.dismiss();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, EnableMultiDex.adDelayMs);
                return 1;
            } else {
                // Here the activity is finished before the Unity placement is shown on it.
                if (finishActivity)
                    activity.finish();
                if (UnityAds.isInitialized()
                        && UnityAds.isReady(activity.getString(R.string.INTER_UNI))) {
                    UnityAds.show(activity, activity.getString(R.string.INTER_UNI));
                }
                return 2;
            }
        } else {
            if (finishActivity)
                activity.finish();
            return 3;
        }
    }

    /**
     * Uses the same three gate conditions as showInterstitialOrFinish, but shows at once with no
     * progress dialog, no delay, no finish and no return code. When no interstitial is loaded, it
     * falls back to the Unity placement if that is ready.
     */
    public static void showInterstitialIfReady(Activity activity) {
        if (PrefHelper.isTimeShowAdsElapsed(EnableMultiDex.appContext)
                && PrefHelper.isTimeBetweenAdsElapsed(activity) && !PrefHelper.isFlagOne(EnableMultiDex.appContext)) {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            } else {
                if (UnityAds.isInitialized()
                        && UnityAds.isReady(activity.getString(R.string.INTER_UNI))) {
                    UnityAds.show(activity, activity.getString(R.string.INTER_UNI));
                }
            }
        }
    }

    /**
     * Saves the status and then reloads the ads so that they follow it. Both the consent lookup
     * and the form's close callback call this, and so does the UNKNOWN outcome of the form.
     */
    private void setNonPersonalizedConsent() {
        ConsentInformation.getInstance(this)
                .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        reloadInterstitialAd();
        AdManager.loadNativeAdSafely(nativeAdLayout, this, false);
    }

    private void setPersonalizedConsent() {
        ConsentInformation.getInstance(this)
                .setConsentStatus(ConsentStatus.PERSONALIZED);
        reloadInterstitialAd();
        // nativeAdLayout is set in onCreate before updateConsentInfo starts, so it is already in
        // place when the consent callbacks reach this call.
        AdManager.loadNativeAdSafely(nativeAdLayout, this, false);
    }

    /**
     * Sets the static flag before the system prompt opens. The result comes back in
     * onRequestPermissionsResult with the same code.
     */
    public void requestPermission(String permission, int code) {
        requestingPermission = true;
        ActivityCompat.requestPermissions(this,
                new String[]{permission}, code);
    }

    /**
     * Adds the gems to the stored total, saves it, and refreshes the drawer counter before the
     * dialog opens. For example, 5 stored gems plus a reward of 3 saves 8 and shows "3" in the
     * dialog. The daily variant changes the title and hides the second title line, and only the
     * non-daily variant loads a native ad.
     */
    void showGemReward(int gems, boolean isDaily) {
        int currentGems = PrefHelper.getGems(this);
        currentGems += gems;
        PrefHelper.setGems(this, currentGems);
        gemsCountText.setText(PrefHelper.getGems(this) + "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with no parent, because the AlertDialog supplies its own container
        // once setView is called.
        View view = inflater.inflate(R.layout.dialog_gems, null);
        TextView tvTitle = view.findViewById(R.id.tvTitleDialogGems);
        TextView tvTitle2 = view.findViewById(R.id.tvTitle2DialogGems);
        TextView tvGems = view.findViewById(R.id.tvGems);
        tvGems.setText(gems + "");
        TextView tvAccept = view.findViewById(R.id.tvAcceptGems);
        if (isDaily) {
            tvTitle.setText(R.string.daily_reward);
            tvTitle2.setVisibility(View.GONE);
        } else {
            LinearLayout nativeExitLayout = view.findViewById(R.id.lnNative);
            AdManager.loadNativeAdSafely(nativeExitLayout, this, true);
        }
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field when the button is clicked, so it dismisses the dialog most
                // recently assigned to gemsDialog.
                gemsDialog.dismiss();
            }
        });
        builder.setView(view);
        gemsDialog = builder.create();
        gemsDialog.setCancelable(true);
        gemsDialog.show();
    }

    void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes the system reuse an existing MainActivity in the task and
        // clear the activities above it, instead of stacking a second copy.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Back presses are handled in priority order: an open drawer closes first. Only after that
     * does the rating check or the exit overlay come into play.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // While the rating is below 4, back opens the rate screen about half the time,
            // because nextInt(2) gives 0 or 1. Otherwise it toggles the exit dialog.
            if (PrefHelper.getRating(this)
                    < 4 && (new Random()).nextInt(2) == 1) {
                Intent intent = new Intent(this, RateUsActivity.class);
                intent.putExtra("isExit", true);
                startActivity(intent);
                AppUtils.openStartScreen(StartActivity.this, false);
            } else {
                // The first back press shows the overlay after 300 ms, and a second press while it
                // is visible hides it again.
                if (exitDialogLayout.getVisibility() == View.GONE) {
                    AppUtils.openStartScreen(StartActivity.this, false);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitDialogLayout.setVisibility(View.VISIBLE);
                            // The Cancel tint is applied again on every reveal, using the same
                            // theme color lookup as setupExitDialog.
                            cancelExitButton.setBackgroundTintList(
                                    ColorStateList.valueOf(ContextCompat.getColor(StartActivity.this, AppUtils.getThemeColorRes(StartActivity.this))));

                        }
                    }, 300);
                } else {
                    exitDialogLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is routed by view ID. Only the three tiles and the settings image are
        // registered with this listener.
        switch (v.getId()) {
            case R.id.imgSettingMain:
                EventTracker.logTap(this, "Start", "setting");
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.lnMyAlbumBegin:
                EventTracker.logTap(this, "Start", "myAlbum");
                try {
                    Navigator.openMainActivity(this, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.lnCreation:
                EventTracker.logTap(this, "Start", "created");
                // Without the microphone permission, this requests it with code 457. A grant then
                // opens MainActivity from onRequestPermissionsResult instead of from here.
                if (!AppUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    requestPermission(Manifest.permission.RECORD_AUDIO, 457);
                } else {
                    openMainActivity();
                }
                break;
            case R.id.lnUpgradeVip:
                EventTracker.logTap(this, "Start", "vip");
                startActivity(new Intent(this, VipActivity.class));
                break;
        }

    }

    /**
     * The three tiles are wired up and the ad views are looked up before the consent lookup starts
     * and before initViews runs. showGemReward depends on initViews having run, so the daily bonus
     * check comes last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        myAlbumLayout = findViewById(R.id.lnMyAlbumBegin);
        creationLayout = findViewById(R.id.lnCreation);
        upgradeVipLayout = findViewById(R.id.lnUpgradeVip);
        myAlbumLayout.setOnClickListener(this);
        creationLayout.setOnClickListener(this);
        upgradeVipLayout.setOnClickListener(this);
        bannerImage = findViewById(R.id.imgBannerMain);
        nativeAdLayout = findViewById(R.id.lnNative);
        updateConsentInfo();

        initViews();
        // initViews registered one already; only the receiver kept here is unregistered later.
        unregisterReceiver(exitReceiver);
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter("exitFromRateApp");
        registerReceiver(exitReceiver, intentFilter);

        // Requests the microphone only for a "request_audio" action whose boolean extra of the
        // same name is true. A missing extra counts as false.
        audioRequestReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean request = intent.getBooleanExtra("request_audio", false);
                if (request) {
                    requestPermission(Manifest.permission.RECORD_AUDIO, 457);
                }
            }
        };
        IntentFilter intentAudioFilter = new IntentFilter();
        intentAudioFilter.addAction("request_audio");
        registerReceiver(audioRequestReceiver, intentAudioFilter);

        // Grants one gem on the first launch of a day, but only when the remote config value is
        // the string "true". For example, a last open date of yesterday with config "true" gives 1
        // gem, and a second launch the same day finds matching dates and skips the bonus.
        if (!PrefHelper.getOpenAppDate(this).equals(AppUtils.getTodayDate())
                && RemoteConfigManager.getInstance().getRemoteConfig().getString("config_show_gem_daily").equals("true")) {
            showGemReward(1, true);
        }
        // The date is saved even when the config is off, so switching the config on later the same
        // day gives no bonus until the next day.
        PrefHelper.setOpenAppDate(this, AppUtils.getTodayDate());
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers so that this activity stops receiving their broadcasts once
        // destroyed, and stops the gift animation.
        super.onDestroy();
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
        }
        if (audioRequestReceiver != null) {
            unregisterReceiver(audioRequestReceiver);
        }
        giftImage.clearAnimation();
    }

    /**
     * Maps each drawer item to its screen or action, and closes the drawer after every selection.
     * The policy and terms items share PolicyActivity and differ only in the boolean "id" extra.
     * Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_rate_us) {
            EventTracker.logTap(this, "Start", "menu_rate");
            startActivity(new Intent(this, RateUsActivity.class));
        } else if (id == R.id.nav_setting) {
            EventTracker.logTap(this, "Start", "menu_setting");
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.nav_feedback) {
            EventTracker.logTap(this, "Start", "menu_feedback");
            AppUtils.sendFeedback(this);
        } else if (id == R.id.nav_policy) {
            EventTracker.logTap(this, "Start", "menu_policy");
            startActivity(new Intent(this, PolicyActivity.class));
        } else if (id == R.id.nav_term) {
            EventTracker.logTap(this, "Start", "menu_term");
            startActivity(new Intent(this, PolicyActivity.class).putExtra("id", false));
        } else if (id == R.id.nav_share) {
            EventTracker.logTap(this, "Start", "menu_share");
            AppUtils.shareApp(this);
        } else if (id == R.id.nav_vip) {
            EventTracker.logTap(this, "Start", "menu_vip");
            startActivity(new Intent(this, VipActivity.class));
        } else if (id == R.id.nav_tip) {
            EventTracker.logTap(this, "Start", "menu_tip");
            startActivity(new Intent(this, TutorialActivity.class).putExtra("id", true));
        } else if (id == R.id.nav_ourapp) {
            EventTracker.logTap(this, "Start", "menu_ourApp");
            startActivity(new Intent(this, OurAppActivity.class));
        }

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestingPermission = false;
                }
            }, 2000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (requestCode) {
            case 457:
                try {
                    // If the request was interrupted, the arrays come back empty, so this is
                    // false. The permissions[0] read below then throws, and the empty catch
                    // swallows the exception.
                    boolean permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (permissionToRecordAccepted) {
                        openMainActivity();
                    } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        AppUtils.showPermissionDialog(this, getString(R.string.permission_mirco_title),
                                getString(R.string.permission_micro_message));
                    } else {
                        Toast.makeText(this, getString(R.string.please_grant_permission), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Retries a failed interstitial load on resume only when online and while the failure count
     * allows it. Four seconds later it shows the banner image only when the native ad area is 100
     * px tall or less.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (AppUtils.isNetworkConnected(this)) {
                if (needsAdReload && adFailCount <= 3) {
                    reloadInterstitialAd();
                    needsAdReload = false;
                }
            }
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getHeight is measured in pixels after layout. For example, a native ad
                        // rendered at 300 px hides the banner, while an empty area of 0 px keeps
                        // it visible.
                        if (nativeAdLayout.getHeight() > 100) {
                            bannerImage.setVisibility(View.GONE);
                        } else {
                            bannerImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                    }
                }
            }, 4000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
