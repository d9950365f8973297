package com.android.inputmethod.emojimodule.appinfo;

/**
 * An app the menu's app item offers.
 */
public class AppInfo {
    public String packageName;
    public String title;
    public String iconUrl;

    /** What the app's cached icon is named by. */
    public String getId() {
        return packageName;
    }
}
