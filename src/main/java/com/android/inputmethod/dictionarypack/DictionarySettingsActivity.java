package com.android.inputmethod.dictionarypack;

import android.app.Activity;

/**
 * The screen of downloadable dictionaries. This build offers none, so the screen is not declared
 * and the settings leave its entry out.
 */
public abstract class DictionarySettingsActivity extends Activity {
}
