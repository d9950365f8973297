/*
 * Google Mobile Ads listener for banners that logs each ad event, shows or hides an optional view,
 * and reports events through Analytics.onEvent with that view's context. Opens and closes report
 * as admob_ads_click with an action of open or close, loads as admob_ads_load_ok, and the four
 * listed failure codes as admob_ads_load_error. With no view, visibility changes and reports are
 * skipped, so a subclass such as the one in AdBannerHolder has to react itself.
 */
package com.adsdk.android.ads;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;

public class BannerAdListener extends AdListener {
    private static final String tag = BannerAdListener.class.getSimpleName();
    private View view = null;
    private String where = null;

    private String adType;
    private String adsId;

    public BannerAdListener() {
        this(null);
    }

    public BannerAdListener(View v) {
        this(v,null);
    }

    /**
     * where enables the extra fetch_stats event on open; it is sent only when a view is also
     * given.
     */
    public BannerAdListener(View v, String where) {
        view = v;
        this.where = where;
    }

    @Override
    public void onAdClosed() {
        Log.d(tag, "onAdClosed");

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "close");
        reportEvent(map, "admob_ads_click");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d(tag, "onAdFailed: errorCode=" + errorCode);

        // The four codes fall through to one shared block; other codes are only logged. A listed
        // failure hides the view and reports the code as a decimal string.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                // Something happened internally; for instance, an invalid response was received from the ad server.
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                // The ad request was invalid; for instance, the ad unit ID was incorrect.
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                // The ad request was unsuccessful due to network connectivity.
            case AdRequest.ERROR_CODE_NO_FILL:
                // The ad request was successful, but no ad was returned due to lack of ad inventory.
            {
                if(view != null)
                    view.setVisibility(View.GONE);

                HashMap<String, String> map = new HashMap<>();
                map.put("error", ""+errorCode);
                reportEvent(map, "admob_ads_load_error");

            }
            break;
        }
    }

    @Override
    public void onAdLeftApplication() {
        Log.d(tag, "onAdLeftApplication");
    }

    @Override
    public void onAdOpened() {
        Log.d(tag, "onAdOpened");

        if(where != null && view != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "admob_banner");
            map.put("where", where);
            if(view != null) {
                com.talmetec.umeng.Analytics.onEvent(view.getContext(), "fetch_stats", map);
            }
        }

        // Unlike the fetch event, hiding happens whenever a view exists, whether or not where was
        // given.
        if(view != null)
            view.setVisibility(View.GONE);

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "open");
        reportEvent(map, "admob_ads_click");
    }

    @Override
    public void onAdLoaded() {
        Log.d(tag, "onAdLoaded");

        if(view != null)
            view.setVisibility(View.VISIBLE);

        HashMap<String, String> map = new HashMap<>();
        map.put("success", "true");
        reportEvent(map, "admob_ads_load_ok");
    }
    
    /**
     * Fills the passed map in place and adds the ads id and type only when they are non-empty;
     * with no view nothing is sent.
     */
    private void reportEvent(HashMap<String, String> map, String eventName) {
        if(view != null) {
            if(!TextUtils.isEmpty(adsId))
                map.put("adsid", adsId);

            if(!TextUtils.isEmpty(adType))
                map.put("type", adType);
            com.talmetec.umeng.Analytics.onEvent(view.getContext(), eventName, map);
        }
    }
}
