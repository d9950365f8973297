/*
 * Throttles two separate ad slots, labelled "fb" and "admob", by comparing the clock with each
 * slot's last load time and, after a click, using a longer wait. Each slot keeps its last load
 * time in a field and saves it, with its last click time, in the default shared preferences under
 * keys that carry the suffix given to init. init must run first: it fetches remote interval
 * overrides, restores the saved times and picks the show interval from the click state. Each true
 * result from an isNeed* method also saves the new load time, and the set*NewLoadtime methods
 * record a click.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talmetec.umeng.Analytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

//广告刷新控制
public class AdsRefreshControl {
    /**
     * All intervals are in milliseconds; getOnlineFbConfig can replace each one with a remote
     * value given in seconds.
     */
    private int mRefreshAdsInterval = 2 * 60 * 1000;
    private int mShowAdsInterval = 10 * 1000;
    private int mAfterClickAdsInterval = (300 * 60 * 1000); //5h
    //for admob
    private int mAdmobShowAdsInterval = 60 * 1000;
    private int mAdmobAfterClickAdsInterval = (300 * 60 * 1000); //5h

    private long mStartLoad = 0;
    private long mAdmobStartLoad = 0;
    private WeakReference<Context> mContext = null;
    private int mGodNum = 1;
    private static final String KEY_ADS_LOADTIME = "pref_key_ads_loadtime";
    private static final String KEY_ADS_CLICKTIME = "pref_key_ads_clicktime";
    private static final String KEY_ADMOB_ADS_LOADTIME = "pref_key_admob_ads_loadtime";
    private static final String KEY_ADMOB_ADS_CLICKTIME = "pref_key_admob_ads_clicktime";

    private String mKeySuffix = "";

    public AdsRefreshControl(Context ctx) {
        mContext = new WeakReference<Context>(ctx);
    }

    private String getKey(String key) {

        // With suffix "main", "pref_key_ads_loadtime" becomes "pref_key_ads_loadtime_main"; before
        // init the suffix is empty, so the key just ends in "_".
        return key + "_" + mKeySuffix;
    }

    public void init(String keySuffix) {
        mKeySuffix = keySuffix;
        // This runs before the saved state is read, so the remote after-click interval is the one
        // compared below.
        getOnlineFbConfig();
        if (mContext != null && mContext.get() != null) {
            Context ctx = mContext.get();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            mStartLoad = sp.getLong(getKey(KEY_ADS_LOADTIME), mStartLoad);
            long clickTime = sp.getLong(getKey(KEY_ADS_CLICKTIME), 0);
            // The saved click is compared with the saved load time, not with the clock. With a 5 h
            // after-click interval, a click at T and a last load at T+6 h clear the click and
            // reset the show interval to 10 s, replacing any remote value. A last load at T+1 h
            // keeps the 5 h wait.
            if (clickTime > 0 && Math.abs(mStartLoad - clickTime) > mAfterClickAdsInterval) {
                saveAdsClickTime(0, getKey(KEY_ADS_CLICKTIME));
                mShowAdsInterval = 10 * 1000;
                onEventFetchAds(ctx , "fb" , "open");
            } else if(clickTime > 0){
                mShowAdsInterval = mAfterClickAdsInterval;
                onEventFetchAds(ctx , "fb" , "close");
            } else {
                onEventFetchAds(ctx , "fb" , "close");
            }

            //for admob
            mAdmobStartLoad = sp.getLong(getKey(KEY_ADMOB_ADS_LOADTIME), mAdmobStartLoad);
            long admobClickTime = sp.getLong(getKey(KEY_ADMOB_ADS_CLICKTIME), 0);
            if (admobClickTime > 0 && Math.abs(mAdmobStartLoad - admobClickTime) > mAdmobAfterClickAdsInterval) {
                saveAdsClickTime(0, getKey(KEY_ADMOB_ADS_CLICKTIME));
                mAdmobShowAdsInterval = 60 * 1000;
                onEventFetchAds(ctx , "admob" , "open");
            } else if(admobClickTime > 0){
                mAdmobShowAdsInterval = mAdmobAfterClickAdsInterval;
                onEventFetchAds(ctx , "admob" , "close");
            } else {
                onEventFetchAds(ctx , "admob" , "close");
            }
        }
    }

   public boolean isNeedLoadAdmobAds() {
       boolean isNeedLoad = false;
       // Math.abs makes a clock moved backwards count as elapsed time. With the default 60 s, a
       // check 61 s after the last load returns true and starts the wait again from now.
       if (Math.abs(System.currentTimeMillis() - mAdmobStartLoad) > (mAdmobShowAdsInterval * mGodNum)) {
           mAdmobStartLoad = System.currentTimeMillis();
           saveAdsLoadTime(mAdmobStartLoad, getKey(KEY_ADMOB_ADS_LOADTIME));
           isNeedLoad = true;
       }

       return isNeedLoad;
   }

    public boolean isNeedLoadAds() {
        boolean isNeedLoad = false;
        // This shares mStartLoad with isNeedRefresh, so a load granted by either method restarts
        // the wait for both.
        if (Math.abs(System.currentTimeMillis() - mStartLoad) > (mShowAdsInterval * mGodNum)) {
            mStartLoad = System.currentTimeMillis();
            saveAdsLoadTime(mStartLoad, getKey(KEY_ADS_LOADTIME));
            isNeedLoad = true;
        }

        return isNeedLoad;
    }

    public boolean isNeedRefresh() {
        boolean isNeedRefresh = false;
        if (Math.abs(System.currentTimeMillis() - mStartLoad) > (mRefreshAdsInterval * mGodNum)) {
            mStartLoad = System.currentTimeMillis();
            saveAdsLoadTime(mStartLoad, getKey(KEY_ADS_LOADTIME));
            isNeedRefresh = true;
        }

        return isNeedRefresh;
    }

    private void saveAdsLoadTime(long time, String prefKey) {
        Context ctx = mContext.get();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        sp.edit().putLong(prefKey, time).commit();
    }

    private void saveAdsClickTime(long time, String prefKey) {
        Context ctx = mContext.get();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        sp.edit().putLong(prefKey, time).commit();
    }

    public void getOnlineFbConfig() {
        if (mContext == null || mContext.get() == null) {
            return;
        }

        Context ctx = mContext.get();
        // Each remote value is read as whole seconds and kept only when it is not empty: "90"
        // becomes 90000 ms.
        String str = Analytics.getConfigParam(ctx, "fb_convlist_clickads_interval");
        if (!TextUtils.isEmpty(str) && str.length() > 0) {
            mAfterClickAdsInterval = getIntId(str) * 1000;
        }

        String str1 = Analytics.getConfigParam(ctx, "fb_convlist_clickads_admob_interval");
        if (!TextUtils.isEmpty(str1) && str1.length() > 0) {
            mAdmobAfterClickAdsInterval = getIntId(str1) * 1000;
        }

        String str2 = Analytics.getConfigParam(ctx, "fb_convlist_refresh_interval");
        if (!TextUtils.isEmpty(str2) && str2.length() > 0) {
            mRefreshAdsInterval = getIntId(str2) * 1000;
        }

        String str3 = Analytics.getConfigParam(ctx, "fb_convlist_showads_interval");
        if (!TextUtils.isEmpty(str3) && str3.length() > 0) {
            mShowAdsInterval = getIntId(str3) * 1000;
        }

        String str4 = Analytics.getConfigParam(ctx, "fb_convlist_showads_admob_interval");
        if (!TextUtils.isEmpty(str4) && str4.length() > 0) {
            mAdmobShowAdsInterval = getIntId(str4) * 1000;
        }

    }

    private int getIntId(String str) {
        int retVal = 0;

        try {
            // Any text that is not a plain integer gives 0, which makes that interval 0 ms, so its
            // check passes as soon as any time has passed.
            retVal = Integer.parseInt(str);
        } catch (Exception e) {
        }

        return retVal;
    }

    public void setNewLoadtime() {
        // From here on, isNeedLoadAds waits the after-click interval since the last load; the
        // saved click time lets init restore this wait after a restart.
        mShowAdsInterval = mAfterClickAdsInterval;
        saveAdsClickTime(System.currentTimeMillis(), getKey(KEY_ADS_CLICKTIME));
    }

    public void setAdmobNewLoadtime() {
        mAdmobShowAdsInterval = mAdmobAfterClickAdsInterval;
        saveAdsClickTime(System.currentTimeMillis(), getKey(KEY_ADMOB_ADS_CLICKTIME));
    }

    /**
     * Sends the event "fb_ads_fetchads_info"; an empty type or status is left out of the map
     * rather than sent blank.
     */
    public static void onEventFetchAds(Context ctx, String type, String status) {
        HashMap<String, String> maps = new HashMap<String, String>();
        if (!TextUtils.isEmpty(status)) {
            maps.put("status", "" + status);
        }
        if (!TextUtils.isEmpty(type)) {
            maps.put("type", "" + type);
        }

        Analytics.onEvent(ctx, "fb_ads_fetchads_info", maps);
    }
}
