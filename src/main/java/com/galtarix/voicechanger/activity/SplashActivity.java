/*
 * Shows the splash layout and records the launch in preferences and the event tracker. Unless
 * PrefHelper.isFlagOne is set, it also starts an app-open ad load whose result lands in the static
 * appOpenAd. A Runnable posted on the main looper runs after SPLASH_DELAY_MS. It clears
 * isSplashShowing and picks the next screen by PrefHelper.isTutorialShown. It then finishes the
 * splash, so back never returns to it. onDestroy takes the Runnable off the handler and clears the
 * flag.
 */
package com.galtarix.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.activity.tutorial.TutorialActivity;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.event.EventTracker;

/**
 * The launcher. Counts the launch, loads the app-open ad that EnableMultiDex shows when the app
 * returns to the foreground, and after a short delay opens the tutorial on the first run and the
 * start screen afterwards.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * True while the splash is up; EnableMultiDex shows no app-open ad then.
     */
    public static boolean isSplashShowing;
    /**
     * The loaded app-open ad, null until a load succeeds.
     */
    public static AppOpenAd appOpenAd;
    /**
     * Two seconds; the ad load runs alongside and is not awaited, so a slow load finishes after
     * the next screen has opened.
     */
    static final int SPLASH_DELAY_MS = 2000;
    /**
     * Bound to the main looper, so openNextScreen runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable openNextScreen = new Runnable() {
        @Override
        public void run() {
            // Cleared before the next screen starts, so that screen is not treated as part of the
            // splash.
            isSplashShowing = false;
            if (PrefHelper.isTutorialShown(SplashActivity.this)) {
                startActivity(new Intent(SplashActivity.this, StartActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, TutorialActivity.class));
            }
            // Finishing takes the splash off the back stack; onDestroy then removes a callback
            // that has already run, which changes nothing.
            finish();
        }
    };

    private void loadAppOpenAd() {
        // An exception while starting the load is printed and ignored, so the splash still moves
        // on after its delay.
        try {
            AppOpenAd.load(this, getString(R.string.APP_OPEN_G), new AdRequest.Builder().build(),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            AppUtils.logDebug("onAdLoaded");
                            // Static, so the ad outlives this activity and later screens can show
                            // it; each successful load replaces the previous one.
                            appOpenAd = ad;
                            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    // Counted on impression, when the ad is seen, not on load. The
                                    // ad is shown after this splash has finished, so the
                                    // application context is used rather than this activity.
                                    EventTracker.onAppOpen(getApplicationContext());
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load leaves appOpenAd as it was, which is null on the first
                            // load; nothing here retries.
                            AppUtils.logDebug("onAdFailedToLoad " + loadAdError.toString());
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSplashShowing = true;
        setContentView(R.layout.activity_splash);
        // Incremented on every creation, including when a configuration change recreates the
        // splash.
        PrefHelper.setOpenSplashCount(this, PrefHelper.getOpenSplashCount(this) + 1);
        EventTracker.trackDailyOpen(this);
        if (!PrefHelper.isFlagOne(this)) {
            loadAppOpenAd();
        }
        handler.postDelayed(openNextScreen, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving early (back) opens nothing.
        handler.removeCallbacks(openNextScreen);
        isSplashShowing = false;
    }
}
