/*
 * Checks the ad-view counters and analytics events that EventTracker records under Robolectric.
 * Each test drives EventTracker's static calls with the test Application, then reads the events
 * back as log messages under the FirebaseAnalytics tag. Each check matches exact message strings,
 * and counters are read through getters that take the same context.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtarix.voicechanger.event.EventTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** EventTracker's counters and the events the analytics stand-in logs. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the message text of every log line under the analytics tag, in logging order, so a
     * test can look for an exact string such as "event campaign_ad_native_view param_200=xxx".
     */
    private static List<String> events() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void totalViewsCountOnlyFullScreenAdsFromFiveToTen() {
        // Twelve banner and native views come first; if they counted toward the total it would
        // pass five before the video, and the check below shows it has not.
        for (int i = 0; i < 6; i++) {
            EventTracker.onBannerViewed(app);
            EventTracker.onNativeViewed(app);
        }
        for (int i = 0; i < 4; i++) {
            EventTracker.onInterViewed(app);
        }
        assertFalse(events().stream().anyMatch(e -> e.startsWith("event campaign_ad_total_view_")));
        // Trace: 4 interstitials plus this video make 5, so total_view_5 appears; 6 app opens then
        // bring the total to 11, yet events stop at 10.
        EventTracker.onVideoViewed(app);
        assertTrue(events().contains("event campaign_ad_total_view_5"));
        for (int i = 0; i < 6; i++) {
            EventTracker.onAppOpen(app);
        }
        assertTrue(events().contains("event campaign_ad_total_view_10"));
        assertFalse(events().contains("event campaign_ad_total_view_11"));
        // The banner counter still counts its own views even though banners are left out of the
        // total.
        assertEquals(6, EventTracker.getNumberBanner(app));
        assertTrue(events().contains("event campaign_ad_app_open_view param_6=xxx"));
    }

    @Test
    public void perTypeEventsStopAfterTwoHundred() {
        // With 201 native views the per-type event is logged for 200 but not for 201, while the
        // counter itself goes on to 201.
        for (int i = 0; i < 201; i++) {
            EventTracker.onNativeViewed(app);
        }
        assertTrue(events().contains("event campaign_ad_native_view param_200=xxx"));
        assertFalse(events().contains("event campaign_ad_native_view param_201=xxx"));
        assertEquals(201, EventTracker.getNumberNative(app));
    }

    /**
     * Keeps only the daily-open events, in order, so their count and position can be checked.
     */
    private static List<String> opens() {
        return events().stream().filter(e -> e.startsWith("event campaign_openapp_day_")).collect(Collectors.toList());
    }

    @Test
    public void openDayEventOncePerNewDayUpToSix() {
        // Two calls on the same day log once.
        EventTracker.trackDailyOpen(app);
        EventTracker.trackDailyOpen(app);
        assertEquals(1, opens().size());
        // Each pass backdates the last open date to a different past day so the next call sees a
        // new day: 1 plus 6 calls give 7 new days, but only 6 events, the last being day_6.
        for (int day = 2; day <= 7; day++) {
            EventTracker.saveLastOpenDate(app, "2000-01-0" + day);
            EventTracker.trackDailyOpen(app);
        }
        assertEquals(6, opens().size());
        assertEquals("event campaign_openapp_day_6", opens().get(5));
    }

    @Test
    public void tapEventNamesJoinTypeAndName() {
        EventTracker.logTap(app, "button", "save");
        // Checks the newest event, which is the one this call logged.
        assertEquals("event tap_button_save", events().get(events().size() - 1));
    }
}
