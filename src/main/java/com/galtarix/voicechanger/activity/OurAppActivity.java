/*
 * Builds a screen that lists other apps in a grid, reading them from a JSON config string held by
 * PrefHelper, with a link that calls AppUtils.openDeveloperPage and a label that collapses or
 * expands the grid. onCreate sets the layout first, because setupToolbar and initMoreApps both
 * look up views in it. initMoreApps turns each JSON entry into an OurApp and hands the list to
 * OurAppsAdapter. When the config is "false", empty or fails to parse, the no-data layout is shown
 * and the grid's container is hidden instead. Back and the toolbar's home button both hand off to
 * AppUtils.openStartScreen.
 */
package com.galtarix.voicechanger.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.AdManager;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.ourapps.OurApp;
import com.galtarix.voicechanger.ourapps.OurAppsAdapter;
import com.galtarix.voicechanger.event.EventTracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OurAppActivity extends AppCompatActivity {


    /**
     * moreGameLayout wraps the grid; noDataLayout is the fallback shown when there is nothing to
     * list or the list is collapsed.
     */
    LinearLayout moreGameLayout, noDataLayout;
    TextView moreGameText, hideMoreGameText;
    RecyclerView moreGameList;
    Toolbar toolbar;
    OurAppsAdapter adapter;

    ArrayList<OurApp> apps;

    LottieAnimationView noDataAnimation;


    private void initMoreApps() {

        noDataAnimation = findViewById(R.id.lottieNodata);
        noDataLayout = findViewById(R.id.lnNoData);
        // Hidden up front; each branch below decides whether it comes back.
        noDataLayout.setVisibility(View.GONE);
        moreGameLayout = findViewById(R.id.lnMoregame);
        moreGameText = findViewById(R.id.tvMoreGame);
        hideMoreGameText = findViewById(R.id.tvHideMoreGame);
        moreGameList = findViewById(R.id.rvListMoregame);
        // Three columns by default, five when AppUtils.isTablet returns true.
        int spanCount = 3;
        if (AppUtils.isTablet(this)) {
            spanCount = 5;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        moreGameList.setLayoutManager(layoutManager);
        // The list does not take part in nested scrolling with an enclosing scroll container.
        moreGameList.setNestedScrollingEnabled(false);


        // The literal string "false" switches the list off; any other value is parsed as a JSON
        // array.
        if (!PrefHelper.getMoreGameConfig(this).equals("false")) {

            try {
                apps = new ArrayList<>();
                // Every entry needs "name", "pathImage", "packageName", "stateInstall" and
                // "isLive". Bad JSON or a missing key throws, the rest is skipped, no adapter is
                // set, and the no-data layout shows.
                JSONArray jsonAdList = new JSONArray(PrefHelper.getMoreGameConfig(this));
                for (int i = 0; i < jsonAdList.length(); i++) {
                    JSONObject object = jsonAdList.getJSONObject(i);
                    OurApp ourApp = new OurApp();
                    // The index is the entry's position in the JSON array, 0 for the first.
                    ourApp.setIndex(i);
                    ourApp.setTitle(object.getString("name"));
                    ourApp.setIconUrl(object.getString("pathImage"));
                    ourApp.setPackageName(object.getString("packageName"));
                    // The "stateInstall" text is stored as the description.
                    ourApp.setDescription(object.getString("stateInstall"));

                    ourApp.setAvailable(object.getBoolean("isLive"));
                    apps.add(ourApp);
                }

                // An empty array such as "[]" parses without error but reaches the else branch, so
                // it looks the same as a disabled config.
                if (apps != null && apps.size() > 0) {
                    adapter = new OurAppsAdapter(apps, this, false);
                    moreGameList.setAdapter(adapter);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    moreGameLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
                moreGameLayout.setVisibility(View.GONE);
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            moreGameLayout.setVisibility(View.GONE);
        }

        // The collapse label is shown in every case, even when the no-data layout is up.
        hideMoreGameText.setVisibility(View.VISIBLE);
        moreGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logTap(OurAppActivity.this, "OurApp", "moreApps");
                AppUtils.openDeveloperPage(OurAppActivity.this, getString(R.string.PLAY_STORE_DEV_NAME));
            }
        });
        hideMoreGameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logTap(OurAppActivity.this, "OurApp", "hide");
                // Toggles the list between collapsed and expanded, based on the current label
                if (hideMoreGameText.getText().toString().toLowerCase().equals("hide")) {
                    // Collapsing hides only the grid and shows the no-data layout in its place;
                    // moreGameLayout keeps its visibility.
                    moreGameList.setVisibility(View.GONE);
                    hideMoreGameText.setText(R.string.expand);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    moreGameList.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    hideMoreGameText.setText(R.string.hide);
                }
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, because getSupportActionBar has nothing to return
        // before it.
        getSupportActionBar().setTitle("Our Apps");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Hands off to AppUtils.openStartScreen instead of calling super, so the default back
        // behaviour does not run.
        AppUtils.openStartScreen(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_app);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        setupToolbar();
        initMoreApps();
        LinearLayout bannerNativeAdContainer = findViewById(R.id.lnNative);
        AdManager.loadNativeAdSafely(bannerNativeAdContainer, OurAppActivity.this, false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The home arrow is handled like back, and super is still called to get the return
            // value.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
