/*
 * Lists the settings rows and sends each tap to its screen or action. setupViews installs the
 * toolbar and registers the activity itself as the click listener on all eight row layouts.
 * onClick picks the destination by view id and logs a "Setting" tap event before acting.
 * PolicyActivity is opened with a boolean "id" extra, true for the privacy policy and false for
 * the terms of use. Back and the up arrow hand off to AppUtils.openStartScreen, and the status bar
 * colour is set again on every resume.
 */
package com.galtarix.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.activity.tutorial.TutorialActivity;
import com.galtarix.voicechanger.ads.AdManager;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.event.EventTracker;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    /**
     * Each layout is a tappable settings row handled by onClick below.
     */
    LinearLayout shareLayout, rateUsLayout, themeLayout, tipLayout, vipLayout, moreAppLayout, privacyLayout, termsLayout;

    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.action_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        shareLayout = findViewById(R.id.lnShareApp);
        rateUsLayout = findViewById(R.id.lnRateUs);
        themeLayout = findViewById(R.id.lnColorApp);
        vipLayout = findViewById(R.id.lnVip);
        tipLayout = findViewById(R.id.lnTip);

        moreAppLayout = findViewById(R.id.lnMoreApp);
        privacyLayout = findViewById(R.id.lnPrivacy);
        termsLayout = findViewById(R.id.lnTermOfUse);

        // With this activity as the shared listener, every row lands in the onClick switch; a row
        // added here needs a matching case, or its taps do nothing.
        shareLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
        AppUtils.openStartScreen(this, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnRateUs: {
                EventTracker.logTap(this, "Setting", "rateUs");
                startActivity(new Intent(this, RateUsActivity.class));
                break;
            }
            case R.id.lnShareApp: {
                EventTracker.logTap(this, "Setting", "share");
                AppUtils.shareApp(this);
                break;
            }
            case R.id.lnColorApp: {
                EventTracker.logTap(this, "Setting", "theme");
                startActivity(new Intent(this, ThemeActivity.class));
                break;
            }

            case R.id.lnVip: {
                EventTracker.logTap(this, "Setting", "vip");
                startActivity(new Intent(this, VipActivity.class));
                break;
            }

            case R.id.lnTip: {
                EventTracker.logTap(this, "Setting", "tip");
                startActivity(new Intent(this, TutorialActivity.class).putExtra("id", true));
                break;
            }

            case R.id.lnMoreApp: {
                EventTracker.logTap(this, "Setting", "ourApps");
                startActivity(new Intent(this, OurAppActivity.class));
                break;
            }
            case R.id.lnPrivacy: {
                EventTracker.logTap(this, "Setting", "privacy");
                // true makes PolicyActivity show the privacy policy; the terms row below sends
                // false to get the terms page.
                startActivity(new Intent(this, PolicyActivity.class).putExtra("id", true));
                break;
            }
            case R.id.lnTermOfUse: {
                EventTracker.logTap(this, "Setting", "termOfUse");
                startActivity(new Intent(this, PolicyActivity.class).putExtra("id", false));
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // A failure while loading the ad is printed and swallowed, so setupViews still runs and
        // the rows stay usable.
        try {
            LinearLayout bannerNativeAdContainer = findViewById(R.id.lnNative);
            AdManager.loadNativeAdSafely(bannerNativeAdContainer, this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupViews();
        applyStatusBarColor();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns false in every case, even after handling home, and never calls super.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, for example coming back from ThemeActivity, so the
        // colour is set again after onCreate.
        applyStatusBarColor();

    }

    void applyStatusBarColor() {
        // onCreate and onResume both set the status bar colour through this one method.
        AppUtils.setStatusBarColor(this, R.color.status_bar);
    }
}
