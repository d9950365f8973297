package com.android.inputmethod.latin.settings;

import android.content.Context;

/**
 * Adds the settings of features beyond the keyboard's own; this build has none.
 */
public class AdditionalFeaturesSettingUtils {

    public static void addAdditionalFeaturesPreferences(Context context, SettingsFragment settings) {
    }
}
