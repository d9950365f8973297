package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.settings.DebugSettings;

/**
 * The fragments the settings activities may show.
 */
public class FragmentUtils {

    public static boolean isValidFragment(String fragmentName) {
        return DebugSettings.class.getName().equals(fragmentName);
    }
}
