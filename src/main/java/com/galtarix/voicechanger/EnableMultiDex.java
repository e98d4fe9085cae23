/*
 * Application class that sets up ads, push messaging and Firebase Remote Config when the process
 * starts, then shows an app-open ad whenever the whole app comes back to the foreground. onCreate
 * sets the shared appContext and starts activity tracking, so currentActivity holds the last
 * resumed activity. It then registers this object with the process lifecycle. When the process
 * resumes and none of the blocking flags on SplashActivity or StartActivity are set,
 * onStateChanged shows a progress dialog, waits adDelayMs, dismisses the dialog and shows
 * SplashActivity.appOpenAd. Remote Config values are fetched once per process start and copied
 * into PrefHelper and adDelayMs.
 */
package com.galtarix.voicechanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.activity.SplashActivity;
import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.ui.ClickAction;

public class EnableMultiDex extends MultiDexApplication implements LifecycleEventObserver {

    /**
     * Milliseconds the progress dialog stays up before the app-open ad; it starts at 1500 and is
     * replaced by config_time_progress_ad, narrowed to int, after Remote Config activates.
     */
    public static int adDelayMs = 1500;
    /**
     * The one dialog shared between showProgressDialog, which replaces it on each call, and the
     * delayed runnable in onStateChanged, which dismisses it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Set in onCreate before the lifecycle observer is added, so the PrefHelper checks in
     * onStateChanged have a context to read from.
     */
    public static Context appContext;
    /**
     * Last activity that reached onResume; it is only ever assigned there and never cleared, so it
     * can refer to an activity that has since been paused or destroyed.
     */
    private Activity currentActivity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, before other
        // code loads classes from them.
        MultiDex.install(this);
    }

    // Shows the app-open ad behind a short progress dialog when the app comes back to the foreground.
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        // Only a process-level resume reaches this point, and each flag skips the ad while the
        // splash screen, an interstitial, an earned reward or a permission request is in play; the
        // splash open count must also be at least 2.
        if (event.getTargetState().equals(Lifecycle.State.RESUMED) && !SplashActivity.isSplashShowing && !StartActivity.interstitialShowing && !StartActivity.rewardEarned
                && !StartActivity.requestingPermission && PrefHelper.getOpenSplashCount(appContext) >= 2) {
            // isFlagOne must be false and the app-open interval checked by PrefHelper must have
            // passed.
            if (!PrefHelper.isFlagOne(appContext) && PrefHelper.isTimeShowAppOpenElapsed(appContext)) {
                if (SplashActivity.appOpenAd != null) {
                    if (currentActivity != null) {
                        showProgressDialog(currentActivity);

                        // Posted on the main looper so the dialog is visible for adDelayMs first;
                        // the runnable reads currentActivity only when it runs, so the ad goes to
                        // whichever activity resumed last by then.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The dialog is cancelable, so the user may already have
                                    // closed it; the isShowing check skips the dismiss in that
                                    // case.
                                    if (EnableMultiDex.progressDialog != null && EnableMultiDex.progressDialog.isShowing()) {
                                        EnableMultiDex.progressDialog.dismiss();
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                                SplashActivity.appOpenAd.show(currentActivity);
                            }
                        }, adDelayMs);
                    }
                }
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a static field for code with no Context of its own, including the checks in
        // onStateChanged.
        appContext = this;
        // Recordings are rooted in the app's internal files directory.
        ClickAction.RECORD_ROOT = getFilesDir().getAbsolutePath();
        try {
            MobileAds.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                currentActivity = activity;

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // Registered after the activity callbacks, so currentActivity tracking is already in place
        // when onStateChanged() first runs.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        try {
            // Auto-init lets Firebase Messaging create its token at startup; each process start
            // subscribes to the "all" topic again, and the completion listener does nothing with
            // the result.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Firebase Remote Config

        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Handed to RemoteConfigManager first, because the apply methods read the instance
            // from there rather than from this local.
            RemoteConfigManager.getInstance().setRemoteConfig(remoteConfig);
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // Values for keys listed in this XML answer getString and getLong until fetched values
            // are active.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_setting);
            // 3600 is the minimum fetch interval in seconds: a cached result younger than an hour
            // is reused instead of going to the network.
            remoteConfig.fetch(3600).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // The apply methods run once the fetched values are active.
                        RemoteConfigManager.getInstance().getRemoteConfig().fetchAndActivate()
                                .addOnCompleteListener(activated -> {
                            // This listener runs whether activation succeeded or not, so each
                            // apply method reads either the newly activated values or the earlier
                            // active or default ones.
                            applyMoreGameConfig();
                            applyShowAdsConfig();
                            applyShowAppOpenConfig();
                            applyTimeBetweenAdsConfig();
                            loadProgressAdConfig();
                        });
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * Copies config_moregame into PrefHelper; the text "false" is stored as that literal, and any
     * other text is stored as fetched.
     */
    private void applyMoreGameConfig() {
        try {
            String moreGame = RemoteConfigManager.getInstance().getRemoteConfig().getString("config_moregame");
            if (!moreGame.equals("false")) {
                PrefHelper.setMoreGameConfig(this, moreGame);
            } else {
                PrefHelper.setMoreGameConfig(this, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyTimeBetweenAdsConfig() {
        try {
            // The fetched long is narrowed to int before PrefHelper stores it.
            PrefHelper.setTimeBetweenAds(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_between_ad"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadProgressAdConfig() {
        try {
            // Changes only the delay for later app-open ads; for example, a value of 2000 keeps
            // the dialog up for two seconds.
            adDelayMs = (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_progress_ad");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyShowAdsConfig() {
        try {
            // The fetched long is narrowed to int before PrefHelper stores it.
            PrefHelper.setTimeShowAds(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_show_ads"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyShowAppOpenConfig() {
        try {
            PrefHelper.setTimeShowAppOpen(this, (int) RemoteConfigManager.getInstance().getRemoteConfig().getLong("config_time_show_app_open"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on the given activity each call, trying the dark device theme first and
     * the plain constructor as fallback; if both throw, the method returns without showing
     * anything.
     */
    public static void showProgressDialog(Activity activity) {
        try {
            progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        } catch (Exception e) {
            try {
                progressDialog = new ProgressDialog(activity);
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
        try {

            progressDialog.setIcon(R.drawable.icon);
            // Lets the back key close the dialog before the delayed runnable dismisses it.
            progressDialog.setCancelable(true);
            progressDialog.setTitle(activity.getString(R.string.loading_ads));
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
