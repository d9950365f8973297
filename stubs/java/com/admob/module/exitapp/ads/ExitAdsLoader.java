// Stand-in for the exit-ads module's loader (the ads SDK is not served): ids are kept, nothing
// loads, and own ads are off.
package com.admob.module.exitapp.ads;

import android.content.Context;

public class ExitAdsLoader {

    private static String sAdsId;

    public static void setAdsId(String adsId) {
        sAdsId = adsId;
    }

    public static void showAds(Context context) {
    }

    public static void showBannerAds(Context context) {
    }

    public static Object getLoadedAds() {
        return null;
    }

    public static boolean isOwnAdsEnabled() {
        return false;
    }
}
