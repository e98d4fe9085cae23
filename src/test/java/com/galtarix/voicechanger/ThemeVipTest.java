/*
 * Checks theme colour selection, the mapping from a stored theme number to a colour resource, and
 * the effects of buying VIP. BillingClient.setPaidForTests switches purchases between failing and
 * succeeding, and the @After method resets it and the static interstitial so later tests start
 * unpaid. bannerSlotAfterLoad and lockedVoiceLock probe two places the VIP flag reaches: the
 * banner slot's visibility and the lock icon on a locked voice row.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.activity.ThemeActivity;
import com.galtarix.voicechanger.activity.VipActivity;
import com.galtarix.voicechanger.activity.tutorial.TutorialActivity;
import com.galtarix.voicechanger.ads.AdManager;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.ui.RecordModel;
import com.galtarix.voicechanger.ui.VoiceModeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Jobs 11 (theme) and 12 (VIP), and the theme colour mapping they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ThemeVipTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        BillingClient.setPaidForTests(false);
        StartActivity.interstitialAd = null;
    }

    @Test
    public void chosenThemeColourIsStoredAndTintsTutorialDots() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        View row = theme.findViewById(R.id.lnThemeColor);
        row.performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup, narrower than the row, is centred under it.
        int x = ((WindowManager.LayoutParams) popup.getRootView().getLayoutParams()).x;
        assertEquals(row.getWidth() / 2, x + popup.getMeasuredWidth() / 2, 1);
        ViewGroup rows = popup.findViewById(R.id.tracks);
        // Eight colour rows; the child at index 4 is the fifth, so it is stored as 5.
        assertEquals(8, rows.getChildCount());
        rows.getChildAt(4).performClick();
        int colour5 = ContextCompat.getColor(app, R.color.color_theme_5);
        assertEquals(5, PrefHelper.getThemeColor(app));
        assertEquals(colour5, ((ColorDrawable) theme.findViewById(R.id.viewThemeColor).getBackground()).getColor());

        // A new tutorial screen reads the stored colour, so its dots lnTut1 and lnTut4 are tinted
        // with colour 5.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        for (int dot : new int[]{R.id.lnTut1, R.id.lnTut4}) {
            assertEquals(colour5, tutorial.findViewById(dot).getBackgroundTintList().getDefaultColor());
        }
    }

    @Test
    public void themeColourMapsStoredValueWithFallback() {
        // With nothing stored the mapping gives colour 2; values 1 to 8 map in order, and 0 or 9
        // fall back to colour 8.
        assertEquals(R.color.color_theme_2, AppUtils.getThemeColorRes(app));
        int[] colours = {R.color.color_theme_1, R.color.color_theme_2, R.color.color_theme_3, R.color.color_theme_4,
                R.color.color_theme_5, R.color.color_theme_6, R.color.color_theme_7, R.color.color_theme_8};
        for (int stored = 1; stored <= 8; stored++) {
            PrefHelper.setThemeColor(app, stored);
            assertEquals(colours[stored - 1], AppUtils.getThemeColorRes(app));
        }
        for (int stored : new int[]{0, 9}) {
            PrefHelper.setThemeColor(app, stored);
            assertEquals(R.color.color_theme_8, AppUtils.getThemeColorRes(app));
        }
    }

    @Test
    public void vipUnpaidChangesNothingPaidStopsAdsLocksAndGift() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        View buy = vip.findViewById(R.id.btBuyVip);
        TextView status = vip.findViewById(R.id.tvVipStatus);
        // An unpaid purchase shows the failure text and leaves the flag false, the banner visible
        // and the voice lock visible.
        buy.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(vip.getString(R.string.vip_purchase_failed), status.getText().toString());
        assertFalse(PrefHelper.isFlagOne(app));
        assertEquals(View.VISIBLE, bannerSlotAfterLoad(vip));
        assertEquals(View.VISIBLE, lockedVoiceLock(vip));

        // A paid purchase shows the done text and sets the flag, which hides the banner slot, the
        // voice lock and StartActivity's gift button.
        BillingClient.setPaidForTests(true);
        buy.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(vip.getString(R.string.vip_purchase_done), status.getText().toString());
        assertTrue(PrefHelper.isFlagOne(app));
        assertEquals(View.GONE, bannerSlotAfterLoad(vip));
        assertEquals(View.GONE, lockedVoiceLock(vip));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, start.findViewById(R.id.imgGiftMain).getVisibility());
    }

    private static int bannerSlotAfterLoad(VipActivity activity) {
        // Loads into a new empty layout, then idles so the load's callback can set the slot's
        // visibility before it is read.
        LinearLayout slot = new LinearLayout(activity);
        AdManager.loadBannerAd(slot, activity, false);
        ShadowLooper.idleMainLooper();
        return slot.getVisibility();
    }

    private static int lockedVoiceLock(VipActivity activity) {
        // Builds one locked voice and renders its row through the adapter's getView to read the
        // lock icon's visibility.
        RecordModel voice = new RecordModel();
        voice.locked = true;
        voice.sortIndex = 7;
        voice.id = R.drawable.bg1;
        ArrayList<RecordModel> voices = new ArrayList<>();
        voices.add(voice);
        View row = new VoiceModeAdapter(activity, voices).getView(0, null, new FrameLayout(activity));
        return row.findViewById(R.id.imgLock).getVisibility();
    }
}
