package com.lantavel.common.remotemodule.core.model;

/**
 * One keyboard theme: internal (built in), an installed theme package, or one from the theme list.
 */
public class ThemeInfo {

    /** An internal theme's id, or the theme package's name. */
    public String id;

    public String title;

    /** Where its preview image is loaded from. */
    public String iconUrl;

    public boolean installed;

    public boolean selected;

    public boolean builtIn;

    public boolean isRemote;

    /** "yes" when a theme of the no-install list has to be downloaded first. */
    public String installNeeded = "";

    /** "yes" for a VIP theme. */
    public String vipFlag = "";

    public String downloadUrl;

    public String wallpaperThumb;

    public String wallpaperUrl;

    public String wallpaperTag;

    public ThemeInfo() {
    }

    public ThemeInfo(String iconUrl, String id, String title) {
        this.iconUrl = iconUrl;
        this.id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        return "ThemeInfo{id=" + id + ", title=" + title + ", iconUrl=" + iconUrl + "}";
    }
}
