/*
 * Base activity for theme screens that sets release or preview mode from the launching intent and
 * edits theme state in the default shared preferences. The clean helpers combine resetColorThemes,
 * which restores the color keys, with the wallpaper flag reset in different pairings.
 * IsColorThemesChanged tells whether a preference key is one of those color keys. reOpenKeyboard
 * hides and then reshows the keyboard through the showKeyboard hook, and getRes loads a drawable
 * by name from another package.
 */
package com.android.keyboard.baseitem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.common.inbuymodule.AdsActivity;

public class BaseActivity extends AdsActivity {

	public static final String PARAM_PUBLISH_TYPE = "publish_type";
	public static final String TYPE_PREVIEW = "type_preview";
	public static final String TYPE_RELEASE = "type_release";

	protected static int MENU_1 = 1;
	protected static int MENU_GIFT = 2;
	
	private int mMenuType = MENU_1;
	protected boolean mIsRelease = true;


	public int getMenuType() {
		return mMenuType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// only an explicit preview publish type turns off release mode
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra gives null when the extra is absent, and TYPE_PREVIEW.equals(null) is
			// false, so a missing extra also leaves release mode on.
			String type = intent.getStringExtra(PARAM_PUBLISH_TYPE);
			if (TYPE_PREVIEW.equals(type)) {
				mIsRelease = false;
			} else {
				mIsRelease = true;
			}
		} else {
			mIsRelease = true;
		}
	}

	/**
	 * Clears both the color theme and the wallpaper flag, while cleanForWallpaper clears only
	 * colors and cleanForColorTheme only the wallpaper flag.
	 */
	protected void cleanForThirdTheme(Context context){
		resetColorThemes(context);
		resetKeyboardWallpaper(context);
	}
	protected void cleanForWallpaper(Context context){
		resetColorThemes(context);
	}
	protected void cleanForColorTheme(Context context){
		resetKeyboardWallpaper(context);		
	}

	private void resetKeyboardWallpaper(Context context){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		if(prefs.getBoolean(ThemeElement.PREF_WALLPAPER_ENABLE, false)){
			editor.putBoolean(ThemeElement.PREF_WALLPAPER_ENABLE, false).commit();		
		}
		if(prefs.getBoolean(ThemeElement.PREF_WALLPAPER_ENABLE, false)){
			editor.putBoolean(ThemeElement.PREF_WALLPAPER_ENABLE, false).commit();		
		}
	}

	protected void resetKeyboardFlag(Context cxt){
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
		final SharedPreferences.Editor editor = prefs.edit();
		//reset flag.
		editor.putBoolean(ThemeElement.PREF_THEME_RESET_FLAG, true).commit(); 
	}
	
	/**
	 * Compares key case-insensitively against the same eight color keys that resetColorThemes
	 * clears, so the two arrays must be edited together. A null key returns false, and so does
	 * PREF_THEME_COLOR_NAME, which is not in the list.
	 */
	protected boolean IsColorThemesChanged(Context cxt,String key){
		String[] themeNamesArray = {
				ThemeElement.PREF_THEME_SUGGEST_TEXTCOLOR,
				ThemeElement.PREF_THEME_SUGGEST_BKCOLOR,
				ThemeElement.PREF_THEME_PREVIEW_TEXTCOLOR,
				ThemeElement.PREF_THEME_PREVIEW_BKCOLOR,	
				ThemeElement.PREF_THEME_RESET_COLOR,
				ThemeElement.PREF_THEME_KEY_TEXTCOLOR,
				ThemeElement.PREF_THEME_KEY_BG,
				ThemeElement.PREF_THEME_KEYBOARD_BG,
		};
		


		boolean bchanged = false;
		
		for(int i = 0; i < themeNamesArray.length; i++){
			if(key != null && key.equalsIgnoreCase(themeNamesArray[i])){
				bchanged = true;
				break;
			}
		}
		
		return bchanged;
	}
	
	//common function
	protected void resetColorThemes(Context cxt){

		
		String[] themeNamesArray = {
				ThemeElement.PREF_THEME_SUGGEST_TEXTCOLOR,
				ThemeElement.PREF_THEME_SUGGEST_BKCOLOR,
				ThemeElement.PREF_THEME_PREVIEW_TEXTCOLOR,
				ThemeElement.PREF_THEME_PREVIEW_BKCOLOR,	
				ThemeElement.PREF_THEME_RESET_COLOR,
				ThemeElement.PREF_THEME_KEY_TEXTCOLOR,
				ThemeElement.PREF_THEME_KEY_BG,
				ThemeElement.PREF_THEME_KEYBOARD_BG,
		};

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
		final SharedPreferences.Editor editor = prefs.edit();
		
		for(int i = 0; i < themeNamesArray.length; i++){
			// Only keys whose stored value differs from the default string are rewritten; a
			// missing key reads as the default and is left alone. All puts, including the cleared
			// color name, go out in the single synchronous commit below.
			if(prefs.getString(themeNamesArray[i], "#00000000").equalsIgnoreCase("#00000000") == false){
				editor.putString(themeNamesArray[i], "#00000000");
			}
		}
		editor.putString(ThemeElement.PREF_THEME_COLOR_NAME, "");

		editor.commit();
		
	}

    protected void reOpenKeyboard()
    {
        showKeyboard(false);

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread; the show call then runs there 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(true);
            }
        }, 200);
    }

    protected void enableGiftAnim(){};

    protected void setPosition(String posName){
    }

    /**
     * The body is empty here, so reOpenKeyboard has a visible effect only when a subclass
     * overrides this.
     */
    protected void showKeyboard(boolean bShow){
    }

	/**
	 * Returns null when the package manager is null, when the package is not installed, or when
	 * getIdentifier finds no resource of that type and name, since it returns 0 in that case.
	 */
	public static Drawable getRes(Context context, String packagename,
			String type, String resname) {
		Drawable drawable = null;
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				Resources resources = pm
						.getResourcesForApplication(packagename);
				int resImgId = resources.getIdentifier(resname, type,
						packagename);
				if (resImgId > 0) {
					drawable = resources.getDrawable(resImgId);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}
}
