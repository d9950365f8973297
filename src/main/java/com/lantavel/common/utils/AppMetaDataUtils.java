package com.lantavel.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Reads the manifest's application meta-data, and the settings whose defaults come from it.
 */
public class AppMetaDataUtils {

    /**
     * Returns the meta-data value under key as a string, or defValue when the manifest has none.
     */
    public static String getMetaDataString(Context context, String key, String defValue) {
        Object value = getMetaDataBundle(context).get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * Stores the manifest's boolean meta-data value under the same preference key, unless the user
     * has set that preference already.
     */
    public static void initSetting(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Bundle metaData = getMetaDataBundle(context);
        if (!prefs.contains(key) && metaData.containsKey(key)) {
            prefs.edit().putBoolean(key, metaData.getBoolean(key)).apply();
        }
    }

    /**
     * Starts the activity, from outside an activity in a new task. Returns false when no activity
     * takes the intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Bundle getMetaDataBundle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Bundle.EMPTY;
    }

    private static final String PREF_PRO = "pref_key_is_pro";

    /**
     * True for a pro user, who sees no ads. Nothing in the app sells pro: the flag stays off
     * unless it is stored.
     */
    public static boolean isPro(Context context) {
        return getBoolean(context, PREF_PRO, false);
    }

    /** Stores the pro flag; the theme store grants it once enough themes are installed. */
    public static void setPro(Context context, boolean pro) {
        putBoolean(context, PREF_PRO, pro);
    }

    public static boolean isAdFree(Context context) {
        return isPro(context);
    }

    public static boolean isAdEnabled(Context context) {
        return !isAdFree(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True the first time it is asked with this key, false after.
     */
    public static boolean isFirstTime(Context context, String key) {
        boolean first = !getBoolean(context, key, false);
        if (first) {
            putBoolean(context, key, true);
        }
        return first;
    }

    /**
     * Counts the launches of pkg's screen that asks: each call is one launch, and returns how many
     * there have been, this one included.
     */
    public static int getLaunchCount(Context context, String pkg) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefs.getInt("launch_count_" + pkg, 0) + 1;
        prefs.edit().putInt("launch_count_" + pkg, count).apply();
        return count;
    }

    /**
     * The data the ads service saved for pkg; "" when it saved none.
     */
    public static String readPackageData(Context context, String pkg) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("package_data_" + pkg, "");
    }

    /** The device's language, such as "en". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
