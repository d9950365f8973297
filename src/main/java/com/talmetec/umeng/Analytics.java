/*
 * Static front for Umeng's MobclickAgent that passes pause, resume and events to it and, when set,
 * to an extra Listener. Each event's argument map is filled in place with shared fields before it
 * is sent. These are newusedays (bucketed days from a saved install date), installeddays (bucketed
 * days from the package's first install time) and country. The country comes from the network ISO
 * code, kept in a static cache; failing that, from the locale language; and failing that, it is
 * "unknown".
 */
package com.talmetec.umeng;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class Analytics {

    /**
     * Second receiver for the same pause and event calls, always given the application context.
     */
    public interface Listener {
        void onPause(Context context);

        void onEvent(Context context, String event, HashMap<String, String> args);
    }

    private static Listener listener = null;

    public static void onPause(Context context) {
        // Pause is reported with the application context, whereas onResume passes the caller's
        // context to MobclickAgent unchanged.
        MobclickAgent.onPause(context.getApplicationContext());
        if(listener!=null){
            listener.onPause(context.getApplicationContext());
        }
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
        if(listener!=null){
            listener.onPause(context.getApplicationContext());
        }
    }

    public static void updateConfig(Context context) {
        MobclickAgent.updateOnlineConfig(context);
    }

    /**
     * Changes the caller's map: common params are added before sending, so both MobclickAgent and
     * the listener see them. Any caller keys named newusedays, installeddays or country are
     * overwritten. A null map skips the enrichment and is passed on as null.
     */
    public static void onEvent(Context context, String event, HashMap<String, String> args) {
        addCommonParams(context, args);
        MobclickAgent.onEvent(context.getApplicationContext(), event, args);
        if(listener!=null){
            listener.onEvent(context.getApplicationContext(), event, args);
        }
    }

    public static String getConfigParam(Context context, String key) {
        return MobclickAgent.getConfigParams(context, key);
    }

    public static void addCommonParams(Context context, HashMap<String, String> args) {
        if (args != null) {
            args.put("newusedays", String.valueOf(getNewUseDays(context)));
            args.put("installeddays", String.valueOf(getInstalledDays(context, context.getPackageName())));
            args.put("country", getCountry(context));
        }
    }

    /**
     * Fallback chain, for example: network ISO "" leads to the locale language "en", so "en" is
     * returned. The result may therefore be a language code rather than a country code. A null
     * context goes straight to "unknown".
     */
    public static String getCountry(Context c) {
        String country;
        if (c != null) {
            country = getNetworkCountry(c);
            if (country == null || TextUtils.isEmpty(country)) {
                country = getLocaleLanguage(c);
                if (country == null || TextUtils.isEmpty(country)) {
                    country = "unknown";
                }
            }
        } else {
            country = "unknown";
        }
        return country;
    }

    /**
     * Holds the first non-empty network ISO for the whole process. A null or empty value is asked
     * for again on the next call, so a code that shows up later still gets picked up.
     */
    private static String countryCache = "";
    
    private static String getNetworkCountry(Context c) {
        String country = null;
        TelephonyManager telephonyManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service means null, which makes getCountry fall back to the locale.
        if (telephonyManager == null) {
            return null;
        }
        if(TextUtils.isEmpty(countryCache)) {
            countryCache = telephonyManager.getNetworkCountryIso();
        }
        country = countryCache;
        return country;
    }

    private static String getLocaleLanguage(Context c) {
        return c.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Ages over 50 days are rounded down into the buckets 50, 100, 200 and 300. For example, 130
     * days becomes 100, 301 becomes 300 and 40 stays 40. A zero or negative duration, such as when
     * getFirstInstallTime fell back to the current time, gives 0.
     */
    public static int getInstalledDays(Context context, String packageName) {
        int days;
        long installedTime = getFirstInstallTime(context, packageName);
        long duration = System.currentTimeMillis() - installedTime;
        if (duration <= 0) {
            days = 0;
        } else {
            // 3600 * 24 * 1000 = 86,400,000 ms per day fits in an int, and the division truncates,
            // so 47 hours counts as 1 day.
            days = (int) (duration / (3600 * 24 * 1000));
            days = Math.abs(days);
            if (days > 300) {
                days = 300;
            } else if (days > 200) {
                days = 200;
            } else if (days > 100) {
                days = 100;
            } else if (days > 50) {
                days = 50;
            }
        }
        return days;
    }

    public static final long getFirstInstallTime(Context context, String packageName) {
        // -1 marks "not found yet". It is first replaced from PackageInfo.firstInstallTime, then
        // by the APK file's modification time, and then by the current time.
        long firstInstallTime = -1;
        if (context != null && packageName != null) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
                firstInstallTime = packageInfo.firstInstallTime;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error err) {
                err.printStackTrace();
            }
            if (firstInstallTime < 0) {
                try {
                    ApplicationInfo applicationInfo = manager.getApplicationInfo(packageName, 0);
                    File file = new File(applicationInfo.sourceDir);
                    // File.lastModified returns 0 when the file cannot be read, which makes the
                    // package look very old; getInstalledDays would then report 300.
                    firstInstallTime = file.lastModified();
                } catch (Exception e) {
                    e.printStackTrace();
                    firstInstallTime = System.currentTimeMillis();
                }
            }
        } else {
            // With no context or package name, the current time is returned, so getInstalledDays
            // yields 0.
            firstInstallTime = System.currentTimeMillis();
        }
        return firstInstallTime;
    }

    public static int getDaysSinceInstall(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the install date saved under pref_key_first_install_date. If none is stored, the
        // default is now, so the result is 0 days. The arithmetic is done in long, and the result
        // is cast to int only after dividing.
        long installDate = pref.getLong("pref_key_first_install_date", System.currentTimeMillis());
        installDate = Math.abs(installDate);
        long delta = System.currentTimeMillis() - installDate;
        return (int) (delta / (24L * 60L * 60L * 1000L));
    }

    /**
     * Same buckets as getInstalledDays, but the count comes from the saved preference date. A
     * negative count, from a stored date in the future, is made positive first, so -3 becomes 3.
     */
    public static int getNewUseDays(Context context) {
        int days = getDaysSinceInstall(context);
        days = Math.abs(days);
        if (days > 300) {
            return 300;
        } else if (days > 200) {
            return 200;
        } else if (days > 100) {
            return 100;
        } else if (days > 50) {
            return 50;
        }
        return days;
    }
}
