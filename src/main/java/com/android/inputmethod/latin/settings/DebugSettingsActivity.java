/*
 * Shows the debug settings screen as a preference activity that opens only the DebugSettings
 * fragment, titles itself with the debug settings string, and accepts a fragment only when
 * FragmentUtils approves its name.
 */
package com.android.inputmethod.latin.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.android.inputmethod.latin.utils.FragmentUtils;
import com.crazystudio.emoji.kitkat.keyboard.R;

public final class DebugSettingsActivity extends PreferenceActivity {

    private static final String DEFAULT_FRAGMENT = DebugSettings.class.getName();

    @Override
    public Intent getIntent() {
        // The extras are added on every read of the intent, so the activity goes straight to
        // DebugSettings with no header list whatever intent started it.
        final Intent intent = super.getIntent();
        intent.putExtra(EXTRA_SHOW_FRAGMENT, DEFAULT_FRAGMENT);
        intent.putExtra(EXTRA_NO_HEADERS, true);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.english_ime_debug_settings);
    }

    @Override
    public boolean isValidFragment(final String name) {
        return FragmentUtils.isValidFragment(name);
    }
}
