/*
 * Holds one named color theme as color strings for the keyboard background, keys, suggestions and
 * previews. It can write part of itself to the default shared preferences. saveColors stores only
 * the keyboard background, key background and key text colors; the suggestion and preview colors
 * and the name are available only through the getters.
 */
package com.android.keyboard.baseitem;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ColorThemeEle {
	private String mName;

	private String mSuggestTextColor;
	private String mSuggestBgColor;
	private String mKeyboardBgColor;
	private String mKeyTextColor;
	private String mKeyBgColor;

	private String mPreviewTextColor;
	private String mPreviewBgColor;

	/**
	 * The argument order is name, keyboard bg, key bg, key text, suggest bg, suggest text, preview
	 * text, preview bg. It differs from the field order, so callers must pass colors in exactly
	 * this order.
	 */
	public ColorThemeEle(String name, String bgcolor, String keyBgColor, String keyTextcolor,
			String suggestBgColor, String suggestTextColor, String previewTextColor,String previewBgColor) {
		mKeyboardBgColor = bgcolor;
		
		mKeyTextColor = keyTextcolor;
		
		
		mKeyBgColor = keyBgColor;
		mSuggestBgColor = suggestBgColor;

		mSuggestTextColor = suggestTextColor;
		mName = name;
		

		mPreviewTextColor = previewTextColor;
		mPreviewBgColor = previewBgColor;
	}

	public void setKeyboardBgColor(String color)
	{
		mKeyboardBgColor = color;
	}
	
	public String getKeyboardBgColor()
	{
		return mKeyboardBgColor;
	}
	
	public String getKeyTextColor() {
		return mKeyTextColor;
	}

	public String getKeyBgColor() {
		return mKeyBgColor;
	}

	public String getPreviewBgColor() {
		return mPreviewBgColor;
	}

	public String getPreviewTextColor() {
		return mPreviewTextColor;
	}

	public String getSuggestBgColor() {
		return mSuggestBgColor;
	}

	public String getSuggestTextColor() {
		return mSuggestTextColor;
	}

	public String getName() {
		return mName;
	}

	public void saveColors(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Null or empty colors are skipped, so the earlier stored value stays in place; each write
		// commits on its own.
		if (mKeyboardBgColor != null && mKeyboardBgColor.length() > 0) {
			prefs.edit().putString(ThemeElement.PREF_THEME_KEYBOARD_BG, mKeyboardBgColor).commit();
		}

		if (mKeyBgColor != null && mKeyBgColor.length() > 0) {
			prefs.edit().putString(ThemeElement.PREF_THEME_KEY_BG, mKeyBgColor).commit();
		}

		if (mKeyTextColor != null && mKeyTextColor.length() > 0) {
			prefs.edit().putString(ThemeElement.PREF_THEME_KEY_TEXTCOLOR, mKeyTextColor).commit();
		}
	}
}
