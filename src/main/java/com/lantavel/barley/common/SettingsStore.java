/*
 * Process-wide singleton over the app's default SharedPreferences. It keeps the application
 * context, so the cached instance holds no Activity.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

public class SettingsStore {
    private static SettingsStore instance;
    private Context context;
    private SharedPreferences preferences;
    private Typeface typeface = null;

    private SettingsStore(Context context) {
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Double-checked creation: the first caller's context builds the instance, and later contexts
     * are ignored.
     */
    public static SettingsStore getInstance(Context context) {
        if (null == instance) {
            synchronized (SettingsStore.class) {
                if (null == instance) {
                    instance = new SettingsStore(context);
                }
            }
        }
        return instance;
    }

    public void putSetting(String settingsName, String id) {
        saveSetting(settingsName, id);
    }

    public String getSetting(String setting) {
        // Returns null when the key was never stored.
        return preferences.getString(setting, null);

    }

    private void saveSetting(String settingsName, String id) {
        // commit writes synchronously before the typeface is loaded from the same value.
        preferences.edit().putString(settingsName, id).commit();
        typeface = com.sms.common.fontpickermodule.FontLoader.loadTypeface(context, id);
    }
}
