package com.lantavel.common.remotemodule.core.apps;

import android.content.Context;
import android.content.pm.PackageInfo;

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
}
