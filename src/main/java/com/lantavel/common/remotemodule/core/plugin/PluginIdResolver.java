package com.lantavel.common.remotemodule.core.plugin;

import com.lantavel.common.util.AppStoreUtils;

/**
 * Turns an emoji plugin id from the meta-data (a package or a store link) into its package name.
 */
public class PluginIdResolver {

    public static String resolve(String pluginId) {
        String pkg = AppStoreUtils.parsePackageName(pluginId);
        return pkg == null ? pluginId : pkg;
    }
}
