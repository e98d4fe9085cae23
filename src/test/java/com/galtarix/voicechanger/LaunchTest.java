/*
 * Starts SplashActivity under Robolectric and checks which screen it opens and what the
 * application's remote-config fetch stores in PrefHelper. launch() builds a splash, advances the
 * main looper two seconds so its delayed hand-off runs, and returns the intent it started. The
 * remote-config test points the system property voicechanger.remoteconfig at a temporary
 * properties file, and tearDown clears the property so later tests read no file.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import com.galtarix.voicechanger.activity.SplashActivity;
import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.activity.tutorial.TutorialActivity;
import com.galtarix.voicechanger.ads.PrefHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("voicechanger.remoteconfig");
    }

    /**
     * Each call builds a new splash, so the second launch sees the preferences the first one
     * wrote, including the open counter.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    // the launch is counted; the first run opens the tutorial, later runs the start screen.
    @Test
    public void splashOpensTutorialFirstThenStartScreen() {
        assertEquals(TutorialActivity.class.getName(), launch().getComponent().getClassName());
        PrefHelper.setTutorialShown(app, true);
        assertEquals(StartActivity.class.getName(), launch().getComponent().getClassName());
        // Two launches, so the counter reads 2.
        assertEquals(2, PrefHelper.getOpenSplashCount(app));
    }

    // the server's values, fetched and activated, land in PrefHelper in the same start;
    // a key the server lacks keeps its XML default (1500 ms).
    @Test
    public void remoteConfigValuesReachPreferences() throws Exception {
        // The file sets four keys; the ad-delay key is left out on purpose, so its default must
        // survive.
        File file = File.createTempFile("remote", ".properties");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write("config_moregame=[{\"name\":\"x\"}]\nconfig_time_between_ad=30\n"
                    + "config_time_show_ads=40\nconfig_time_show_app_open=50\n");
        }
        System.setProperty("voicechanger.remoteconfig", file.getPath());
        // Zeroed before idling, so reading 1500 afterwards can only mean the start wrote the
        // default again, not that an old value was left over.
        EnableMultiDex.adDelayMs = 0;
        // Idling the main looper lets the queued fetch and activate finish and their values get
        // copied into preferences.
        ShadowLooper.idleMainLooper();
        assertEquals("[{\"name\":\"x\"}]", PrefHelper.getMoreGameConfig(app));
        assertEquals(30, PrefHelper.getTimeBetweenAds(app));
        assertEquals(40, PrefHelper.getTimeShowAds(app));
        assertEquals(50, PrefHelper.getTimeShowAppOpen(app));
        assertEquals(1500, EnableMultiDex.adDelayMs);
    }
}
