package com.lantavel.common.remotemodule.core.util;

/**
 * Turns a resource of an installed package into the URI its image is loaded from.
 */
public class DrawableResolver {

    private static final String SCHEME = "android.resource://";

    /**
     * The URI of resource resId of that type in packageName; null for id 0.
     */
    public static String resolve(int resId, String type, String packageName) {
        return resId == 0 ? null : SCHEME + packageName + "/" + type + "/" + resId;
    }
}
