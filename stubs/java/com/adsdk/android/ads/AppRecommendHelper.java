// Stand-in for the ads SDK's app recommendation (the SDK is not served): nothing is recommended,
// so the menu's app item keeps its own icon and text.
package com.adsdk.android.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lantavel.common.utils.AppMetaDataUtils;

public class AppRecommendHelper {

    public static class RecommendInfo {
        public String pkg = "";
        public Drawable icon;
        public String text;
    }

    public static RecommendInfo getRecommendInfo(Context context) {
        return new RecommendInfo();
    }

    public static boolean isFirstRun(Context context) {
        return false;
    }

    public static boolean isRecommendEnabled(Context context) {
        return false;
    }

    /** The package an install package launches as: itself. */
    public static String toPackageName(String installPkg) {
        return installPkg;
    }

    public static void recordLaunch(Context context, String pkg) {
    }

    /** Ad-free is the app's one pro flag. */
    public static boolean isAdFree(Context context) {
        return AppMetaDataUtils.isAdFree(context);
    }

    /** Ads hide as the ad-free flag says. */
    public static boolean shouldHideAds(Context context) {
        return isAdFree(context);
    }

    /** No package is managed by the recommendation. */
    public static boolean isManagedPackage(String pkg) {
        return false;
    }

    public static boolean isManagedPackageAllowed(Context context) {
        return true;
    }

    /** Whether the user bought the ad-free version through the SDK: never, in the stand-in. */
    public static boolean isPurchased(Context context) {
        return false;
    }
}
