/*
 * Static reads and writes of the keyboard's SharedPreferences. Each read falls back to a default,
 * which is a fixed value for some keys and a resource value for the rest. Writes go through apply,
 * which updates the in-memory preferences at once and saves to disk in the background. Nothing is
 * cached: every call reads the preferences or resources again.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.crazystudio.emoji.kitkat.R;

/**
 * The keyboard's settings as the preferences keep them.
 */
public final class Settings {

    public static final String PREF_EMOJI_RECENT_KEYS = "emoji_recent_keys";
    public static final String PREF_LAST_SHOWN_EMOJI_CATEGORY_ID = "last_shown_emoji_category_id";
    /**
     * This is a prefix, not a whole key: writeLastTypedEmojiCategoryPageId appends the category
     * id, so category 3 is stored under emoji_category_last_typed_id3, giving one entry per
     * category.
     */
    public static final String PREF_EMOJI_CATEGORY_LAST_TYPED_ID = "emoji_category_last_typed_id";
    /** Set when the theme changed; the keyboard reloads its theme when it sees it. */
    public static final String PREF_THEME_RESET_FLAG = "pref_theme_theme_reset_flag";

    private Settings() {
    }

    /** The emoji keys last typed, the latest first, joined by ",". */
    public static String readEmojiRecentKeys(SharedPreferences prefs) {
        return prefs.getString(PREF_EMOJI_RECENT_KEYS, "");
    }

    public static int readLastShownEmojiCategoryId(SharedPreferences prefs) {
        // Category 1 is used until a category has been saved.
        return prefs.getInt(PREF_LAST_SHOWN_EMOJI_CATEGORY_ID, 1);
    }

    public static void writeEmojiRecentKeys(SharedPreferences prefs, String keys) {
        // Replaces the whole stored list, so the caller must pass the string already joined and in
        // order.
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
        // Sets the flag to true in the default preferences; nothing in this class sets it back to
        // false.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_THEME_RESET_FLAG, true).apply();
    }

    /** A tester's build: the settings show the debug entry. */
    public static boolean isInternal(SharedPreferences prefs) {
        return prefs.getBoolean("pref_key_is_internal", false);
    }

    public static boolean readFromBuildConfigIfToShowKeyPreviewPopupSettingsOption(Resources res) {
        return res.getBoolean(R.bool.config_enable_show_key_preview_popup_option);
    }

    public static boolean readKeyPreviewPopupEnabled(SharedPreferences prefs, Resources res) {
        // A stored popup_on value wins; the resource default applies only while the user has never
        // set it.
        return prefs.getBoolean("popup_on", res.getBoolean(R.bool.config_default_key_preview_popup));
    }

    public static boolean readShowsLanguageSwitchKey(SharedPreferences prefs) {
        return prefs.getBoolean("pref_show_language_switch_key", true);
    }

    /** The build has no gesture typing: its settings are hidden. */
    public static boolean readFromBuildConfigIfGestureInputEnabled(Resources res) {
        return res.getBoolean(R.bool.config_gesture_input_enabled_by_build_config);
    }

    public static boolean readShowSetupWizardIcon(SharedPreferences prefs, Context context) {
        return prefs.getBoolean("pref_show_setup_wizard_icon",
                context.getResources().getBoolean(R.bool.config_setup_wizard_available));
    }

    /** Vibration is on when chosen and the device can vibrate. */
    public static boolean readVibrationEnabled(Context context, SharedPreferences prefs, Resources res) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator is checked first, so on a device without one the result is false whatever
        // the stored choice.
        return vibrator != null && vibrator.hasVibrator()
                && prefs.getBoolean("vibrate_on", res.getBoolean(R.bool.config_default_vibration_enabled));
    }

    public static boolean readKeypressSoundEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean("sound_on", res.getBoolean(R.bool.config_default_sound_enabled));
    }

    /** Milliseconds; -1 is the system's keypress vibration. */
    public static int readKeypressVibrationDuration(SharedPreferences prefs, Resources res) {
        // The fallback comes from readDefaultKeypressVibrationDuration, so this read and the
        // default that method returns always agree.
        return prefs.getInt("pref_vibration_duration_settings", readDefaultKeypressVibrationDuration(res));
    }

    public static int readDefaultKeypressVibrationDuration(Resources res) {
        return res.getInteger(R.integer.config_default_vibration_duration);
    }

    public static int readKeyLongpressTimeout(SharedPreferences prefs, Resources res) {
        return prefs.getInt("pref_key_longpress_timeout", readDefaultKeyLongpressTimeout(res));
    }

    public static int readDefaultKeyLongpressTimeout(Resources res) {
        return res.getInteger(R.integer.config_default_longpress_key_timeout);
    }

    /** 0 to 1; -1 is the system's keypress volume. */
    public static float readKeypressSoundVolume(SharedPreferences prefs, Resources res) {
        return prefs.getFloat("pref_keypress_sound_volume", readDefaultKeypressSoundVolume(res));
    }

    public static float readDefaultKeypressSoundVolume(Resources res) {
        // Resources store the default volume as a whole percent, and dividing by 100f turns it
        // into a fraction, so 50 becomes 0.5f.
        return res.getInteger(R.integer.config_default_keypress_sound_volume_percent) / 100f;
    }

    /** The user's own input styles, as the custom_input_styles setting keeps them. */
    public static String readPrefAdditionalSubtypes(SharedPreferences prefs, Resources res) {
        // An unset value gives the empty string, which createAdditionalSubtypesArray turns into an
        // empty array.
        return prefs.getString("custom_input_styles", "");
    }
}
