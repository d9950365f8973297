/*
 * Shared string constants: parameter keys, free and paid type values, and preference key names.
 * The preference keys repeat the values in ThemeElement and name the same stored entries, so a
 * change to one must be mirrored in the other.
 */
package com.android.keyboard.baseitem;

public class ConstValue {
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_BUYSTATUS = "buystatus";
	public static final String PARAM_ADSID = "adsid";
	public static final String PARAM_ICON = "icon";
	public static final String PARAM_ADSID_FULL = "adsid_full";
	
	public final static String TYPE_FREE = "free";
	public final static String TYPE_PAID = "paid";
	
	/**
	 * Same value as ThemeElement.PREF_THEME_RESET_FLAG, which BaseActivity.resetKeyboardFlag sets
	 * to true.
	 */
	public final static String PREF_THEME_RESET_FLAG = "pref_theme_theme_reset_flag";

	public static final String PREF_THEME_SUGGEST_TEXTCOLOR = "pref_theme_suggest_text_color";
	public static final String PREF_THEME_SUGGEST_BKCOLOR = "pref_theme_suggest_bkcolor";
	public static final String PREF_THEME_PREVIEW_TEXTCOLOR = "pref_theme_preview_text_color";
	public static final String PREF_THEME_PREVIEW_BKCOLOR = "pref_theme_preview_bkcolor";
	public static final String PREF_THEME_RESET_COLOR = "pref_theme_reset_color";
	public static final String PREF_THEME_KEY_TEXTCOLOR = "pref_theme_key_textcolor";
	public static final String PREF_THEME_KEY_BG = "pref_theme_key_background_color";
	public static final String PREF_THEME_KEYBOARD_BG= "pref_theme_keyboard_bg";
	public static final String PREF_THEME_CUSTOM_KEYBOARD_BG= "pref_theme_custom_keyboard_bg";

	/**
	 * BaseActivity.resetColorThemes clears this key to an empty string on every color reset.
	 */
	public static final String PREF_THEME_COLOR_NAME= "pref_theme_color_name";
	public static final String PREF_THEME_COLOR_NAME_INDEX= "pref_theme_color_name_index";


	public final static String WHITEFLAT_PREV = "kbd_preview_whiteflat";

	
	
}
