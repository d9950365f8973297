/*
 * Shows a font picker fragment and applies the font the user picks to the keyboard. onCreate gets
 * the fragment from the layout, styles its titles with the shared FontTypefaceProvider typeface
 * and marks the saved font as selected. It shows an install button only while the hard-coded font
 * package is missing, and loads that package's fonts only when it is installed. fontItemClick
 * saves the choice to both SettingsStore and KeyboardPrefsManager and then opens the keyboard
 * preview dialog, which this activity creates in onCreate and cleans up in onDestroy.
 */
package com.lantavel.barley.common;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sms.common.fontpickermodule.FontPickerFragment;
import com.android.keyboard.view.ThemePreviewDialog;
import com.lantavel.common.util.AppStoreUtils;
import com.talmetec.umeng.Analytics;
import com.lantavel.common.util.FontTypefaceProvider;

public class FontActivity extends AdsActivity implements FontPickerFragment.FontPickerListener {
    private static final String POSITION = "Font";
    protected FontPickerFragment mFontPickerFragment;
    private ThemePreviewDialog mPreviewKeyboardDialog;
    private int mSelectedTitleColor = 0;
    private int mUnSelectedTitleColor = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_picker_layout);
        mSelectedTitleColor = getResources().getColor(R.color.remote_theme_item_title_color_selected);
        mUnSelectedTitleColor = getResources().getColor(R.color.remote_theme_item_title_color_unselected);
        // The fragment must be declared in font_picker_layout; findFragmentById returns null
        // otherwise and the next call would throw.
        mFontPickerFragment = (FontPickerFragment) getSupportFragmentManager().findFragmentById(R.id.font_picker_content);
        mFontPickerFragment.setItemTitleStyle(new FontPickerFragment.ItemTitleStyle() {
            @Override
            public Typeface getTitleTypeface() {
                // The typeface is looked up again on every call, so the fragment always gets the
                // provider's current typeface.
                FontTypefaceProvider fontTypeFaceProvider = FontTypefaceProvider.getInstance(getApplicationContext());
                return fontTypeFaceProvider.getTypeface();
            }

            @Override
            public int getTitleSize() {
                return 0;
            }
        });
        mFontPickerFragment.setFontPickerListener(this);
        // The same settings key that fontItemClick writes, so reopening the screen shows the last
        // picked font as selected.
        String myFont = SettingsStore.getInstance(this).getSetting("pref_key_ttffont_select");
        mFontPickerFragment.setSelectedFont(myFont);
        Resources resources = getResources();
        mFontPickerFragment.setItemDrawables(
                resources.getDrawable(R.drawable.new_remote_item_click_background),
                resources.getDrawable(R.drawable.remote_list_item_selected_line), null);
        mFontPickerFragment.setTitleColors(mSelectedTitleColor,mUnSelectedTitleColor);
        final String fontKeyboardPkgName = "com.crazygame.keyboard.font";
        boolean isPkgInstalled = AppStoreUtils.isAppInstalled(getApplicationContext(),
                fontKeyboardPkgName);
        // The install button and the package load are exclusive: the button appears only when the
        // package is missing, and fonts are loaded from it only when it is present.
        mFontPickerFragment.setShowInstallButton(!isPkgInstalled);
        if (isPkgInstalled) {
            mFontPickerFragment.loadFontPackage(fontKeyboardPkgName);
        }
        loadAds("font");
        loadLoadingFullscreenAds(getApplicationContext());
        // A missing extra yields null, which the stats line logs as "null"; a null intent yields
        // "".
        String position = (getIntent() != null ? getIntent().getStringExtra("position") : "");
        mPreviewKeyboardDialog = new ThemePreviewDialog(this,true);
        TextView fontTextTitile = (TextView)findViewById(R.id.toolbar_title);
        fontTextTitile.setGravity(Gravity.LEFT);
        fontTextTitile.setText("Fonts");
        fontTextTitile.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.return_icon);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatsLogger.log(this, getClass().getName(), "Font Font:onCreate:" + position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreviewKeyboardDialog != null) {
            // Setting the field to null makes any later showKeyboardPreview skip the dialog but
            // still send stats.
            mPreviewKeyboardDialog.cleanup();
            mPreviewKeyboardDialog = null;
        }
    }

    @Override
    public void fontItemClick(String task) {
        // A null font name changes nothing; any other value is written to both the settings store
        // and the keyboard prefs before the preview opens.
        if (task != null) {
            SettingsStore.getInstance(FontActivity.this).putSetting("pref_key_ttffont_select", task);
            mFontPickerFragment.setSelectedFont(task);
            KeyboardPrefsManager.getInstance(getApplicationContext()).setKeyboardFont(getApplicationContext(), task);
            showKeyboardPreview(task, "font");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        StatsLogger.log(this, getClass().getName(), "Font:onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        StatsLogger.log(this, getClass().getName(), "Font:onResume");
    }

    @Override
    public boolean isIgnoreFont(String fontName, String packageName) {
        return false;
    }

    protected void showKeyboardPreview(String detail, String postion) {
        if (mPreviewKeyboardDialog != null) {
            mPreviewKeyboardDialog.show();
        }
        ThemePreviewDialog.sendStats(this,detail,postion);
    }
}
