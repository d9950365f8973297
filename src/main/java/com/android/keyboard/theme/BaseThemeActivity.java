/*
 * Base activity for theme screens. On creation it reads whether the launching intent asked for
 * preview publishing and, unless the app is ad-free, creates and loads a full-screen ad that
 * onDestroy releases. Helpers reset the stored theme color preferences, turn off background images
 * and empty the wallpaper file, flag a theme reset, and refresh ads through an onRefresh hook that
 * subclasses override.
 */
package com.android.keyboard.theme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.fullscreen.ad.FullscreenAd;
import com.ads.activity.AdsActivity;
import com.android.keyboard.view.ThemePreviewDialog;
import com.evtelin.screen.ScreenTracker;
import com.lantavel.common.utils.AppMetaDataUtils;

import java.io.FileOutputStream;

public class BaseThemeActivity extends AdsActivity {

	private FullscreenAd adHelper;

	private int mode = MODE_NORMAL;
	protected static int MODE_NORMAL = 1;
	protected static int MODE_PREVIEW = 2;
	
	protected boolean publishMode = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Only the exact "type_preview" extra turns publish mode off. A missing intent or extra
		// keeps it on.
		if(intent != null){
			String publishType = intent.getStringExtra("publish_type");
			if("type_preview".equals(publishType)){
				publishMode = false;
			}else{
				publishMode = true;
			}
		}else{
			publishMode = true;
		}
		
		if (!AppMetaDataUtils.isAdFree(getApplicationContext())) { 
			// The ad is created only once per activity instance and is loaded with the application
			// context.
			if (adHelper == null) {
				adHelper = ThemePreviewDialog.createFullscreenAd(getApplicationContext());
			}
			if(adHelper != null){
				adHelper.load(getApplicationContext());
			}
		}
	}

	protected void loadAdsFromIntent(String entrance) {
		Intent intent = getIntent();
		if(intent != null){
			// Either ad id extra is null if it is absent, and both are passed on as they are.
			loadAds(intent.getStringExtra("fbadsid"), intent.getStringExtra("adsid"), entrance);
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad is null when the app is ad-free, so there is nothing to release.
		if (adHelper != null) {
			adHelper.destroy();
		}
	}

	protected void resetColors(Context context) {
		resetColorPrefs(context);
	}

	protected void clearBackground(Context context) {
		clearBkImage(context);
	}

	private void clearBkImage(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The portrait and landscape flags are each written only when they are currently set,
		// which avoids needless commits.
		boolean isearlyEnabled = preferences.getBoolean("pref_key_conv_enable_bkimage", false);
		if (isearlyEnabled) {
			preferences.edit().putBoolean("pref_key_conv_enable_bkimage", false).commit();
		}

		boolean enabled = preferences.getBoolean("pref_key_conv_land_enable_bkimage", false);
		if (enabled) {
			preferences.edit().putBoolean("pref_key_conv_land_enable_bkimage", false).commit();
		}

		// Opening the stream truncates the file, and writing an empty array leaves it at zero
		// bytes. Any failure is ignored.
		try {
			FileOutputStream fos = new FileOutputStream("/sdcard/.emojiplus_wallpaper_bg.png");
			fos.write("".getBytes());
			fos.close();
		} catch (Exception e) {
		}
	}

	protected void markThemeReset(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_theme_theme_reset_flag", true).commit();
	}

	protected boolean isThemeColorKey(Context context, String key) {
		final String[] themeColorPrefKeys = { 
				"pref_theme_suggest_text_color",
				"pref_theme_suggest_bkcolor", 
				"pref_theme_preview_text_color",
				"pref_theme_preview_bkcolor", 
				"pref_theme_reset_color", 
				"pref_theme_key_textcolor",
				"pref_theme_key_background_color", 
				"pref_theme_keyboard_bg" 
				};

		boolean result = false;
		for (int i = 0; i < themeColorPrefKeys.length; i++) {
			// This is a case-insensitive match against the eight theme color keys, and a null key
			// never matches.
			if ((key != null) && (key.equalsIgnoreCase(themeColorPrefKeys[i]))) {
				result = true;
				break;
			}
		}

		return result;

	}

	protected void resetColorPrefs(Context context) {
		final String[] themeColorPrefKeys = { 
				"pref_theme_suggest_text_color",
				"pref_theme_suggest_bkcolor", 
				"pref_theme_preview_text_color",
				"pref_theme_preview_bkcolor", 
				"pref_theme_reset_color", 
				"pref_theme_key_textcolor",
				"pref_theme_key_background_color", 
				"pref_theme_keyboard_bg" 
				};

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();

		for (int i = 0; i < themeColorPrefKeys.length; i++) {
			// Absent keys also read as the transparent value, so only keys holding some other
			// value are rewritten. The color name is cleared regardless, and all edits go out in
			// one commit.
			final String val = pref.getString(themeColorPrefKeys[i], "#00000000");
			if (!val.equalsIgnoreCase("#00000000")) {
				editor.putString(themeColorPrefKeys[i], "#00000000");
			}
		}

		editor.putString("pref_theme_color_name", "");

		editor.commit();
	}
	
	protected void refreshAds(){
		// onRefresh(false) runs now and onRefresh(true) runs about 200 ms later through a Handler
		// bound to the calling thread's looper, so the caller's thread needs a looper.
		onRefresh(false);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				onRefresh(true);
			}
		}, 200);
	}
	
	/**
	 * This hook is empty here, and subclasses supply the reload behavior.
	 */
	protected void onRefresh(boolean reload){}

	/**
	 * Reports the page under this name to the analytics tracker.
	 */
	protected void setScreenName(String name) {
		ScreenTracker.trackScreen(com.google.a.a.a_2.a(this), name);
	}

	protected String getThemeName() {
		return "Base";
	}

}
