/*
 * Robolectric tests of the ad paths: the banner and native slots, the interstitial gate in
 * StartActivity.showInterstitialOrFinish, and the app-open ad that EnableMultiDex shows on a
 * return to the foreground. These paths keep state in static fields of StartActivity,
 * SplashActivity and EnableMultiDex. setUp resets those fields before each test, so a loaded ad or
 * a raised flag from one test cannot change the next. Network loss is simulated through the
 * ConnectivityManager shadow. Idling the main looper runs posted and delayed work.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.galtarix.voicechanger.activity.PolicyActivity;
import com.galtarix.voicechanger.activity.SplashActivity;
import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.ads.AdManager;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.event.EventTracker;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The sandbox's Application, passed as the context to PrefHelper and EventTracker.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StartActivity.requestingPermission = false;
        StartActivity.rewardEarned = false;
        StartActivity.interstitialShowing = false;
        StartActivity.interstitialAd = null;
        SplashActivity.appOpenAd = null;
        SplashActivity.isSplashShowing = false;
        EnableMultiDex.progressDialog = null;
        PrefHelper.setOpenAppDate(app, AppUtils.getTodayDate());
    }

    @After
    public void tearDown() {
        // Removes the property set in the switched-off test, so a later fetch does not read that
        // temporary file.
        System.clearProperty("voicechanger.remoteconfig");
    }

    private StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs what setup posted, such as ad load callbacks, before the caller inspects the
        // screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    // a banner fills the policy screen's slot and a native ad the start screen's.
    @Test
    public void bannerAndNativeAdsFillTheirSlots() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The policy screen uses the same id for its slot, which here holds an AdView banner.
        LinearLayout banner = policy.findViewById(R.id.lnNative);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        LinearLayout nativeSlot = start().findViewById(R.id.lnNative);
        assertEquals(View.VISIBLE, nativeSlot.getVisibility());
        // The cast fails the test if the slot's first child is not a native ad view.
        NativeAdView ad = (NativeAdView) nativeSlot.getChildAt(0);
        assertEquals("Sample ad", ((TextView) ad.findViewById(R.id.appinstall_headline)).getText().toString());
    }

    // Offline (the failed load then falls back to the uninitialized Unity banner), with ads
    // removed, or with config_show_banner_native not "true", the slot is hidden.
    @Test
    public void slotHiddenOfflineOrAdsRemovedOrSwitchedOff() throws Exception {
        StartActivity host = start();
        LinearLayout slot = new LinearLayout(host);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back after the offline check, keeping the
        // later steps online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AdManager.loadBannerAd(slot, host, true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, slot.getVisibility());
        // The log for the myLog tag shows which path hid the slot, which the hidden slot alone
        // would not tell.
        assertTrue(ShadowLog.getLogsForTag("myLog").stream().anyMatch(l -> l.msg.contains("onUnityBannerError")));
        shadowOf(cm).setActiveNetworkInfo(online);

        PrefHelper.setFlagOne(app, true);
        AdManager.loadNativeAd(slot, host, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, slot.getVisibility());
        // Cleared again, so the switched-off check below is not hidden by flag one.
        PrefHelper.setFlagOne(app, false);

        File file = File.createTempFile("remote", ".properties");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write("config_show_banner_native=false\n");
        }
        // The remote config is read from the properties file named by this system property; this
        // file turns the banner and native switch off.
        System.setProperty("voicechanger.remoteconfig", file.getPath());
        RemoteConfigManager.getInstance().getRemoteConfig().fetchAndActivate();
        // Idled, so the fetched value is applied before the next load.
        ShadowLooper.idleMainLooper();
        // A fresh slot, so visibility and children from the earlier loads do not carry over.
        slot = new LinearLayout(host);
        AdManager.loadBannerAd(slot, host, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, slot.getVisibility());
        // Checks that no banner was added at all, not only that the slot is hidden.
        assertFalse(slot.getChildAt(0) instanceof AdView);
    }

    // An interstitial shows only when both intervals have passed (an interval of 0 s has always
    // passed, 60 s not yet) and ads are not removed.
    @Test
    public void interstitialNeedsBothIntervalsAndAdsNotRemoved() {
        PrefHelper.setTimeBetweenAds(app, 0);
        PrefHelper.setTimeShowAds(app, 0);
        StartActivity activity = start();
        assertNotNull(StartActivity.interstitialAd);
        // After a result of 1, two seconds of idling let the shown interstitial raise the count to
        // 1.
        assertEquals(1, StartActivity.showInterstitialOrFinish(activity, false));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, EventTracker.getNumberInter(app));

        // Each refusal changes a single condition and then restores it, so each result of 3 is
        // tied to that condition alone.
        PrefHelper.setTimeShowAds(app, 60);
        assertEquals(3, StartActivity.showInterstitialOrFinish(activity, false));
        PrefHelper.setTimeShowAds(app, 0);
        PrefHelper.setTimeBetweenAds(app, 60);
        assertEquals(3, StartActivity.showInterstitialOrFinish(activity, false));
        PrefHelper.setTimeBetweenAds(app, 0);
        PrefHelper.setFlagOne(app, true);
        assertEquals(3, StartActivity.showInterstitialOrFinish(activity, false));
        PrefHelper.setFlagOne(app, false);
        // With every condition restored, the result is 1 again and the count reaches 2, so the
        // refusals did not block later ads.
        assertEquals(1, StartActivity.showInterstitialOrFinish(activity, false));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, EventTracker.getNumberInter(app));

        // Offline, a start screen opened during the wait fails to reload: the ad is gone when the
        // wait ends, and the screen still finishes.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(1, StartActivity.showInterstitialOrFinish(activity, true));
        start();
        assertNull(StartActivity.interstitialAd);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        // setUp set the dialog to null, so the wait must have created it; the check is that it was
        // closed even though no ad was shown.
        assertFalse(EnableMultiDex.progressDialog.isShowing());
    }

    private void launch() {
        // Two seconds cover SPLASH_DELAY_MS, so the splash opens its next screen; the splash is
        // then torn down, and one more second lets lifecycle observers react.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // The app-open ad shows, after its progress dialog, on a return to the foreground from the
    // second launch on. ProcessLifecycleOwner is static, so the Applications of earlier tests in
    // this sandbox still observe it and run the interval check first: a level of 0 (set once the
    // remote config has applied its own) lets each pass.
    @Test
    public void appOpenAdShowsOnReturnFromSecondLaunch() {
        // Drains pending work first, so the level of 0 written next is the last value stored.
        ShadowLooper.idleMainLooper();
        PrefHelper.setTimeShowAppOpen(app, 0);
        // Creating this provider starts ProcessLifecycleOwner, which tracks foreground changes;
        // providers are not created here unless built by hand.
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();
        launch();
        assertNotNull(SplashActivity.appOpenAd);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // On the first launch an ad is loaded, but no progress dialog appears.
        assertNull(EnableMultiDex.progressDialog);
        // Stopping the only visible screen puts the process in the background, which is what makes
        // the next start a return.
        start.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        launch();
        // The second launch, followed by the start screen coming back to the foreground, takes the
        // app-open path.
        start.start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(EnableMultiDex.progressDialog.isShowing());
        // The dialog belongs to the resumed start screen: its context wraps that activity.
        assertEquals(start.get(), ((ContextWrapper) EnableMultiDex.progressDialog.getContext()).getBaseContext());
        // No impression yet; the count rises only after adDelayMs has passed and the ad has been
        // shown.
        assertEquals(0, EventTracker.getNumberAppOpen(app));
        ShadowLooper.idleMainLooper(EnableMultiDex.adDelayMs, TimeUnit.MILLISECONDS);
        assertFalse(EnableMultiDex.progressDialog.isShowing());
        assertEquals(1, EventTracker.getNumberAppOpen(app));
        start.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
