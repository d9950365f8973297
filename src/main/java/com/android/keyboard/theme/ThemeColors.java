/*
 * Holds one theme's background and color values, all set at construction; only the keyboard
 * background can be changed afterwards. applyToPrefs writes just the background, key background
 * and key text values to the default preferences, skipping any that are null or empty, so those
 * keep their earlier stored values. The other four colors and the name are not written.
 */
package com.android.keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ThemeColors {

	private String keyboardBg;
	private String keyTextColor;
	private String keyBackgroundColor;
	private String suggestBkColor;
	private String previewTextColor;
	private String themeName;
	private String previewBkColor;
	private String resetColor;

	public ThemeColors(String themeName, String keyboardBg, String keyBkColor, String keyTextColor, String suggestBkColor,
			String previewTextColor, String previewBkColor, String resetColor) {
		this.keyboardBg = keyboardBg;
		this.keyTextColor = keyTextColor;
		this.keyBackgroundColor = keyBkColor;
		this.suggestBkColor = suggestBkColor;
		this.previewTextColor = previewTextColor;
		this.themeName = themeName;
		this.previewBkColor = previewBkColor;
		this.resetColor = resetColor;
	}

	public void setKeyboardBg(String bgPath) {
		keyboardBg = bgPath;
	}

	public String getKeyboardBg() {
		return keyboardBg;
	}

	public String getThemeName() {
		return themeName;
	}

	public void applyToPrefs(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if ((keyboardBg != null) && (keyboardBg.length() > 0)) {
			// Each present value is committed separately, with its own synchronous write.
			prefs.edit().putString("pref_theme_keyboard_bg", keyboardBg).commit();
		}
		
		if ((keyBackgroundColor != null) && (keyBackgroundColor.length() > 0)) {
			prefs.edit().putString("pref_theme_key_background_color", keyBackgroundColor).commit();
		}
		
		if ((keyTextColor != null) && (keyTextColor.length() > 0)) {
			prefs.edit().putString("pref_theme_key_textcolor", keyTextColor).commit();
		}
	}

}
