package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The keyboard's settings as the preferences keep them.
 */
public final class Settings {

    public static final String PREF_EMOJI_RECENT_KEYS = "emoji_recent_keys";
    public static final String PREF_LAST_SHOWN_EMOJI_CATEGORY_ID = "last_shown_emoji_category_id";
    public static final String PREF_EMOJI_CATEGORY_LAST_TYPED_ID = "emoji_category_last_typed_id";
    /** Set when the theme changed; the keyboard reloads its theme when it sees it. */
    public static final String PREF_THEME_RESET_FLAG = "pref_theme_theme_reset_flag";

    private Settings() {
    }

    public static void writeEmojiRecentKeys(SharedPreferences prefs, String keys) {
        prefs.edit().putString(PREF_EMOJI_RECENT_KEYS, keys).apply();
    }

    public static void writeLastShownEmojiCategoryId(SharedPreferences prefs, int categoryId) {
        prefs.edit().putInt(PREF_LAST_SHOWN_EMOJI_CATEGORY_ID, categoryId).apply();
    }

    public static void writeLastTypedEmojiCategoryPageId(SharedPreferences prefs, int categoryId,
            int categoryPageId) {
        prefs.edit().putInt(PREF_EMOJI_CATEGORY_LAST_TYPED_ID + categoryId, categoryPageId).apply();
    }

    public static void resetThemeFlag(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_THEME_RESET_FLAG, true).apply();
    }
}
