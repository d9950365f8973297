/*
 * Throttles ad loads per placement key, using timestamps kept in the default SharedPreferences and
 * intervals read from online config. loadState() sets the key suffix, refreshes intervals from
 * config, then restores the last load and click times and picks currentIntervalMs: the base
 * interval, a click cooldown, or a count-over cooldown. shouldLoadAd() compares the wall clock
 * with the last load time and, when enough time has passed, records and saves a new one.
 * startClickCooldown() and startCountOverCooldown() lengthen the interval and save a start time,
 * so a later loadState() can tell whether the cooldown is over.
 */
package com.adsdk.android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class AdLoadScheduler {
    /**
     * Default 12000 ms; the fields below are derived from it once, at construction, giving 120000
     * ms for refresh and display, 60000 ms for the admob show interval and 12000 ms as the current
     * interval. Changing baseIntervalMs later does not update them.
     */
    private int baseIntervalMs = 10 * 1000 + 2 * 1000;
    private int refreshIntervalMs = baseIntervalMs * 10;
    private int displayIntervalMs = baseIntervalMs * 10;
    private int currentIntervalMs = baseIntervalMs;
    /**
     * 18000000 ms, five hours; one fifth of it, 3600000 ms, is the count-over cooldown.
     */
    private int fbClickIntervalMs = 5 * 60 * 60 * 1000;
    private int admobShowIntervalMs = baseIntervalMs * 5;
    private int admobClickIntervalMs = 5 * 60 * 60 * 1000;
    private long lastFbLoadTime = 0;
    private long lastAdmobLoadTime = 0;
    private WeakReference<Context> contextRef = null;
    private int intervalMultiplier = 1;
    private String keySuffix = "";
    private int loadCount = 0;
    private int maxLoadCount = 2;
    private boolean loadPending = false;
    private boolean countOverEnabled = false;

    public AdLoadScheduler(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * With suffix home, pref_key_ads_loadtime becomes pref_key_ads_loadtime_home; a null or empty
     * suffix leaves keys unchanged, so such placements share entries.
     */
    private String withSuffix(String key) {
        return TextUtils.isEmpty(keySuffix)?key:key+"_"+keySuffix;
    }

    // Restores the saved load and click times and picks the interval to wait before the next load.
    public void loadState(String key) {
        keySuffix = key;
        // Config is read before the prefs so the cooldown checks below use the configured
        // intervals.
        refreshIntervals();

        if(contextRef != null && contextRef.get() != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
            lastFbLoadTime = prefs.getLong(withSuffix("pref_key_ads_loadtime"), lastFbLoadTime);
            long clickTime = prefs.getLong(withSuffix("pref_key_ads_clicktime"), 0L);
            // The cooldown is measured from the last saved load time, not the current time.
            // Example: a click at T and a last load at T plus six hours is over the five hour
            // default, so the click mark is cleared and the base interval returns; a last load at
            // T plus one hour keeps the five hour interval.
            if(clickTime > 0 && Math.abs(lastFbLoadTime - clickTime) > fbClickIntervalMs) {
                resetTimestamp(0, withSuffix("pref_key_ads_clicktime"));
                currentIntervalMs = baseIntervalMs;
                logEvent(contextRef.get(), "fb","open");
            } else if(clickTime > 0) {
                currentIntervalMs = fbClickIntervalMs;
                logEvent(contextRef.get(), "fb","close");
            } else if(countOverEnabled) {
                long overTime = prefs.getLong(withSuffix("pref_key_ads_countover_time"), 0L);

                if(overTime > 0 && Math.abs(lastFbLoadTime - overTime) > fbClickIntervalMs/5) {
                    resetTimestamp(0, withSuffix("pref_key_ads_countover_time"));
                    currentIntervalMs = baseIntervalMs;
                } else if(overTime > 0) {
                    currentIntervalMs = fbClickIntervalMs/5;
                }
                logEvent(contextRef.get(), "fb","close");
            }

            lastAdmobLoadTime = prefs.getLong(withSuffix("pref_key_admob_ads_loadtime"), lastAdmobLoadTime);
            clickTime = prefs.getLong(withSuffix("pref_key_admob_ads_clicktime"), 0L);
            // Same test on the admob keys; an expired mark sets the admob show interval to 60000
            // ms, an active one sets it to the admob click interval.
            if(clickTime > 0 && Math.abs(lastAdmobLoadTime - clickTime) > admobClickIntervalMs) {
                resetTimestamp(0, withSuffix("pref_key_admob_ads_clicktime"));
                admobShowIntervalMs = 60 * 1000;
                logEvent(contextRef.get(), "admob","open");
            } else if(clickTime > 0) {
                admobShowIntervalMs = admobClickIntervalMs;
                logEvent(contextRef.get(), "admob","close");
            } else {
                logEvent(contextRef.get(), "admob","close");
            }
        }
    }

    /**
     * Also resets currentIntervalMs, so calling this after loadState() drops any restored
     * cooldown.
     */
    public void setBaseInterval(int intervalMs) {
        baseIntervalMs = intervalMs;
        currentIntervalMs = baseIntervalMs;
    }

    public boolean shouldLoadAd() {
        boolean yes = true;
        // Example: with a 12000 ms interval and a last load at 100000, a call at 112001 passes and
        // saves 112001, while a call at 111000 fails. Math.abs makes a last load time in the
        // future, after the clock moves back, also pass once the gap exceeds the interval.
        if(Math.abs(System.currentTimeMillis() - lastFbLoadTime) > currentIntervalMs * intervalMultiplier) {
            lastFbLoadTime = System.currentTimeMillis();
            saveTimestamp(lastFbLoadTime, withSuffix("pref_key_ads_loadtime"));

            if(countOverEnabled) {
                // Post-increment compares the old count: with maxLoadCount 2, the first two
                // allowed loads raise the count to 1 and 2, and the third starts the count-over
                // cooldown and resets the count to 0.
                if(loadCount++ >= maxLoadCount) {
                    startCountOverCooldown();
                    loadCount = 0;
                }
                loadPending = true;
            }

            yes = true;
        } else {
            if (countOverEnabled && loadCount == 0) {
                loadPending = false;
            }

            yes = false;
        }
        return yes;
    }

    private void saveTimestamp(long time, String key) {
        // Without a context (a holder made with a null root) nothing is saved. commit() writes
        // synchronously on the calling thread.
        if(contextRef.get() == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
        prefs.edit().putLong(key, time).commit();
    }

    /**
     * Same write as saveTimestamp; callers pass 0 to clear a mark or the current time to start
     * one.
     */
    private void resetTimestamp(long time, String key)  {
        if(contextRef.get() == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
        prefs.edit().putLong(key, time).commit();
    }

    // Reads the intervals (given in seconds) and the load count from the online config.
    public void refreshIntervals() {
        if(contextRef != null && contextRef.get() != null) {
            Context context = contextRef.get();
            com.talmetec.umeng.Analytics.updateConfig(context);

            // Values are seconds times 1000, so "30" gives 30000 ms. A value that does not parse
            // gives 0, a zero interval; values above 2147483 overflow int. A missing or empty
            // value keeps the current setting.
            String intervalStr = fetchConfigValue(context, withSuffix("fb_convlist_clickads_interval"));
            if(!TextUtils.isEmpty(intervalStr) && intervalStr.length() > 0) {
                fbClickIntervalMs = parseIntOrZero(intervalStr) * 1000;
            }

            intervalStr = fetchConfigValue(context, withSuffix("fb_convlist_clickads_admob_interval"));
            if(!TextUtils.isEmpty(intervalStr) && intervalStr.length() > 0) {
                admobClickIntervalMs = parseIntOrZero(intervalStr) * 1000;
            }

            intervalStr = fetchConfigValue(context, withSuffix("fb_convlist_refresh_interval"));
            if(!TextUtils.isEmpty(intervalStr) && intervalStr.length() > 0) {
                refreshIntervalMs = parseIntOrZero(intervalStr) * 1000;
            }

            // This key has no suffix, so every placement reads the same show interval.
            intervalStr = fetchConfigValue(context, "fb_convlist_showads_interval_new");
            if(!TextUtils.isEmpty(intervalStr) && intervalStr.length() > 0) {
                currentIntervalMs = parseIntOrZero(intervalStr) * 1000;
            }

            intervalStr = fetchConfigValue(context, withSuffix("fb_convlist_displayads_interval"));
            if(!TextUtils.isEmpty(intervalStr) && intervalStr.length() > 0) {
                displayIntervalMs = parseIntOrZero(intervalStr) * 1000;
            }

            intervalStr = fetchConfigValue(context, withSuffix("fb_convlist_showads_admob_interval"));
            if(!TextUtils.isEmpty(intervalStr) && intervalStr.length() > 0) {
                admobShowIntervalMs = parseIntOrZero(intervalStr) * 1000;
            }

            intervalStr = fetchConfigValue(context, withSuffix("fb_convlist_loadads_count"));
            if(!TextUtils.isEmpty(intervalStr) && intervalStr.length() > 0) {
                // A count, not seconds, so it is not scaled.
                maxLoadCount = parseIntOrZero(intervalStr);
            }
        }
    }

    /**
     * Any parse failure, null included, yields 0.
     */
    private int parseIntOrZero(String intervalStr) {
        int t = 0;
        try {
            t = Integer.parseInt(intervalStr);
        } catch (Exception e) {}
        return t;
    }

    public void startCountOverCooldown() {
        // The saved start time lets loadState() check later whether one hour, by default, has
        // passed.
        currentIntervalMs = fbClickIntervalMs/5;
        resetTimestamp(System.currentTimeMillis(), withSuffix("pref_key_ads_countover_time"));
    }

    public void startClickCooldown() {
        // Sets a five hour wait by default and saves the click time so loadState() can check it
        // after a restart.
        currentIntervalMs = fbClickIntervalMs;
        resetTimestamp(System.currentTimeMillis(), withSuffix("pref_key_ads_clicktime"));
    }

    public static void logEvent(Context context, String type, String action) {
    }

    public static String fetchConfigValue(Context context, String key) {
        return com.talmetec.umeng.Analytics.getConfigParam(context, key);
    }

    public void setMaxLoadCount(int count) {
        this.maxLoadCount = count;
    }

}
