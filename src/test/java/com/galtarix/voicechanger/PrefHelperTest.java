/*
 * Checks PrefHelper's timed gates and its stored list of unlocked voices against the Robolectric
 * application's preferences. checkInterval runs one gate together with its interval setter, so all
 * three gates share one test pattern.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galtarix.voicechanger.ads.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class PrefHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Each check passes when never recorded, then not again until its own level (seconds) has
    // passed since the pass it recorded.
    @Test
    public void intervalChecksPassOncePerTheirOwnLevel() {
        checkInterval(PrefHelper::isTimeBetweenAdsElapsed, PrefHelper::setTimeBetweenAds);
        checkInterval(PrefHelper::isTimeShowAdsElapsed, PrefHelper::setTimeShowAds);
        checkInterval(PrefHelper::isTimeShowAppOpenElapsed, PrefHelper::setTimeShowAppOpen);
    }

    /**
     * The first call passes and records the time; an immediate second call fails because its
     * stored interval has not passed; after setting the interval to 0 the next call passes at
     * once.
     */
    private void checkInterval(Predicate<Application> elapsed, BiConsumer<Application, Integer> setInterval) {
        assertTrue(elapsed.test(app));
        assertFalse(elapsed.test(app));
        setInterval.accept(app, 0);
        assertTrue(elapsed.test(app));
    }

    // Unlocked voices are appended in dashes, and an empty voice clears the list.
    @Test
    public void unlockedVoicesAppendAndEmptyClears() {
        // The first add returns true; each voice is wrapped in dashes and appended, so "robot"
        // then "echo" gives "-robot--echo-".
        assertTrue(PrefHelper.addUnlockedVoice(app, "robot"));
        PrefHelper.addUnlockedVoice(app, "echo");
        assertEquals("-robot--echo-", PrefHelper.getUnlockedVoice(app));
        PrefHelper.addUnlockedVoice(app, "");
        assertEquals("", PrefHelper.getUnlockedVoice(app));
    }
}
