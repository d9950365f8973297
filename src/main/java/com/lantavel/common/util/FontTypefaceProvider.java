/*
 * A process-wide singleton turns the stored font preference into a Typeface through FontLoader; it
 * holds only the application context, so no activity is kept alive.
 */
package com.lantavel.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.sms.common.fontpickermodule.FontLoader;

/**
 * The typeface of the keyboard's chosen font.
 */
public class FontTypefaceProvider {

    private static FontTypefaceProvider sInstance = null;

    private final Context context;

    private FontTypefaceProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FontTypefaceProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontTypefaceProvider(context);
        }
        return sInstance;
    }

    /**
     * The chosen font's typeface; null for the default font.
     */
    public Typeface getTypeface() {
        // Reads the preference and loads the font on every call, without caching; an unset
        // preference yields a name with no package part, so the result is null.
        return FontLoader.loadTypeface(context, PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_key_ttffont_select", ""));
    }
}
