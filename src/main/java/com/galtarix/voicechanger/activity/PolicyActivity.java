/*
 * Shows either the privacy policy or the terms of use as a bundled HTML asset in a WebView, chosen
 * by the boolean "id" extra that SettingActivity sends. onCreate reads that flag and only then
 * calls loadPolicy, which sets up the toolbar and picks the title and the asset page.
 */
package com.galtarix.voicechanger.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.AdManager;
import com.galtarix.voicechanger.ads.AppUtils;

public class PolicyActivity extends AppCompatActivity {


    Toolbar toolbar;
    boolean showPrivacyPolicy = true;

    private void loadPolicy() {
        toolbar = findViewById(R.id.toolbar);
        // Black title text to match the white status bar colour set in onCreate.
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Any exception while finding or loading the WebView is printed and swallowed, leaving the
        // toolbar as already set up.
        try {
            WebView webView = findViewById(R.id.webView);
            if (showPrivacyPolicy) {
                getSupportActionBar().setTitle("Privacy Policy");
                webView.loadUrl("file:///android_asset/policy.html");
            } else {
                getSupportActionBar().setTitle("Terms of Use");

                webView.loadUrl("file:///android_asset/terms.html");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.openStartScreen(this, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        // The light status bar flag gives dark status bar icons against the white colour set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        AppUtils.setStatusBarColor(this, R.color.white);
        // "id" selects the privacy policy (true) or the terms of use (false)
        showPrivacyPolicy = getIntent().getBooleanExtra("id", true);
        LinearLayout bannerNativeAdContainer = findViewById(R.id.lnNative);
        AdManager.loadBannerAd(bannerNativeAdContainer, PolicyActivity.this, true);
        // Must follow the extra read above; otherwise the default true would always pick the
        // privacy policy.
        loadPolicy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back and hands off to AppUtils.openStartScreen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
