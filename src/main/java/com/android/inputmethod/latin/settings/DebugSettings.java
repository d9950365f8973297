/*
 * Fills the debug screen from the prefs_for_debug preference XML when the fragment is created, and
 * keeps no state of its own.
 */
package com.android.inputmethod.latin.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.crazystudio.emoji.kitkat.R;

/**
 * The keyboard's debug preferences.
 */
public class DebugSettings extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_for_debug);
    }
}
