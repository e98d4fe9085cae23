/*
 * A screen with one row that shows the current theme colour. A click builds an OptionPopup from
 * THEME_COLORS. Picking an option stores it through PrefHelper.setThemeColor and repaints the
 * row's swatch from the stored value. The popup is rebuilt on every click. Back and the toolbar's
 * up arrow both lead to AppUtils.openStartScreen, not to the previous screen.
 */
package com.galtarix.voicechanger.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.ui.EffectItem;
import com.galtarix.voicechanger.ui.OptionPopup;

/**
 * Picks the theme colour. The row opens an OptionPopup in theme 0, one colour swatch per option;
 * the option id is the stored value 1 to 8 that AppUtils.getThemeColorRes reads, and the current
 * choice carries the selected-star icon.
 */
public class ThemeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Order matters: index i is offered as id i + 1, so color_theme_1 is stored as 1 and
     * color_theme_8 as 8.
     */
    static final int[] THEME_COLORS = {R.color.color_theme_1, R.color.color_theme_2, R.color.color_theme_3,
            R.color.color_theme_4, R.color.color_theme_5, R.color.color_theme_6, R.color.color_theme_7,
            R.color.color_theme_8};
    Toolbar toolbar;
    LinearLayout themeColorLayout;
    View themeColorView;

    private void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.theme_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        themeColorLayout = findViewById(R.id.lnThemeColor);
        themeColorView = findViewById(R.id.viewThemeColor);
        themeColorLayout.setOnClickListener(this);
        // Painted during setup, so the swatch matches the stored choice before any click.
        showCurrentColor();
    }

    private void showCurrentColor() {
        themeColorView.setBackgroundColor(ContextCompat.getColor(this, AppUtils.getThemeColorRes(this)));
    }

    @Override
    public void onClick(View v) {
        // Built on each click so the mark follows the stored choice.
        OptionPopup popup = new OptionPopup(this, 0);
        int current = PrefHelper.getThemeColor(this);
        for (int i = 0; i < THEME_COLORS.length; i++) {
            // Gives an eight-digit hex string with alpha first; for example, opaque red 0xFFFF0000
            // becomes #FFFF0000.
            String color = String.format("#%08X", ContextCompat.getColor(this, THEME_COLORS[i]));
            popup.addOption(new EffectItem(i + 1, color,
                    i + 1 == current ? ContextCompat.getDrawable(this, R.drawable.ic_star_selected) : null));
        }
        popup.setItemClickListener(new OptionPopup.OnItemClickListener() {
            @Override
            public void onItemClick(OptionPopup popup, int position, int id) {
                // The position is ignored; the stored value is the option's id, which the swatch
                // is then redrawn from.
                PrefHelper.setThemeColor(ThemeActivity.this, id);
                showCurrentColor();
            }
        });
        popup.showAt(v);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not just finish this screen; the start screen is
        // opened with true, as in VipActivity.
        AppUtils.openStartScreen(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        AppUtils.setStatusBarColor(this, R.color.status_bar);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so both ways out behave alike.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
