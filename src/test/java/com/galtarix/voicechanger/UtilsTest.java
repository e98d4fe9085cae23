/*
 * Robolectric tests of static helpers in AppUtils and MediaUtils: duration and file-size
 * formatting, the one-second double-click guard, and the feedback intent's choice between a mail
 * app and a chooser. The guard keeps its timestamp in the static AppUtils.lastClickTime, which
 * outlives each test. The @After method therefore resets it.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ui.MediaUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The AppUtils and MediaUtils rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearClickTime() {
        // Without this, a click time recorded in one test would make the first click of a later
        // test count as a double click.
        AppUtils.lastClickTime = 0;
    }

    @Test
    public void durationFormatsShowHoursOnlyWhenPresent() {
        // 65000 ms is 1 min 5 s, so "01:05" with no hour field. 3725000 ms is 1 h 2 min 5 s, so
        // three fields.
        assertEquals("01:05", AppUtils.formatDuration(65000));
        assertEquals("01:02:05", AppUtils.formatDuration(3725000));
        assertEquals("12:00:00", AppUtils.formatDuration(12 * 3600000L));
        // 61234 ms is 1 min 1 s 234 ms and shows as "01:01:23", so the last field is hundredths
        // (234 becomes 23). 3600050 ms adds an hour field in front: "01:00:00:05".
        assertEquals("01:01:23", AppUtils.formatDurationWithMillis(61234));
        assertEquals("01:00:00:05", AppUtils.formatDurationWithMillis(3600050));
    }

    @Test
    public void fastDoubleClickRejectsWithinOneSecondOfLastAccepted() {
        AppUtils.lastClickTime = 0;
        // With the recorded time at 0 the gap is huge, so this click is accepted and becomes the
        // new last time. The click right after it falls within a second and is rejected.
        assertFalse(AppUtils.isFastDoubleClick());
        assertTrue(AppUtils.isFastDoubleClick());
        // Moving the recorded time back by 1000 ms makes the gap at least one second, so the next
        // click is accepted again.
        AppUtils.lastClickTime -= 1000;
        assertFalse(AppUtils.isFastDoubleClick());
    }

    @Test
    public void feedbackUsesMailAppOrFallsBackToChooser() {
        // No activity handles a mailto SENDTO here yet, so the method wraps an ACTION_SEND in a
        // chooser.
        Intent chooser = AppUtils.createFeedbackIntent(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("FeedBack from Android", send.getStringExtra(Intent.EXTRA_SUBJECT));

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        // Once an activity with a SENDTO/mailto filter exists, createFeedbackIntent returns the
        // SENDTO intent itself instead of a chooser.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        Intent mailto = AppUtils.createFeedbackIntent(app);
        assertEquals(Intent.ACTION_SENDTO, mailto.getAction());
        // Subject and body are percent-encoded in the URI: spaces as %20, "@" as %40, ":" as %3A.
        assertEquals("mailto:developer%40example.com?subject=FeedBack%20from%20Android&body=Content%20%3A%20",
                mailto.getDataString());
    }

    @Test
    public void fileSizeFormatPicksUnit() {
        // 1572864 is 1.5 × 1048576, giving "1.50 MB". 2048 is 2 × 1024, giving "2.00 KB". Below
        // 1024 the unit is Bytes, still with two decimals.
        assertEquals("1.50 MB", MediaUtils.formatFileSize(1572864));
        assertEquals("2.00 KB", MediaUtils.formatFileSize(2048));
        assertEquals("500.00 Bytes", MediaUtils.formatFileSize(500));
    }
}
