package com.lantavel.barley.common;

import android.content.Context;

import com.lantavel.common.utils.AppMetaDataUtils;

/**
 * The ad unit ids: those the screens pass on to each other, and those read from the meta-data.
 */
public class AdsIds {

    public static String adsId;

    public static String fbAdsId;

    public static String setupAdsId;

    public static String localNativeAdsId;

    /** The meta-data value under key; "" without one. */
    public static String getAdsId(Context context, String key) {
        return AppMetaDataUtils.getMetaDataString(context, key, "");
    }
}
