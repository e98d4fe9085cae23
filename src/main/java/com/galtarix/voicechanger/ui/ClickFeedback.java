/*
 * Gives a view press feedback: it fades to 30% opacity on touch-down and back when the touch ends,
 * over 50 ms each way. On API 11 and up it animates the view's real alpha and returns to the alpha
 * read when the listener was built. Below that it uses a filled AlphaAnimation that always returns
 * to full opacity. Every path returns false, so the view's own click and long-click handling still
 * runs.
 */
package com.galtarix.voicechanger.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

@SuppressLint("NewApi")
public class ClickFeedback {
    public static void attachFeedback(View view) {
        // Replaces any touch listener already on the view. The resting alpha is read at this
        // moment, so the value restored later is whatever alpha the view had when attached.
        view.setOnTouchListener(new AlphaTouchListener(view));
    }

    private static class AlphaTouchListener implements View.OnTouchListener {
        float restingAlpha = 1.0f;

        public AlphaTouchListener(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.restingAlpha = view.getAlpha();
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            // Only the end of a touch, an up or a cancel, restores the alpha.
            if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) {
                AlphaAnimation alpha;
                // Move events reach here and change nothing.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        alpha = new AlphaAnimation(1.0f, 0.3f);
                        alpha.setDuration(50);
                        // Fill-after keeps the view drawn at 0.3 once the 50 ms run ends; without
                        // it the view would snap back to opaque while still pressed.
                        alpha.setFillAfter(true);
                        view.startAnimation(alpha);
                    } else {
                        view.animate().setDuration(50).alpha(0.3f);
                    }
                }
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.animate().setDuration(50).alpha(this.restingAlpha);
                return false;
            }
            AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
            alpha.setDuration(50);
            alpha.setFillAfter(true);
            view.startAnimation(alpha);
            return false;
        }
    }
}
