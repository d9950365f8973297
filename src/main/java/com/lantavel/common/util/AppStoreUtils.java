package com.lantavel.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lantavel.common.utils.AppMetaDataUtils;

/**
 * Store links: the store page of a package, with where the visit comes from.
 */
public class AppStoreUtils {

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String ID_PARAM = "id=";

    /**
     * The package a store link points at, or a package name with its "&..." parameters cut off;
     * null otherwise.
     */
    public static String parsePackageName(String url) {
        if (url == null) {
            return null;
        }
        int id = url.indexOf(ID_PARAM);
        if (id >= 0) {
            int end = url.indexOf('&', id);
            return url.substring(id + ID_PARAM.length(), end < 0 ? url.length() : end);
        }
        int end = url.indexOf('&');
        String head = end < 0 ? url : url.substring(0, end);
        return head.contains(":") || head.contains("/") || head.isEmpty() ? null : head;
    }

    /**
     * The store link of pkg, telling the store it was opened from package "from", by "source".
     */
    public static String buildInstallUrl(String pkg, String from, String source) {
        return MARKET_DETAILS + pkg + "&referrer=" + Uri.encode("utm_source=" + from
                + "&utm_campaign=" + source);
    }

    public static boolean openUrl(Context context, String url) {
        return AppMetaDataUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        if (pkg == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page of pkg; from and source, when given, tell the store where the visit
     * comes from.
     */
    public static boolean openAppStore(Context context, String pkg, String from, String source) {
        String url = from == null ? MARKET_DETAILS + pkg : buildInstallUrl(pkg, from, source);
        return openUrl(context, url);
    }

    /**
     * Starts the installed app's launcher screen; false when it has none.
     */
    public static boolean launchApp(Context context, String pkg) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        return launch != null && AppMetaDataUtils.startActivity(context, launch);
    }
}
