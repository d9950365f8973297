package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * The names of the keyboard's input languages.
 */
public final class SubtypeLocaleUtils {

    private SubtypeLocaleUtils() {
    }

    public static void init(Context context) {
    }

    /**
     * The subtype's language, named in the system's language, e.g. "English (United States)".
     */
    public static String getSubtypeDisplayNameInSystemLocale(InputMethodSubtype subtype) {
        String[] parts = subtype.getLocale().split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        return locale.getDisplayName(Locale.getDefault());
    }
}
