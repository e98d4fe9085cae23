/*
 * Exercises StartActivity under Robolectric: drawer and buttons, the daily gem, the rewarded gift,
 * the microphone permission, the back and exit flow, and ad consent. setUp resets StartActivity's
 * static flags and interstitial so that state left by an earlier test cannot change the outcome.
 * It also sets the US locale, so consent treats the device as outside the EEA unless a test picks
 * a European locale. tearDown restores the original locale and clears the remote-config property.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.event.EventTracker;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.navigation.NavigationView;
import com.pelvevex.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built and restored in tearDown.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        StartActivity.requestingPermission = false;
        StartActivity.rewardEarned = false;
        StartActivity.interstitialShowing = false;
        StartActivity.interstitialAd = null;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        System.clearProperty("voicechanger.remoteconfig");
    }

    /**
     * Idles after setup so that work the activity posts, such as consent and the daily gem, has
     * run before the test checks anything.
     */
    private StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Turns the next started intent into a short label. An intent with no component (a chooser)
     * gives the subject of its inner intent. Otherwise the label is the class's simple name plus
     * the id and isRecord extras when present, for example "TutorialActivity id=true".
     */
    private static String opened(StartActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent.getComponent() == null) {
            return ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT);
        }
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + (intent.hasExtra("id") ? " id=" + intent.getBooleanExtra("id", true) : "")
                + (intent.hasExtra("isRecord") ? " isRecord=" + intent.getBooleanExtra("isRecord", false) : "");
    }

    // the header shows the gems; each drawer item and button opens its screen or intent.
    @Test
    public void drawerAndButtonsOpenTheirScreens() {
        PrefHelper.setGems(app, 5);
        // Today's open date stops the daily gem, so the header keeps showing exactly 5.
        PrefHelper.setOpenAppDate(app, AppUtils.getTodayDate());
        StartActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("5", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvGemsMain)).getText().toString());
        // Items and labels are paired by index; feedback yields the mail subject, and share yields
        // the app name as its subject.
        int[] items = {R.id.nav_rate_us, R.id.nav_setting, R.id.nav_feedback, R.id.nav_policy, R.id.nav_term,
                R.id.nav_share, R.id.nav_vip, R.id.nav_tip, R.id.nav_ourapp};
        String[] screens = {"RateUsActivity", "SettingActivity", "FeedBack from Android", "PolicyActivity",
                "PolicyActivity id=false", activity.getString(R.string.app_name), "VipActivity",
                "TutorialActivity id=true", "OurAppActivity"};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], opened(activity));
        }
        int[] buttons = {R.id.imgSettingMain, R.id.lnUpgradeVip, R.id.lnMyAlbumBegin};
        String[] buttonScreens = {"SettingActivity", "VipActivity", "MainActivity isRecord=true"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(buttonScreens[i], opened(activity));
        }
    }

    // The daily gem comes once a day, and only while config_show_gem_daily is "true".
    @Test
    public void dailyGemOncePerDayWhenConfigTrue() throws Exception {
        // The first start on fresh preferences grants one gem and shows a dialog; a second start
        // on the same day grants nothing.
        start();
        assertEquals(1, PrefHelper.getGems(app));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        start();
        assertEquals(1, PrefHelper.getGems(app));

        // Turns the daily gem off through config, fetching and activating directly, then backdates
        // the open date so the new-day check would pass. No gem arrives, but the date still moves
        // to today.
        File file = File.createTempFile("remote", ".properties");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write("config_show_gem_daily=false\n");
        }
        System.setProperty("voicechanger.remoteconfig", file.getPath());
        RemoteConfigManager.getInstance().getRemoteConfig().fetchAndActivate();
        ShadowLooper.idleMainLooper();
        PrefHelper.setOpenAppDate(app, "2000-01-01");
        start();
        assertEquals(1, PrefHelper.getGems(app));
        assertEquals(AppUtils.getTodayDate(), PrefHelper.getOpenAppDate(app));
    }

    // An accepted gift plays the rewarded video and adds 1 to 10 gems.
    @Test
    public void giftPlaysRewardedVideoAndAddsGems() {
        // Today's date stops the daily gem, so the gem count starts at 0 and the 1-to-10 range
        // checks the reward alone.
        PrefHelper.setOpenAppDate(app, AppUtils.getTodayDate());
        StartActivity activity = start();
        activity.findViewById(R.id.imgGiftMain).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the rewarded-ad callbacks run, which add the gems and count one video view.
        ShadowLooper.idleMainLooper();
        int gems = PrefHelper.getGems(app);
        assertTrue(gems >= 1 && gems <= 10);
        assertEquals(1, EventTracker.getNumberVideo(app));
        assertTrue(StartActivity.rewardEarned);
        // rewardEarned is cleared again once two seconds have passed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(StartActivity.rewardEarned);
    }

    // Creation asks for the microphone; granted opens the voice screen, refused for good the dialog.
    @Test
    public void creationAsksRecordPermission() {
        StartActivity activity = start();
        activity.findViewById(R.id.lnCreation).performClick();
        // The request asks for RECORD_AUDIO and raises requestingPermission; request code 457 is
        // the one fed back in the results below.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(StartActivity.requestingPermission);
        String[] permissions = {Manifest.permission.RECORD_AUDIO};

        // A refusal shows the permission dialog with the microphone title.
        activity.onRequestPermissionsResult(457, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_mirco_title),
                ((TextView) dialog.findViewById(R.id.tvTitleDialogPermission)).getText().toString());

        // Granted in the shadow first, so any check of the real permission state inside the result
        // handler agrees with the grant.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(457, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // requestingPermission is cleared only after a delay, so the looper is advanced two
        // seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(StartActivity.requestingPermission);
    }

    // Back opens the exit panel, whose Yes finishes; while fewer than 4 ratings, it may open the rate screen.
    @Test
    public void backOpensExitPanelOrRateScreen() {
        // A stored rating of 4 means back always shows the exit panel; the 300 ms idle lets the
        // posted panel step run.
        PrefHelper.setRating(app, 4);
        StartActivity activity = start();
        View panel = activity.findViewById(R.id.lnDialogExitApp);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.tvYesExitApp).performClick();
        assertTrue(activity.isFinishing());

        // With a rating of 0 the rate screen opens only on some presses, so back is pressed up to
        // 40 times until an activity starts. The intent carries isExit=true, the exit variant of
        // the rate screen.
        PrefHelper.setRating(app, 0);
        StartActivity again = start();
        Intent rate = null;
        for (int i = 0; i < 40 && rate == null; i++) {
            again.onBackPressed();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            rate = shadowOf(again).getNextStartedActivity();
        }
        assertEquals("RateUsActivity", rate.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertTrue(rate.getBooleanExtra("isExit", false));
    }

    /**
     * The newest log line under the "Ads" tag describes the last ad request built.
     */
    private static String lastAdRequest() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
        return logs.get(logs.size() - 1).msg;
    }

    // in the EEA the form shows; the chosen status is stored and the requests then carry npa.
    @Test
    public void eeaConsentFormStoresChoice() {
        // A German locale puts the device in the EEA, so the form shows; its negative button picks
        // non-personalized ads.
        Locale.setDefault(Locale.GERMANY);
        start();
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(lastAdRequest().contains("npa:1"));
    }

    // Unknown status outside the EEA becomes personalized with no form, and requests carry no npa.
    @Test
    public void unknownConsentOutsideEeaBecomesPersonalized() {
        // The US locale from setUp is outside the EEA.
        start();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse(lastAdRequest().contains("npa"));
    }

    // Choosing ad-free opens VipActivity and stores no status.
    @Test
    public void adFreeConsentOpensVip() {
        // France is in the EEA; the neutral button is the ad-free choice, which leaves the status
        // UNKNOWN.
        Locale.setDefault(Locale.FRANCE);
        StartActivity activity = start();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("VipActivity", opened(activity));
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app).getConsentStatus());
    }
}
