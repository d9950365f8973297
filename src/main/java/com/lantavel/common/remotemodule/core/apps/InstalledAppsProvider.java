package com.lantavel.common.remotemodule.core.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages installed on the device, read once and kept until they change.
 */
public class InstalledAppsProvider {

    private static final InstalledAppsProvider sInstance = new InstalledAppsProvider();

    private List<PackageInfo> packages = null;

    public static InstalledAppsProvider getInstance() {
        return sInstance;
    }

    public synchronized List<PackageInfo> getInstalledPackages(Context context) {
        if (packages == null) {
            packages = context.getPackageManager().getInstalledPackages(0);
        }
        return packages;
    }

    /**
     * The installed applications, from the same list.
     */
    public synchronized List<ApplicationInfo> getInstalledApps(Context context) {
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        for (PackageInfo info : getInstalledPackages(context)) {
            if (info.applicationInfo != null) {
                apps.add(info.applicationInfo);
            }
        }
        return apps;
    }

    /**
     * Drops the list, so the next call reads the packages again.
     */
    public synchronized void clearCache() {
        packages = null;
    }
}
