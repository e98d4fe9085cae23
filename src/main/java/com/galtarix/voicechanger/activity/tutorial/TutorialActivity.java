/*
 * Runs a four-page onboarding tutorial in a ViewPager, with four indicator views and Next/Skip
 * buttons that follow the selected page. The field currentPage is shared by the swipe listener and
 * the Next button, and updateIndicators redraws the indicators and buttons from it, so every page
 * change sets currentPage first and then calls it. Leaving the tutorial always goes through
 * finishTutorial, which picks its destination from the boolean "id" intent extra read in onCreate.
 */
package com.galtarix.voicechanger.activity.tutorial;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.event.EventTracker;

public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    TutorialPagerAdapter pagerAdapter;
    LinearLayout page1Indicator, page2Indicator, page3Indicator, page4Indicator;
    Button nextButton, skipButton;
    /**
     * Index of the page shown, 0 to 3; updateIndicators reads it, and both the page listener and
     * the Next button write it.
     */
    int currentPage = 0;
    /**
     * Set from the "id" intent extra in onCreate; decides whether Back does anything and where
     * finishTutorial goes.
     */
    boolean launchedFromSettings = false;

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private void initViews() {
        nextButton = findViewById(R.id.btNext);
        skipButton = findViewById(R.id.btSkip);

        page1Indicator = findViewById(R.id.lnTut1);
        page2Indicator = findViewById(R.id.lnTut2);
        page3Indicator = findViewById(R.id.lnTut3);
        page4Indicator = findViewById(R.id.lnTut4);

        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new TutorialPage1Fragment(), "");
        pagerAdapter.addFragment(new TutorialPage2Fragment(), "");
        pagerAdapter.addFragment(new TutorialPage3Fragment(), "");
        pagerAdapter.addFragment(new TutorialPage4Fragment(), "");
        // Start on the first page; updateIndicators runs before setAdapter, which works because it
        // only touches the indicators and buttons looked up above.
        currentPage = 0;
        updateIndicators();
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 with four pages keeps every tutorial fragment alive, so each page's view,
        // with its ad request, is not rebuilt when swiping back and forth.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetinPx) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach the activity only here; storing the position keeps Next in step,
                // e.g. after swiping to index 2 a Next tap moves to index 3.
                currentPage = position;
                updateIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Resets all four indicators to the theme tint, 20% alpha and normal scale, then brings the
     * current one to full alpha at 1.2x; for currentPage 2 only the third indicator stands out. A
     * value outside 0 to 3 leaves all four dimmed.
     */
    private void updateIndicators() {
        page1Indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this))));
        page2Indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this))));
        page3Indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this))));
        page4Indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this))));

        page1Indicator.setAlpha(0.2f);
        page2Indicator.setAlpha(0.2f);
        page3Indicator.setAlpha(0.2f);
        page4Indicator.setAlpha(0.2f);

        page1Indicator.setScaleX(1.0f);
        page1Indicator.setScaleY(1.0f);
        page2Indicator.setScaleX(1.0f);
        page2Indicator.setScaleY(1.0f);
        page3Indicator.setScaleX(1.0f);
        page3Indicator.setScaleY(1.0f);
        page4Indicator.setScaleX(1.0f);
        page4Indicator.setScaleY(1.0f);

        if (currentPage == 0) {
            page1Indicator.setAlpha(1.0f);
            page1Indicator.setScaleX(1.2f);
            page1Indicator.setScaleY(1.2f);
        } else if (currentPage == 1) {
            page2Indicator.setAlpha(1.0f);
            page2Indicator.setScaleX(1.2f);
            page2Indicator.setScaleY(1.2f);
        } else if (currentPage == 2) {
            page3Indicator.setAlpha(1.0f);
            page3Indicator.setScaleX(1.2f);
            page3Indicator.setScaleY(1.2f);
        } else if (currentPage == 3) {
            page4Indicator.setAlpha(1.0f);
            page4Indicator.setScaleX(1.2f);
            page4Indicator.setScaleY(1.2f);
        }

        // The last page hides and disables Skip and relabels Next as Start, since a Next tap there
        // ends the tutorial.
        if (currentPage == 3) {
            skipButton.setVisibility(View.INVISIBLE);
            skipButton.setEnabled(false);
            nextButton.setText(R.string.start);
        } else {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setEnabled(true);
            nextButton.setText(R.string.next);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the tutorial when it was opened with the "id" flag
        if (launchedFromSettings) {
            finishTutorial();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSkip:
                finishTutorial();
                EventTracker.logTap(this, "Tutorial", "skip");
                break;
            case R.id.btNext:
                // Below index 3 Next advances one page; on the last page it finishes instead.
                // Setting the item also reaches onPageSelected, which stores the same index and
                // redraws with the same result.
                if (currentPage < 3) {
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                    updateIndicators();
                } else {
                    finishTutorial();
                }
                EventTracker.logTap(this, "Tutorial", "next");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        // Defaults to false when the extra is absent, so Back is then ignored and finishing opens
        // StartActivity.
        launchedFromSettings = getIntent().getBooleanExtra("id", false);
        // The tutorial is marked as shown as soon as it opens, before the user finishes or skips
        // it.
        PrefHelper.setTutorialShown(this, true);
        initViews();
        bindListeners();
    }

    /**
     * With the flag set, hands off to AppUtils.openStartScreen with true; otherwise starts
     * StartActivity and finishes this activity so Back does not return to the tutorial.
     */
    void finishTutorial() {
        if (launchedFromSettings) {
            AppUtils.openStartScreen(this, true);
        } else {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
    }
}
