package com.lantavel.barley.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.android.keyboard.theme.ThemeManager;
import com.lantavel.common.util.ResourceUtil;

/**
 * The keyboard's theme settings: which theme is current, and its resources when it comes from an
 * installed theme package.
 */
public class KeyboardPrefsManager {

    /** The current theme: an internal theme id, or the package name of a theme package. */
    public static final String themeKey = "pref_keyboard_theme_20140509";

    private static final String DEFAULT_THEME_ID = "0";

    /** The keyboard's font, read by ThemeManager. */
    private static final String FONT_KEY = "pref_key_ttffont_select";

    private static KeyboardPrefsManager sInstance = null;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private String mThemePackageName = null;

    private KeyboardPrefsManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static synchronized KeyboardPrefsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KeyboardPrefsManager(context);
        }
        return sInstance;
    }

    /**
     * Reads the current theme, and follows each later change of it.
     */
    public void init() {
        loadThemePackage();
        mPrefs.registerOnSharedPreferenceChangeListener(mThemeListener);
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener mThemeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (themeKey.equals(key)) {
                        loadThemePackage();
                    }
                }
            };

    private void loadThemePackage() {
        String themeId = getCurrentThemeId(mContext);
        mThemePackageName = ThemeManager.getInstance(mContext).isThemePackage(themeId)
                && ResourceUtil.getPackageResources(mContext, themeId) != null ? themeId : null;
    }

    public static String getCurrentThemeId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(themeKey,
                DEFAULT_THEME_ID);
    }

    /**
     * True when the current theme is an installed theme package.
     */
    public static boolean isExternalThemeEnabled(Context context) {
        return getInstance(context).getThemePackageName() != null;
    }

    /**
     * The package of the current theme, or null for an internal theme.
     */
    public String getThemePackageName() {
        return mThemePackageName;
    }

    /**
     * The named drawable of the current theme package, or null.
     */
    public Drawable getDrawable(Context context, String name) {
        return mThemePackageName == null ? null
                : ResourceUtil.getDrawable(context, name, mThemePackageName);
    }

    /**
     * Chooses the keyboard's font: a "name:path" entry of the font lists.
     */
    public void setKeyboardFont(Context context, String fontFile) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(FONT_KEY, fontFile).apply();
    }
}
