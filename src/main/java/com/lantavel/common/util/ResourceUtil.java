package com.lantavel.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks up resources by name in this app or in another installed package (themes, plugins).
 */
public class ResourceUtil {

    /**
     * The resources of an installed package, or null when it is not installed.
     */
    public static Resources getPackageResources(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        if (packageName.equals(context.getPackageName())) {
            return context.getResources();
        }
        try {
            return context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The id of the named resource of the given type in that package, or 0.
     */
    public static int getIdentifier(Context context, String name, String type, String packageName) {
        Resources res = getPackageResources(context, packageName);
        return res == null ? 0 : res.getIdentifier(name, type, packageName);
    }

    /**
     * The named string of that package, or null.
     */
    public static String getString(Context context, String name, String packageName) {
        int id = getIdentifier(context, name, "string", packageName);
        return id == 0 ? null : getPackageResources(context, packageName).getString(id);
    }

    /**
     * The named drawable of that package, or null.
     */
    public static Drawable getDrawable(Context context, String name, String packageName) {
        int id = getIdentifier(context, name, "drawable", packageName);
        return id == 0 ? null : getPackageResources(context, packageName).getDrawable(id, null);
    }
}
