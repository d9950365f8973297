package com.android.inputmethod.latin.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lantavel.barley.common.SettingsActivity2;

/**
 * The keyboard's settings screen: SettingsFragment under the toolbar.
 */
public class SettingsActivity extends SettingsActivity2 {

    private SettingsFragment mSettingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingsFragment = new SettingsFragment();
        addFragment(mSettingsFragment);
    }

    /**
     * Back goes up one screen of the settings, and leaves from the main one.
     */
    @Override
    public void onBackPressed() {
        if (mSettingsFragment == null || !mSettingsFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void updateActionBarTitle(String title) {
        setActionBarTitle(title);
    }

    /**
     * Opens the system's page of this keyboard's input styles.
     */
    public void openInputStyleFragment() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(getPackageName())) {
                intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, info.getId());
            }
        }
        startActivity(intent);
    }
}
