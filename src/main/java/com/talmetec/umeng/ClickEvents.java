/*
 * Static helpers that each build a new map for one UI action and send it through
 * Analytics.onEvent, which then adds newusedays, installeddays and country. Some pairs of helpers
 * share one event name and differ only in key: click_colortheme uses themename or customitem, and
 * click_treeitem uses title or titleother. reportStatus and reportEventPair let callers name the
 * event themselves.
 */
package com.talmetec.umeng;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class ClickEvents {

    public static void reportSuggestMore(Context context, String position, String pkg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("position", position);
        // When pkg is null or empty, the event carries no pkg key at all instead of an empty one.
        if (!TextUtils.isEmpty(pkg)) {
            map.put("pkg", pkg);
        }
        // Analytics.addCommonParams later writes this same key with the same computed bucket, so
        // the value sent matches either way.
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        Analytics.onEvent(context, "click_suggest_more", map);
    }

    public static void reportSuggest(Context context, String status, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("where", where);
        map.put("status", status);
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        Analytics.onEvent(context, "click_suggest", map);
    }

    /**
     * The event name carries an _ex suffix, and the map has no newusedays here; it is still added
     * later by Analytics.onEvent.
     */
    public static void reportEmojiSwitch(Context context, String theme, String emojiStyle, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("theme", theme);
        map.put("emojistyle", emojiStyle);
        map.put("status", status);
        Analytics.onEvent(context, "click_emoji_switch_ex", map);
    }

    public static void reportBuyPro(Context context, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        Analytics.onEvent(context, "click_buy_pro", map);
    }

    public static void reportWallpaperClick(Context context, String wpKey) {
        HashMap<String, String> map = new HashMap<>();
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        map.put("key", wpKey);
        Analytics.onEvent(context, "click_wallpaper", map);
    }

    public static void reportQuickEntryClick(Context context, String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", title);
        Analytics.onEvent(context, "click_quickentry", map);
    }

    public static void reportFontClick(Context context, String font) {
        HashMap<String, String> map = new HashMap<>();
        map.put("font", font);
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        Analytics.onEvent(context, "click_font", map);
    }

    private static String lastValue = null;

    public static void reportColorThemeClick(Context context, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("themename", value);
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        Analytics.onEvent(context, "click_colortheme", map);
    }

    /**
     * Sends to the same click_colortheme event as reportColorThemeClick, but under the customitem
     * key, so the two can be told apart.
     */
    public static void reportCustomColorClick(Context context, String customValue) {
        HashMap<String, String> map = new HashMap<>();
        map.put("customitem", customValue);
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        Analytics.onEvent(context, "click_colortheme", map);
    }


    public static void reportSettingsOpen(Context context, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("where", where);
        Analytics.onEvent(context, "open_setting_activity", map);
    }

    /**
     * The caller's newUseDay is replaced by Analytics.addCommonParams with the computed bucket, so
     * only that computed value reaches MobclickAgent.
     */
    public static void reportFullAdsDetail(Context context, String newUseDay, String position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("newusedays", newUseDay);
        map.put("position", position);
        Analytics.onEvent(context, "show_fullads_detail", map);
    }

    public static void reportEmojiAdsDetail(Context context, String newUseDay, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("newusedays", newUseDay);
        map.put("type", type);
        Analytics.onEvent(context, "show_emojiads_detail", map);
    }

    public static void reportTreeItemClick(Context context, String name, String language) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", name);
        map.put("language", language);
        Analytics.onEvent(context, "click_treeitem", map);
    }

    /**
     * Uses titleother instead of title under the same click_treeitem event, to separate the
     * other-item clicks.
     */
    public static void reportTreeItemOtherClick(Context context, String name, String language) {
        HashMap<String, String> map = new HashMap<>();
        map.put("titleother", name);
        map.put("language", language);
        Analytics.onEvent(context, "click_treeitem", map);
    }

    public static void reportStatus(Context context, String event, String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        Analytics.onEvent(context, event, map);
    }

    /**
     * Sends a single pair. If the key is newusedays, installeddays or country, it is overwritten
     * by the common params.
     */
    public static void reportEventPair(Context context, String event, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        Analytics.onEvent(context, event, map);
    }
}
