/*
 * Robolectric tests that drive TutorialActivity through its four pages and check its back-button
 * rule. open builds the activity with setup(), which runs create, start and resume, so its views
 * are inflated before the test looks them up.
 */
package com.galtarix.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.activity.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * Page-indicator views in page order: on page i (0-based) DOTS[i] is the one expected to be
     * fully opaque.
     */
    private static final int[] DOTS = {R.id.lnTut1, R.id.lnTut2, R.id.lnTut3, R.id.lnTut4};

    private TutorialActivity open(boolean fromSettings) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class);
        // The extra is only added for true, so open(false) leaves "id" absent rather than setting
        // it to false.
        if (fromSettings) intent.putExtra("id", true);
        return Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
    }

    // Next walks the pages with the dot; the last page hides Skip and Start opens the start screen.
    @Test
    public void nextWalksPagesThenStartOpensStartScreen() {
        TutorialActivity tutorial = open(false);
        Button next = tutorial.findViewById(R.id.btNext);
        for (int page = 0; page < 4; page++) {
            for (int dot = 0; dot < 4; dot++) {
                // Compared exactly (delta 0). On page 2, for example, DOTS[2] must be 1f and the
                // other three 0.2f.
                assertEquals(dot == page ? 1f : 0.2f, tutorial.findViewById(DOTS[dot]).getAlpha(), 0f);
            }
            // Three clicks reach the last page (index 3). The last pass only checks, so the next
            // press of the same button is the Start press.
            if (page < 3) next.performClick();
        }
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.btSkip).getVisibility());
        assertEquals("Start", next.getText().toString());
        next.performClick();
        // getNextStartedActivity takes the oldest intent Robolectric recorded, so this must be the
        // first activity the tutorial started.
        assertEquals(StartActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    // Back does nothing on a first run; opened with "id" true it leaves through openStartScreen.
    @Test
    public void backWorksOnlyWhenOpenedFromSettings() {
        TutorialActivity firstRun = open(false);
        firstRun.onBackPressed();
        assertFalse(firstRun.isFinishing());

        TutorialActivity fromSettings = open(true);
        fromSettings.onBackPressed();
        // Advances the main looper's clock by two seconds, so work the back press posted with a
        // delay runs before finishing is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(fromSettings.isFinishing());
        assertEquals(null, shadowOf(fromSettings).getNextStartedActivity());
    }
}
