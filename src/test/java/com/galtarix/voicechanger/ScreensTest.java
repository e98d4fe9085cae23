/*
 * Drives the Settings, Rate us, Policy and Our apps activities under Robolectric. Each test clicks
 * views and then checks what the screen does: intents it starts, broadcasts, toasts and view
 * visibility. start builds and fully sets up an activity, using a plain intent for that class when
 * none is given. next pops the next intent the activity started, which is null when nothing was
 * started.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtarix.voicechanger.activity.OurAppActivity;
import com.galtarix.voicechanger.activity.PolicyActivity;
import com.galtarix.voicechanger.activity.RateUsActivity;
import com.galtarix.voicechanger.activity.SettingActivity;
import com.galtarix.voicechanger.activity.ThemeActivity;
import com.galtarix.voicechanger.activity.VipActivity;
import com.galtarix.voicechanger.activity.tutorial.TutorialActivity;
import com.galtarix.voicechanger.ads.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 10: Settings, Rate us, Policy and Our apps. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the lifecycle through resume and makes the activity visible, so the views it
     * returns can be clicked.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.lnShareApp).performClick();
        // Sharing wraps a SEND intent inside a chooser; the text is trimmed so only the store link
        // itself is compared.
        Intent share = next(settings);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT).trim());

        // Rows and screens are paired by index; Tip, Privacy and Terms sit at indices 3, 5 and 6,
        // which the extra checks below use.
        int[] rows = {R.id.lnRateUs, R.id.lnColorApp, R.id.lnVip, R.id.lnTip, R.id.lnMoreApp,
                R.id.lnPrivacy, R.id.lnTermOfUse};
        Class<?>[] screens = {RateUsActivity.class, ThemeActivity.class, VipActivity.class,
                TutorialActivity.class, OurAppActivity.class, PolicyActivity.class, PolicyActivity.class};
        Intent[] opened = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            opened[i] = next(settings);
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // Privacy and Terms open the same activity, told apart by the boolean "id" extra: true for
        // privacy, false for terms. The default of true at the Terms check means a missing extra
        // would fail.
        assertTrue(opened[3].getBooleanExtra("id", false));
        assertTrue(opened[5].getBooleanExtra("id", false));
        assertFalse(opened[6].getBooleanExtra("id", true));
        // The Terms click also logs a tap event whose name joins the type "Setting" and the name
        // "termOfUse".
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("event tap_Setting_termOfUse")));
    }

    @Test
    public void rateUsGatesSubmitAndRoutesByRating() {
        // With no isExit extra the exit link is hidden, and submit stays disabled until a star is
        // picked. A 3-star rating sends the feedback mail and finishes the screen, while 4 stars
        // opens the store page.
        RateUsActivity low = start(RateUsActivity.class, null);
        View submit = low.findViewById(R.id.tvSubmitRate);
        assertEquals(View.GONE, low.findViewById(R.id.tvExitAppRate).getVisibility());
        assertFalse(submit.isEnabled());
        low.findViewById(R.id.imgStarLight3Rate).performClick();
        assertTrue(submit.isEnabled());
        assertEquals(3, PrefHelper.getRating(app));
        submit.performClick();
        // No mail app is installed, so the feedback mail goes through the plain-text chooser.
        Intent mail = next(low).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("developer@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(low.isFinishing());

        // A new instance starts disabled again, so the rating of 3 stored earlier does not carry
        // over into the selection.
        RateUsActivity high = start(RateUsActivity.class, null);
        submit = high.findViewById(R.id.tvSubmitRate);
        assertFalse(submit.isEnabled());
        high.findViewById(R.id.imgStarLight4Rate).performClick();
        submit.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(high).getDataString());
        assertEquals(4, PrefHelper.getRating(app));
    }

    @Test
    public void rateUsExitVariantSendsFinishBroadcast() {
        // With isExit set, the exit link shows; clicking it finishes the screen, and
        // "exitFromRateApp" is the first broadcast the app has sent.
        RateUsActivity rate = start(RateUsActivity.class,
                new Intent(app, RateUsActivity.class).putExtra("isExit", true));
        TextView exit = rate.findViewById(R.id.tvExitAppRate);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        assertTrue(rate.isFinishing());
        assertEquals("exitFromRateApp", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void policyLoadsPageByIdExtra() throws Exception {
        // Index 0 passes id=true and expects policy.html with "Privacy Policy"; index 1 passes
        // false and expects terms.html with "Terms of Use".
        String[] pages = {"policy.html", "terms.html"};
        String[] titles = {"Privacy Policy", "Terms of Use"};
        for (int i = 0; i < 2; i++) {
            PolicyActivity policy = start(PolicyActivity.class,
                    new Intent(app, PolicyActivity.class).putExtra("id", i == 0));
            WebView page = policy.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            assertEquals(titles[i], policy.getSupportActionBar().getTitle());
            // Opening the asset throws if the file is absent, so this proves the page exists in
            // the assets.
            policy.getAssets().open(pages[i]).close();
        }
    }

    @Test
    public void ourAppsFillsGridFromStoredList() {
        // The application's remote-config fetch stores its own list first.
        ShadowLooper.idleMainLooper();
        // Two entries: Alpha is live, and Beta is not live with the state text "Coming soon".
        PrefHelper.setMoreGameConfig(app, "[{\"name\":\"Alpha\",\"pathImage\":\"\",\"packageName\":\"com.example.alpha\","
                + "\"stateInstall\":\"Install\",\"isLive\":true},{\"name\":\"Beta\",\"pathImage\":\"\","
                + "\"packageName\":\"com.example.beta\",\"stateInstall\":\"Coming soon\",\"isLive\":false}]");
        OurAppActivity ourApps = start(OurAppActivity.class, null);
        RecyclerView grid = ourApps.findViewById(R.id.rvListMoregame);
        // A RecyclerView creates its children only after measure and layout; with a width of
        // exactly 1080 and a height of at most 1920, both items become children.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertEquals(2, grid.getChildCount());
        assertEquals("Beta", ((TextView) grid.getChildAt(1).findViewById(R.id.tvTitleItemMoreGame)).getText().toString());

        // The live entry opens the store page for its packageName; the entry that is not live
        // starts nothing and instead toasts its stateInstall text.
        grid.getChildAt(0).findViewById(R.id.cvItemMoreGame).performClick();
        assertEquals("market://details?id=com.example.alpha", next(ourApps).getDataString());
        grid.getChildAt(1).findViewById(R.id.cvItemMoreGame).performClick();
        assertNull(next(ourApps));
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());

        // The hide link swaps the grid and the empty panel, and its text switches between "Hide"
        // and "Expand".
        TextView hide = ourApps.findViewById(R.id.tvHideMoreGame);
        View empty = ourApps.findViewById(R.id.lnNoData);
        assertEquals(View.GONE, empty.getVisibility());
        hide.performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Expand", hide.getText().toString());
        hide.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Hide", hide.getText().toString());
    }

    @Test
    public void ourAppsWithoutListShowsEmptyPanelAndOpensDeveloperPage() {
        ShadowLooper.idleMainLooper();
        // Storing "false" in place of a list leaves no apps: the empty panel shows, the list
        // section is hidden, and tvMoreGame opens a store search page instead.
        PrefHelper.setMoreGameConfig(app, "false");
        OurAppActivity ourApps = start(OurAppActivity.class, null);
        assertEquals(View.VISIBLE, ourApps.findViewById(R.id.lnNoData).getVisibility());
        assertEquals(View.GONE, ourApps.findViewById(R.id.lnMoregame).getVisibility());
        ourApps.findViewById(R.id.tvMoreGame).performClick();
        assertEquals("market://search?q=pub:Example Developer", next(ourApps).getDataString());
    }
}
