package com.lantavel.common.remotemodule.core.model;

/**
 * One entry of a remote app list (suggested apps, plugins, posters).
 */
public class SuggestInfo {

    /** The app's package name. */
    public String pluginKey;

    public String title;

    public String appName;

    /** Where its icon is loaded from. */
    public String icon;

    /** Where its poster or preview image is loaded from. */
    public String imageUrl;

    public String type;

    public int priority;

    @Override
    public String toString() {
        return "SuggestInfo{pluginKey=" + pluginKey + ", title=" + title + "}";
    }
}
