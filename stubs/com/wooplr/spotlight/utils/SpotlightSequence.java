// Stand-in for com.wooplr.spotlight.utils.SpotlightSequence (the Spotlight tutorial-overlay
// library): shows its spotlights one after another as a plain overlay over the activity's content,
// each id only once (remembered in preferences).
package com.wooplr.spotlight.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.SpotlightConfig;

import java.util.ArrayDeque;
import java.util.Queue;

public class SpotlightSequence {
    private final Activity activity;
    private final SpotlightConfig config;
    private final Queue<Spot> spots = new ArrayDeque<>();

    private SpotlightSequence(Activity activity, SpotlightConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public static SpotlightSequence getInstance(Activity activity, SpotlightConfig config) {
        return new SpotlightSequence(activity, config);
    }

    public SpotlightSequence addSpotlight(View target, String heading, String subHeading, String usageId) {
        spots.add(new Spot(target, heading, subHeading, usageId));
        return this;
    }

    public void startSequence() {
        showNext();
    }

    private void showNext() {
        SharedPreferences shown = activity.getSharedPreferences("spotlight_shown", Context.MODE_PRIVATE);
        Spot spot = spots.poll();
        while (spot != null && shown.getBoolean(spot.usageId, false)) {
            spot = spots.poll();
        }
        if (spot == null || activity.isFinishing()) {
            return;
        }
        shown.edit().putBoolean(spot.usageId, true).apply();
        show(spot);
    }

    private void show(Spot spot) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        float density = activity.getResources().getDisplayMetrics().density;
        int gap = (int) (16 * density);
        int[] origin = new int[2];
        int[] at = new int[2];
        content.getLocationInWindow(origin);
        spot.target.getLocationInWindow(at);
        Rect target = new Rect(at[0] - origin[0], at[1] - origin[1],
                at[0] - origin[0] + spot.target.getWidth(), at[1] - origin[1] + spot.target.getHeight());

        FrameLayout overlay = new FrameLayout(activity);
        // The mask here covers the target as well, with no cut-out and no animation, while the
        // real library draws the mask with a transparent circle around the target and animates it
        // in.
        overlay.setBackgroundColor(config.getMaskColor());
        Runnable next = () -> {
            if (overlay.getParent() == null) return;
            content.removeView(overlay);
            if (config.isPerformClick()) spot.target.performClick();
            showNext();
        };

        // The target area always moves on; the rest of the overlay only if so configured.
        View targetArea = new View(activity);
        if (config.isShowTargetArc()) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke((int) (2 * density), config.getLineAndArcColor());
            targetArea.setBackground(ring);
        }
        targetArea.setOnClickListener(v -> next.run());
        FrameLayout.LayoutParams areaParams = new FrameLayout.LayoutParams(target.width() + gap, target.height() + gap);
        areaParams.leftMargin = target.left - gap / 2;
        areaParams.topMargin = target.top - gap / 2;
        overlay.addView(targetArea, areaParams);

        // No connecting line is drawn here, while the real library animates a line from the target
        // to the text in the line-and-arc color.
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(gap, gap, gap, gap);
        texts.addView(text(spot.heading, config.getHeadingTvColor(), config.getHeadingTvSize()));
        texts.addView(text(spot.subHeading, config.getSubHeadingTvColor(), config.getSubHeadingTvSize()));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Below a target in the upper half, above one in the lower half.
        if (target.centerY() < content.getHeight() / 2) {
            textParams.gravity = Gravity.TOP;
            textParams.topMargin = target.bottom + gap / 2;
        } else {
            textParams.gravity = Gravity.BOTTOM;
            textParams.bottomMargin = content.getHeight() - target.top + gap / 2;
        }
        overlay.addView(texts, textParams);

        overlay.setClickable(true);
        overlay.setOnClickListener(v -> {
            if (config.isDismissOnTouch()) next.run();
        });
        overlay.setFocusableInTouchMode(true);
        overlay.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || !config.isDismissOnBackpress()) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) next.run();
            return true;
        });
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.requestFocus();
    }

    private TextView text(String value, int color, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private static class Spot {
        final View target;
        final String heading;
        final String subHeading;
        final String usageId;

        Spot(View target, String heading, String subHeading, String usageId) {
            this.target = target;
            this.heading = heading;
            this.subHeading = subHeading;
            this.usageId = usageId;
        }
    }
}
