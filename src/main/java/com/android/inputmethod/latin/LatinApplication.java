/*
 * Application subclass that, when the process first creates it, caches itself and a set of string
 * values read from the app's manifest meta-data in static fields, which the static getters then
 * return anywhere in the app. onCreate fills those fields before it calls log() and configures
 * other modules, so every later step sees the values. The debug flag read from the BUILD_TYPE
 * entry switches remote-module, debug-log and stats output in one place. Each getter returns null
 * until onCreate has run.
 */
package com.android.inputmethod.latin;

import android.util.Log;

import com.android.inputmethod.latin.utils.AppLinkUtils;
import com.android.inputmethod.latin.utils.PublishUtils;
import com.android.keyboard.theme.ThemeManager;
import com.app.base.application.BaseApplication;
import com.lantavel.common.artemojimodule.util.DebugLog;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.remotemodule.core.config.RemoteModuleConfig;
import com.lantavel.common.yantextmodule.analytics.StatsConfig;
import com.permissions.module.PermissionConfig;

/**
 * 应用程序入口Application
 *
 */

public class LatinApplication extends BaseApplication {

    private static final String TAG =  LatinApplication.class.getSimpleName();

    private static String sPkgName = null;

    /**
     * Set only in onCreate from the BUILD_TYPE meta-data; it is read by log() and by the three
     * module setters there.
     */
    private static boolean sDebug = false;

    private static String sAppId = null;

    private static String sThemeId = null;

    private static String sAppIconId = null;

    private static String sAppIconMenuId = null;

    private static String sAppIconYahooId = null;

    private static String sArtEmojiId = null;

    private static String sMoreAppId = null;

    private static String sEmojiPluginId = null;

    private static String sHotAppId = null;

    private static String sYanTextAppId = null;

    private static String sFunnyMagicAppId = null;

    private static String sZeroId = null;

    /**
     * Protected so subclasses can assign them; nothing in this class sets these two names.
     */
    protected static String sEmojiTwPkgName = null;

    protected static String sEmojiOnePkgName = null;
    
    /**
     * Holds the first instance whose onCreate ran; it also serves as the guard that meta-data is
     * read only once.
     */
    private static LatinApplication sAppContext = null;
    
    /**
     * The manifest key for the app id does not follow the *_APPID naming of the other keys, so
     * renaming the field must not change this string.
     */
    private static final String KEY_APP_ID = "UMENG_APPKEY";
    
    private static final String KEY_ZERO_APPID = "ZERO_APPID";
    
    private static final String KEY_THEME_ID = "THEME_APPID";
    
    private static final String KEY_APPICON_ID = "APPICON_APPID";

    private static final String KEY_APPICON_MENU_ID = "APPICON_MENU_APPID";

    private static final String KEY_APPICON_YAHOO_ID = "APPICON_YAHOO_APPID";

    private static final String KEY_ARTEMOJI_ID = "ARTEMOJI_APPID";

    private static final String KEY_MORE_APPID = "MORE_APPID";

    private static final String KEY_EMOJI_PLUGIN_ID = "EMOJI_PLUGIN_APPID";

    private static final String KEY_HOT_APPID = "HOT_APP_APPID";

    private static final String KEY_YANTEXT_APPID = "YANTEXT_APP_APPID";

    private static final String KEY_FUNNYMAGIC_APPID = "FUNNYMAGIC_APP_APPID";

    private static final String KEY_BUILD_TYPE = "BUILD_TYPE";

    private static final String BUILD_TYPE_DEBUG = "debug";

    /**
     * Passed as the third argument of every id lookup, so an id field can hold the text "default"
     * rather than a real id.
     */
    private static final String DEFAULT_VALUE = "default";

    public static String getPkgName() {
        return sPkgName;
    }

    /**
     * Returns null if called before onCreate, for example from a static initializer that runs
     * earlier.
     */
    public static LatinApplication getAppContext() {
        return sAppContext;
    }

    public static String getEmojiTwPkgName() {
        return sEmojiTwPkgName;
    }

    public static String getEmojiOnePkgName() {
        return sEmojiOnePkgName;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getThemeId() {
        return sThemeId;
    }

    public static String getAppIconId() {
        return sAppIconId;
    }

    public static String getAppIconMenuId() {
        return sAppIconMenuId;
    }

    public static String getAppIconYahooId() {
        return sAppIconYahooId;
    }

    public static String getArtEmojiId() {
        return sArtEmojiId;
    }

    public static String getYanTextId() {
        return sYanTextAppId;
    }

    public static String getFunnyMagicId() {
        return sFunnyMagicAppId;
    }

    public static String getMoreAppId() {
        return sMoreAppId;
    }

    public static String getEmojiPluginId() {
        return sEmojiPluginId;
    }

    public static String getHotAppId() {
        return sHotAppId;
    }

    public static boolean isDebugBuild() {
        return sDebug;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so the permission mode is already set while the base
        // class's onCreate runs.
        PermissionConfig.mode = PermissionConfig.appMode;
        super.onCreate();
        // Only the first onCreate in a process reads the meta-data; later calls keep the cached
        // values but still run the configuration steps below.
        if (sAppContext == null) {
            sAppContext = this;
            if (sAppContext != null) {
                sPkgName = sAppContext.getPackageName();
                sAppId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_APP_ID, DEFAULT_VALUE);
                // Notice: sAppContext == this
                sThemeId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_THEME_ID, DEFAULT_VALUE);
                sAppIconId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_APPICON_ID, DEFAULT_VALUE);
                sAppIconMenuId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_APPICON_MENU_ID, DEFAULT_VALUE);
                sAppIconYahooId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_APPICON_YAHOO_ID, DEFAULT_VALUE);
                sArtEmojiId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_ARTEMOJI_ID, DEFAULT_VALUE);
                sMoreAppId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_MORE_APPID, DEFAULT_VALUE);
                sEmojiPluginId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_EMOJI_PLUGIN_ID,
                        DEFAULT_VALUE);
                sHotAppId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_HOT_APPID,
                        DEFAULT_VALUE);
                sYanTextAppId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_YANTEXT_APPID,
                        DEFAULT_VALUE);
                sFunnyMagicAppId = AppMetaDataUtils.getMetaDataString(sAppContext, KEY_FUNNYMAGIC_APPID,
                        DEFAULT_VALUE);
                // Passes "debug" as the third argument, so the build counts as debug whenever that
                // argument comes back as well as when the manifest says "debug".
                sDebug = BUILD_TYPE_DEBUG.equals(AppMetaDataUtils.getMetaDataString(sAppContext, KEY_BUILD_TYPE,
                        BUILD_TYPE_DEBUG));
            }
        }
        // Runs after the fields are filled so it prints the values just read.
        log();
        AppLinkUtils.initConfig(this);
        // Wave themes are hidden when PublishUtils reports a release build.
        ThemeManager.getInstance(this).setHideWaveThemes(PublishUtils.isRelease(this));

        // These three setters read sDebug, which must be assigned above first; moving them before
        // the meta-data block would pass false.
        RemoteModuleConfig.setDebug(sDebug);

        DebugLog.setEnabled(sDebug);

        StatsConfig.setEnabled(sDebug);

        AppMetaDataUtils.initSetting(this, "auto_cap");
    }

    /**
     * Prints the app configuration to logcat in debug builds.
     */
    private void log() {
        // Nothing is logged unless the BUILD_TYPE meta-data made sDebug true.
        if (sDebug) {
            Log.d(TAG, "");
            Log.d(TAG, "--------------------------------");
            Log.d(TAG, "self pkg name is: " + sPkgName);
            Log.d(TAG, "appid is: " + sAppId);
            Log.d(TAG, "themeid is: " + sThemeId);
            // Release status and dictionary authority come from PublishUtils at each call, not
            // from the cached fields.
            Log.d(TAG, "publish type is release: " + PublishUtils.isRelease(this));
            Log.d(TAG, "dict provider authority: " + PublishUtils.getDictAuthority(this));
            Log.d(TAG, "--------------------------------");
            Log.d(TAG, "");
        }
    }
}
