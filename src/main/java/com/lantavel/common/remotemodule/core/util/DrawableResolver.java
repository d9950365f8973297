package com.lantavel.common.remotemodule.core.util;

import android.content.Context;

import com.lantavel.common.util.ResourceUtil;

/**
 * Turns a resource of an installed package into the URI its image is loaded from.
 */
public class DrawableResolver {

    private static final String SCHEME = "android.resource://";

    /**
     * The URI of resource resId of that type in packageName; null for id 0.
     */
    public static String resolveDrawable(int resId, String type, String packageName) {
        return resId == 0 ? null : SCHEME + packageName + "/" + type + "/" + resId;
    }

    /**
     * The URI of the resource of that name and type in packageName; null when it has none.
     */
    public static String resolveDrawable(Context context, String name, String type, String packageName) {
        return resolveDrawable(ResourceUtil.getIdentifier(context, name, type, packageName), type,
                packageName);
    }
}
