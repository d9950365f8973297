package com.lantavel.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lantavel.common.utils.AppMetaDataUtils;

/**
 * App configuration values and install facts.
 */
public class AppUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * A configuration value of the app: its manifest meta-data, or defValue.
     */
    public static String getConfigValue(Context context, String key, String defValue) {
        return AppMetaDataUtils.getMetaDataString(context, key, defValue);
    }

    /**
     * Whole days since the package was first installed; 0 when it is not installed.
     */
    public static int getInstallDays(Context context, String packageName) {
        try {
            long installed = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
            return (int) Math.max(0, (System.currentTimeMillis() - installed) / DAY_MILLIS);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The version name of an installed package, or "" when it is not installed.
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
