/*
 * Loads and shows ads for a screen: a banner placed in a container the caller supplies, and a
 * full-screen or preview ad built from remote config values and app meta-data. The banner path
 * goes through showPreviewBanner, either directly or through loadAdsFromIntent, which reads the ad
 * type and id from intent extras; the banner holder lives in fullscreenAd. Both full-screen
 * loaders build a holder from their own config keys and store it in previewAd, so destroy()
 * releases whichever was loaded last. Ad-free apps get no banner, and a full-screen holder is null
 * when its remote switch reads "false" or no ad unit id is in meta-data.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.admob.module.AdmobFullscreenAd;
import com.ads.core.AdHolder;
import com.talmetec.umeng.Analytics;
import com.adsdk.android.ads.AdBannerHolder;
import com.lantavel.common.utils.AppMetaDataUtils;

public class AdManager {
    /**
     * Banner holder built by showPreviewBanner and returned by getPreviewAd; each call with a
     * ViewGroup container destroys it and puts a new one here.
     */
    private AdBannerHolder fullscreenAd = null;
    /**
     * Holder from whichever of loadPreviewAd or loadFullscreenAdWithId ran last; only the most
     * recent one is kept.
     */
    private AdHolder previewAd;

    public AdBannerHolder getPreviewAd() {
        return fullscreenAd;
    }

    /**
     * Either holder may be null and is then skipped.
     */
    public void destroy() {
        if (previewAd != null) previewAd.destroy();
        if (fullscreenAd != null) fullscreenAd.destroy();
    }

    /**
     * A null intent does nothing; missing extras reach showPreviewBanner as a null type and id.
     */
    public void loadAdsFromIntent(String placement, Intent intent, Context context, View container) {
        if (intent != null) {
            String fbAdType = intent.getStringExtra("fbadsid");
            String adsId = intent.getStringExtra("adsid");
            showPreviewBanner(fbAdType, adsId, placement, context, container);
        }
    }

    public AdHolder loadFullscreenAd(Context context) {
        // An empty type makes createFullscreenAd take the type from the remote config instead.
        return loadFullscreenAdWithId(context, "");
    }

    public AdHolder loadPreviewAd(Context context, String adType) {
        previewAd = createPreviewAd(context, adType);
        // When createPreviewAd returns null nothing is loaded and null is returned.
        if (previewAd != null) previewAd.load(context.getApplicationContext());
        return previewAd;
    }

    public AdHolder loadFullscreenAdWithId(Context context, String adType) {
        previewAd = createFullscreenAd(context, adType);
        if (previewAd != null) previewAd.load(context.getApplicationContext());
        return previewAd;
    }

    public void showPreviewBanner(String fbAdType, String adsId, String placement, Context context, View container) {
        // Ad-free apps skip everything here, including the refresh of a banner that already
        // exists.
        if (!AppMetaDataUtils.isAdFree(context.getApplicationContext())) {
            if (container != null && container instanceof ViewGroup) {
                // The old banner is destroyed before the new holder takes its place, so one
                // manager holds one banner at a time.
                if (fullscreenAd != null) fullscreenAd.destroy();
                fullscreenAd = new AdBannerHolder((ViewGroup) container, placement, !isAdEnabled(context), false);
                // The ad type is set only above API 16 (JELLY_BEAN); at API 16 and below it is
                // never set.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    fullscreenAd.setAdsType(fbAdType);
                }
                fullscreenAd.setAdsId(adsId);
            }

            if (fullscreenAd != null) {
                // Each call makes the container visible, attaches the holder with the application
                // context and refreshes it.
                fullscreenAd.setContainerVisible(true);
                fullscreenAd.attach(context.getApplicationContext(), (ViewGroup) container);
                fullscreenAd.refresh();
            }
        }
    }

    private AdHolder createFullscreenAd(Context context, String adType) {
        AdHolder holder = null;
        String switchEnable = Analytics.getConfigParam(context, "fullscreen_activity_enable");
        String switchType = Analytics.getConfigParam(context, "fullscreen_activity_type");

        // Only an explicit "false" in any case disables; a missing, empty or other value leaves
        // the ad enabled.
        boolean disabled = !TextUtils.isEmpty(switchEnable) && switchEnable.equalsIgnoreCase("false");
        if (!disabled) {
            // A type passed by the caller wins; otherwise the remote type is used.
            if (TextUtils.isEmpty(adType)) {
                adType = switchType;
            }
            // Only AdMob is built: an empty type or "admob" gives an AdMob holder, any other type
            // leaves holder null and null is returned.
            if (TextUtils.isEmpty(adType) || adType.equalsIgnoreCase("admob")) {
                String adsId = AppMetaDataUtils.getMetaDataString(context, "LOADING_INTERSTITIAL_AM_ADSID", "");
                // With no ad unit id in meta-data there is no ad.
                if (TextUtils.isEmpty(adsId)) return holder;
                // 30 * 60 * 1000 = 1,800,000 ms, a 30-minute default that the remote interval
                // below can override.
                holder = new AdmobFullscreenAd(context, "_fullscreen_internal", adsId, 30 * 60 * 1000);
                ((AdmobFullscreenAd) holder).setAutoLoad(true);
            }
            String interval = Analytics.getConfigParam(context, "fullscreen_activity_interval");
            // The remote interval is in minutes, so "10" becomes 10 * 60 * 1000 = 600,000 ms, and
            // an unparsable value falls back to 5 minutes, 300,000 ms.
            if (!TextUtils.isEmpty(interval) && holder != null) {//minute
                int n = parseIntOrDefault(interval);
                holder.getConfig().setInterval(n * 60 * 1000);
            }
        }
        return holder;
    }

    private AdHolder createPreviewAd(Context context, String adType) {
        AdHolder holder = null;
        // Follows the same steps as createFullscreenAd, but with the preview config keys and the
        // preview meta-data id.
        String switchEnable = Analytics.getConfigParam(context, "fullscreen_preview_enable");
        String switchType = Analytics.getConfigParam(context, "fullscreen_preview_type");
        boolean disabled = !TextUtils.isEmpty(switchEnable) && switchEnable.equalsIgnoreCase("false");
        if (!disabled) {
            if (TextUtils.isEmpty(adType)) {
                adType = switchType;
            }
            if (TextUtils.isEmpty(adType) || adType.equalsIgnoreCase("admob")) {
                String adsId = AppMetaDataUtils.getMetaDataString(context, "PREVIEW_FULLNATIVE_AM_ADSID", "");
                if (TextUtils.isEmpty(adsId)) return holder;
                holder = new AdmobFullscreenAd(context, "_fullscreen_internal", adsId, 30 * 60 * 1000);
                ((AdmobFullscreenAd) holder).setAutoLoad(true);
            }
            String interval = Analytics.getConfigParam(context, "fullscreen_preview_interval");
            if (!TextUtils.isEmpty(interval) && holder != null) {//minute
                int n = parseIntOrDefault(interval);
                holder.getConfig().setInterval(n * 60 * 1000);
            }
        }
        return holder;
    }

    /**
     * Returns 5 for null, empty or non-numeric input, so "abc" gives 5 and "12" gives 12.
     */
    public static int parseIntOrDefault(String s) {
        int result = 5;
        try {
            result = Integer.parseInt(s);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static boolean isAdEnabled(Context ctx) {
        return AppMetaDataUtils.isAdEnabled(ctx);
    }
}
