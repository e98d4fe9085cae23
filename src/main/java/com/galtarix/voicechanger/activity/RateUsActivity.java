/*
 * Runs a full-screen rating dialog. Tapping a star stores a rating of 1 to 5 and redraws the
 * stars. Submit sends low ratings to AppUtils.sendFeedback and high ones to AppUtils.openAppPage.
 * onCreate reads the optional "isExit" extra first, because initViews uses it to decide whether
 * the exit text is shown and whether tapping it sends an "exitFromRateApp" broadcast. initViews
 * must run before setStarClickListeners, which uses the star views it looks up.
 */
package com.galtarix.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.AdManager;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.event.EventTracker;

/**
 * A star rating dialog. The chosen rating (1–5) is stored through PrefHelper.setRating and
 * read back from there. The rating field only gates the submit button.
 */
public class RateUsActivity extends AppCompatActivity {
    LinearLayout dialogLayout, exitLayout;
    ImageView star1, star2, star3, star4, star5;
    TextView exitText, submitText;
    /**
     * Set from the "isExit" extra; stays false when the extra is absent.
     */
    boolean isExit = false;
    /**
     * Stays 0 until the first star tap, so submit starts disabled even if PrefHelper already holds
     * a rating from an earlier visit.
     */
    int rating = 0;


    private void setStarClickListeners() {

        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logTap(RateUsActivity.this, "Rate", "1star");
                // Stores first and redraws after, since updateStars reads the rating back from
                // PrefHelper rather than taking it as an argument.
                PrefHelper.setRating(RateUsActivity.this, 1);
                updateStars();
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logTap(RateUsActivity.this, "Rate", "2star");
                PrefHelper.setRating(RateUsActivity.this, 2);
                updateStars();
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logTap(RateUsActivity.this, "Rate", "3star");
                PrefHelper.setRating(RateUsActivity.this, 3);
                updateStars();
            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logTap(RateUsActivity.this, "Rate", "4star");
                PrefHelper.setRating(RateUsActivity.this, 4);
                updateStars();
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logTap(RateUsActivity.this, "Rate", "5star");
                PrefHelper.setRating(RateUsActivity.this, 5);
                updateStars();
            }
        });
        // The exit layout only closes the dialog and sends no broadcast, whatever isExit is.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    private void closeActivity() {

        finish();
    }

    private void initViews() {
        dialogLayout = findViewById(R.id.lnDialogRateApp);
        star1 = findViewById(R.id.imgStarLight1Rate);
        star2 = findViewById(R.id.imgStarLight2Rate);
        star3 = findViewById(R.id.imgStarLight3Rate);
        star4 = findViewById(R.id.imgStarLight4Rate);
        star5 = findViewById(R.id.imgStarLight5Rate);
        exitLayout = findViewById(R.id.lnExitRateApp);
        exitText = findViewById(R.id.tvExitAppRate);
        exitText.setVisibility(View.GONE);
        submitText = findViewById(R.id.tvSubmitRate);
        // Called while rating is still 0, so submit starts at half opacity and disabled.
        updateSubmitState();
        if (isExit) {
            exitText.setVisibility(View.VISIBLE);
        }
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules the close, so the broadcast below is still sent; it goes
                // out only when the dialog was opened with isExit true.
                finish();
                try {
                    if (isExit) {
                        sendBroadcast(new Intent("exitFromRateApp"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logTap(RateUsActivity.this, "Rate", "submit");
                // Low ratings go to feedback, high ratings to the store page
                if (PrefHelper.getRating(RateUsActivity.this) < 4) {
                    AppUtils.sendFeedback(RateUsActivity.this);
                    finish();
                } else {
                    AppUtils.openAppPage(RateUsActivity.this, getPackageName());
                    finish();
                }
            }
        });
    }

    private void updateStars() {
        // Copies the stored value into the field, so submit is enabled after any star tap.
        rating = PrefHelper.getRating(RateUsActivity.this);
        updateSubmitState();
        // Stars up to the stored value are drawn selected and the rest unselected; a tap on star 3
        // stores 3, selects stars 1 to 3 and clears 4 and 5. A stored value outside 0 to 5 matches
        // no branch and leaves the images unchanged.
        if (PrefHelper.getRating(RateUsActivity.this) == 0) {
            star1.setImageResource(R.drawable.ic_star_un_selected);
            star2.setImageResource(R.drawable.ic_star_un_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);

        } else if (PrefHelper.getRating(RateUsActivity.this) == 1) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_un_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);

        } else if (PrefHelper.getRating(RateUsActivity.this) == 2) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_un_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);

        } else if (PrefHelper.getRating(RateUsActivity.this) == 3) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_un_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);

        } else if (PrefHelper.getRating(RateUsActivity.this) == 4) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_selected);
            star5.setImageResource(R.drawable.ic_star_un_selected);

        } else if (PrefHelper.getRating(RateUsActivity.this) == 5) {
            star1.setImageResource(R.drawable.ic_star_selected);
            star2.setImageResource(R.drawable.ic_star_selected);
            star3.setImageResource(R.drawable.ic_star_selected);
            star4.setImageResource(R.drawable.ic_star_selected);
            star5.setImageResource(R.drawable.ic_star_selected);

        }
    }


    /**
     * Checks only the field: 0 dims submit to half opacity and disables it, and any other value
     * restores full opacity and enables it.
     */
    void updateSubmitState() {
        if (rating == 0) {
            submitText.setAlpha(0.5f);
            submitText.setEnabled(false);

        } else {
            submitText.setAlpha(1f);
            submitText.setEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and the fullscreen flags are set before setContentView, because
        // requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rate_us);
        AppUtils.setStatusBarColor(this, R.color.translucent_3);
        LinearLayout bannerNativeAdContainer = findViewById(R.id.lnNative);
        AdManager.loadNativeAdSafely(bannerNativeAdContainer, RateUsActivity.this, true);

        try {
            if (getIntent().hasExtra("isExit")) {
                isExit = getIntent().getBooleanExtra("isExit", false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A failure here is printed and swallowed; if initViews throws, setStarClickListeners
            // does not run and the stars have no listeners.
            initViews();
            setStarClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
