/*
 * Builds small string-to-string parameter maps for keyboard, theme, emoji and ad events, and hands
 * each map with an event name to Analytics.onEvent. The button-click event instead goes through
 * EventTracker.reportEvent as a single key and value. Optional package fields are added only when
 * non-empty, so one event may arrive with different key sets, while required fields are put as
 * given, null included. The fetch-statistics pair picks a status string from a success flag and
 * the current connectivity before sending. No state is kept between calls.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lantavel.common.remotemodule.core.zero.model.ZeroAdsInfo;
import com.lantavel.common.remotemodule.ui.utils.FetchTimeUtils;
import com.talmetec.umeng.Analytics;
import com.talmetec.umeng.EventTracker;

import java.util.HashMap;

/**
 * 此工具类用于发送主题统计事件的工具类
 * 
 */
public class StatsUtils {
    /**
     * Short type names; when passed as the type argument of the zero-ads methods, they are
     * appended to the event prefixes below.
     */
    public static final String EVENT_ZERO_THEME = "theme";
    public static final String EVENT_ZERO_EMOJI = "emoji";
    /**
     * 快捷菜单点击
     */
    public static final String EVENT_QUICK_MENU_CLICK = "click_quick_menu";
    /**
     * 主题 - 背景列表点击事件
     */
    private static final String EVENT_THEME_LIST_CLICK = "theme_list_click";
    private static final String EVENT_THEME_POSTER_CLICK = "theme_poster_click";
    /**
     * 出现更多主题点击的表情按钮事件
     */
    public static final String EVENT_EMOJI_PANEL_BTN_CLICK = "emoji_panel_btn_click";
    /**
     * zero广告事件前缀：拉取、展示、点击
     */
    private static final String EVENT_ZERO_FETCH_ADS_PREFIX = "zero_fetch_ads_";
    /**
     * The zero-ads methods append the caller's type to these prefixes, so type "theme" yields the
     * event name zero_ads_show_theme.
     */
    private static final String EVENT_ZERO_ADS_SHOW_PREFIX = "zero_ads_show_";
    private static final String EVENT_ZERO_ADS_CLICK_PREFIX = "zero_ads_click_";
    private static final String EVENT_MORE_APP_CLICK = "click_more_app";
    private static final String EVENT_CLICK_EMOJI_PLUGIN = "click_emoji_plugin";
    private static final String EVENT_HOT_APP_CLICK = "click_hot_app";
    private static final String EVENT_ACTIVITY_OPEN = "activity_open_stats";
    private static final String EVENT_FB_ADS_LOAD_OK = "fb_ads_load_ok";
    private static final String EVENT_FB_ADS_LOAD_ERROR = "fb_ads_load_error";
    private static final String EVENT_FB_ADS_CLICK = "fb_ads_load_click";
    public static final String EVENT_FETCH_THEME_LIST = "fetch_theme_list";
    public static final String EVENT_FETCH_THEME_IMG_STATUS = "fetch_theme_img_status";
    public static final String EVENT_FETCH_THEME_IMG_TIME = "fetch_theme_img_time";
    private static final String EVENT_THEME_BTN_CLICK = "theme_btn_click";
    private static final String EVENT_EMOJI_ADS_SHOW = "emoji_ads_show";
    private static final String EVENT_EMOJI_ADS_CLICK = "emoji_ads_click";
    private static final String EVENT_EMOJIINSTALL_INFO = "emoji_install_info";

    /**
     * Shared label key: the activity-open, zero-ads click, emoji-ads click and button-click events
     * all report under it.
     */
    public static final String KEY_LABEL = "label";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_DST_PKG = "dst_pkg";
    private static final String KEY_LAUNCH_PKG = "launch_pkg";
    private static final String KEY_RET = "ret";
    private static final String KEY_ERROR = "error";
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_TYPE = "type";
    public static final String KEY_FETCH_SUCCESS_PERCENT = "fetch_success_percent";
    public static final String KEY_FETCH_TIME = "fetch_time";
    public static final String KEY_FETCH_STATUS = "fetch_status";
    public static final String KEY_DATA_STATUS = "data_status";
    /**
     * Same string as KEY_LABEL.
     */
    private static final String KEY_BTN_LABEL = "label";
    private static final String EVENT_ONLINE_THEME_NUM = "theme_online_num";
    private static final String EVENT_ONLINE_THEME = "theme_online";
    private static final String EVENT_UPGRADE_BYONLINETHEME = "theme_online_upgrade";
    private static final String EVENT_NORECENT_ADS = "theme_norecent_ads";

    public static final String VALUE_DATA_UPDATE_S = "update_s";
    public static final String VALUE_DATA_UPDATE_F = "update_f";
    public static final String VALUE_DATA_NONE = "none";

    /**
     * Status values for postFetchStatsEvent: S on success, otherwise F_in_net when some network is
     * connected at report time, or F_no_net when none is.
     */
    private static final String FETCH_FAILED_IN_NETWORK = "F_in_net";
    private static final String FETCH_FAILED_NO_NETWORK = "F_no_net";
    private static final String FETCH_SUCCESS = "S";

    /**
     * Label values for callers to pass as the label argument of the click events.
     */
    public static final String LABEL_CANCEL = "cancel";
    public static final String LABEL_APPLY = "apply";
    public static final String LABEL_GIFT = "gift";
    public static final String LABEL_YES = "yes";
    public static final String LABEL_NO = "no";
    public static final String LABEL_LIKE = "like";
    public static final String LABEL_RATE = "rate";
    public static final String LABEL_RATE_YES = "rate_yes"; // 点击了去评价主题同时确认评价
    public static final String LABEL_COMMENT = "comment";
    public static final String LABEL_REFRESH = "refresh";

    /**
     * These hold the same strings as KEY_PKG, KEY_TYPE, KEY_DST_PKG and KEY_LAUNCH_PKG, so
     * theme-list and poster events share parameter names with the app-click events.
     */
    private static final String KEY_THEME_LIST_PKG = "pkg";
    private static final String KEY_THEME_LIST_NAME = "name";
    private static final String KEY_THEME_LIST_TYPE = "type";
    private static final String KEY_THEME_LIST_DST_PKG = "dst_pkg";
    private static final String KEY_THEME_LIST_LAUNCH_PKG = "launch_pkg";
    private static final String KEY_THEME_LIST_PREVIEW_PKG = "preview_pkg";
    private static final String THEME_TYPE_INTERNAL = "internal";
    private static final String THEME_TYPE_EXTERNAL = "external";

    private static final String KEY_THEME_POSTER_PKG = "pkg";
    private static final String KEY_THEME_POSTER_DST_PKG = "dst_pkg";
    private static final String KEY_THEME_POSTER_LAUNCH_PKG = "launch_pkg";
    private static final String KEY_THEME_POSTER_PREVIEW_PKG = "preview_pkg";

    public static final String SOURCE_ID_THEME_LIST = "themelist";
    public static final String SOURCE_ID_SUGGEST_POSTER = "suggestposter";

    /**
     * pkg is always put, even when null, while dstPkg and launchPkg are added only when non-empty.
     */
    public static void postMoreAppClickEvent(Context context, String pkg,
            String dstPkg, String launchPkg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_PKG, pkg);
        if (dstPkg != null && !TextUtils.isEmpty(dstPkg)) {
            params.put(KEY_DST_PKG, dstPkg);
        }
        if (launchPkg != null && !TextUtils.isEmpty(launchPkg)) {
            params.put(KEY_LAUNCH_PKG, launchPkg);
        }
        Analytics.onEvent(context, EVENT_MORE_APP_CLICK, params);
    }

    /**
     * Same layout as postMoreAppClickEvent, without the launch package.
     */
    public static void postEmojiPluginClickEvent(Context context, String pkg,
            String dstPkg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_PKG, pkg);
        if (dstPkg != null && !TextUtils.isEmpty(dstPkg)) {
            params.put(KEY_DST_PKG, dstPkg);
        }
        Analytics.onEvent(context, EVENT_CLICK_EMOJI_PLUGIN, params);
    }

    /**
     * Same map layout as postMoreAppClickEvent, sent as click_hot_app.
     */
    public static void postHotAppClickEvent(Context context, String pkg,
            String dstPkg, String launchPkg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_PKG, pkg);
        if (dstPkg != null && !TextUtils.isEmpty(dstPkg)) {
            params.put(KEY_DST_PKG, dstPkg);
        }
        if (launchPkg != null && !TextUtils.isEmpty(launchPkg)) {
            params.put(KEY_LAUNCH_PKG, launchPkg);
        }
        Analytics.onEvent(context, EVENT_HOT_APP_CLICK, params);
    }

    /**
     * 快捷菜单点击事件
     */
    public static void postClickQuickMenuEvent(Context context, String label) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Reported under the key menu rather than under KEY_LABEL.
        params.put("menu", label);
        Analytics.onEvent(context, EVENT_QUICK_MENU_CLICK, params);
    }

    public static void postActivityOpenEvent(Context c, String type) {
        HashMap<String, String> params = new HashMap<>();
        // The type argument is reported under the label key.
        params.put(KEY_LABEL, type);
        Analytics.onEvent(c, EVENT_ACTIVITY_OPEN, params);
    }


    public static void postZeroFetchAdsEvent(Context c, String type,
            ZeroAdsInfo info, long time) {                                                     
        // FetchTimeUtils turns the raw time into the reported string; its rule is separate from
        // convertFetchStatsTime below.
        String convertedTime = FetchTimeUtils.convertFetchTime(time);                                            
        HashMap<String, String> params = new HashMap<>();                                                          
        params.put(KEY_FETCH_TIME, convertedTime);                                                                 
        if (info != null) {                                                                                        
            // ret is "true" or "false" from info.success; with a null info only fetch_time is
            // sent.
            params.put(KEY_RET, Boolean.toString(info.success));                                                     
            if (!TextUtils.isEmpty(info.pkgName)) {                                                                   
                params.put(KEY_PKG, info.pkgName);                                                                   
            }                                                                                                  
        }                                                                                                      
        // Example: type "emoji" gives the event zero_fetch_ads_emoji.
        Analytics.onEvent(c, EVENT_ZERO_FETCH_ADS_PREFIX + type, params); 
    }


    public static void postZeroAdsDlgShowEvent(Context c, String type,
            ZeroAdsInfo info) { 
        HashMap<String, String> params = new HashMap<>(); 
        // Without an info or a package name, the event goes out with an empty map.
        if (info != null && !TextUtils.isEmpty(info.pkgName)) {  
            params.put(KEY_PKG, info.pkgName);
        }                                                                   
        Analytics.onEvent(c, EVENT_ZERO_ADS_SHOW_PREFIX + type, params);  
    }                                                                          

    public static void postZeroAdsDlgClickEvent(Context c, String type,
            ZeroAdsInfo info, String label) { 
        HashMap<String, String> params = new HashMap<>();  
        if (info != null && !TextUtils.isEmpty(info.pkgName)) {  
            params.put(KEY_PKG, info.pkgName);  
        }                                                                   
        // label is put even when info is null, so the click event always carries the key.
        params.put(KEY_LABEL, label);                                       
        Analytics.onEvent(c, EVENT_ZERO_ADS_CLICK_PREFIX + type, params); 
    }                                                                          

    public static void postFbAdsClickEvent(Context context, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_TYPE, type);
        Analytics.onEvent(context, EVENT_FB_ADS_CLICK, params);
    }

    public static void postFbAdsLoadEvent(Context context, String type,
            boolean success, int errcode) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_TYPE, type);
        String tag;
        // Success and failure go to two different events with different keys: success=true under
        // fb_ads_load_ok, or the error code as decimal text under fb_ads_load_error. For example,
        // errcode 3 becomes "3". errcode is ignored on success.
        if (success) {
            params.put(KEY_SUCCESS, "true");
            tag = EVENT_FB_ADS_LOAD_OK;
        } else {
            params.put(KEY_ERROR, "" + errcode);
            tag = EVENT_FB_ADS_LOAD_ERROR;
        }
        
        Analytics.onEvent(context, tag, params);
    }

    public static void postThemeListClickEvent(Context context, String pkg,
            String name, boolean isInternal, String dstPkg, String launchPkg,
            String previewPkg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_THEME_LIST_PKG, pkg);
        params.put(KEY_THEME_LIST_NAME, name);
        // The type key is always present: internal or external, from isInternal.
        if (isInternal) {
            params.put(KEY_THEME_LIST_TYPE, THEME_TYPE_INTERNAL);
        } else {
            params.put(KEY_THEME_LIST_TYPE, THEME_TYPE_EXTERNAL);
        }
        // dstPkg, launchPkg and previewPkg are each added only when non-empty.
        if (dstPkg != null && !TextUtils.isEmpty(dstPkg)) {
            params.put(KEY_THEME_LIST_DST_PKG, dstPkg);
        }
        if (launchPkg != null && !TextUtils.isEmpty(launchPkg)) {
            params.put(KEY_THEME_LIST_LAUNCH_PKG, launchPkg);
        }
        if (previewPkg != null && !TextUtils.isEmpty(previewPkg)) {
            params.put(KEY_THEME_LIST_PREVIEW_PKG, previewPkg);
        }
        Analytics.onEvent(context, EVENT_THEME_LIST_CLICK, params);
    }

    /**
     * Carries the same optional keys as the theme-list event, but no name or type.
     */
    public static void postThemePosterClickEvent(Context context, String pkg,
            String dstPkg, String launchPkg, String previewPkg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(KEY_THEME_POSTER_PKG, pkg);
        if (dstPkg != null && !TextUtils.isEmpty(dstPkg)) {
            params.put(KEY_THEME_POSTER_DST_PKG, dstPkg);
        }
        if (launchPkg != null && !TextUtils.isEmpty(launchPkg)) {
            params.put(KEY_THEME_POSTER_LAUNCH_PKG, launchPkg);
        }
        if (previewPkg != null && !TextUtils.isEmpty(previewPkg)) {
            params.put(KEY_THEME_POSTER_PREVIEW_PKG, previewPkg);
        }
        Analytics.onEvent(context, EVENT_THEME_POSTER_CLICK, params);
    }

    public static void postFetchStatsEvent(Context context, String evtName,
            String key, boolean success) {
        // The network check runs when the report is sent, so it reflects connectivity at that
        // moment rather than during the fetch.
        String status;
        if (success) {
            status = FETCH_SUCCESS;
        } else {
            // A null context counts as offline here, so a failure reported with a null context
            // becomes F_no_net.
            if (isNetworkAvailable(context)) {
                status = FETCH_FAILED_IN_NETWORK;
            } else {
                status = FETCH_FAILED_NO_NETWORK;
            }
        }
        postFetchStatsEvent(context, evtName, key, status);
    }

    /**
     * Sends a one-entry map with the caller's key and status. For example, key fetch_status with
     * status S gives {fetch_status=S} under evtName.
     */
    public static void postFetchStatsEvent(Context context, String evtName,
            String key, String status) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(key, status);
        Analytics.onEvent(context, evtName, param);
    }

    public static void postBtnClickEvent(Context context, String label) {
        // Sends label under the label key as one key and value, not as a map.
        EventTracker.reportEvent(context, EVENT_THEME_BTN_CLICK, KEY_LABEL,
                label);
    }

    public static void postEmojiAdsShowEvent(Context c, String dstPkg) {
        HashMap<String, String> params = new HashMap<>();
        // dstPkg is put without an emptiness check, unlike in the click events above.
        params.put(KEY_DST_PKG, dstPkg);
        Analytics.onEvent(c, EVENT_EMOJI_ADS_SHOW, params);
    }

    public static void postEmojiAdsClickEvent(Context c, String dstPkg, String label) {
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_DST_PKG, dstPkg);
        params.put(KEY_LABEL, label);
        Analytics.onEvent(c, EVENT_EMOJI_ADS_CLICK, params);
    }

    /**
     * Returns true as soon as any network reported by the ConnectivityManager is CONNECTED. A null
     * context, a missing service or an empty list gives false.
     */
    public static boolean isNetworkAvailable(Context c) {
        if (c == null) {
            return false;
        }
        ConnectivityManager conman = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conman == null) {
            return false;
        }
        NetworkInfo[] netinfo = conman.getAllNetworkInfo();
        if (netinfo == null || netinfo.length <= 0) {
            return false;
        }

        for (int i = 0; i < netinfo.length; i++) {
            if (NetworkInfo.State.CONNECTED == netinfo[i].getState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A negative time gives "-1"; otherwise the result is whole seconds, truncated and capped at
     * 10. Example: 3,500 ms gives "3", 999 ms gives "0" and 25,000 ms gives "10".
     */
    public static String convertFetchStatsTime(long time) {
        if (time < 0) {
            return "-1";
        }
        int sec = (int) (time / 1000);
        int maxs = 10;
        if (sec < maxs) {
            return "" + sec;
        }
        return "" + maxs;
    }

    /**
     * 在线主题 - 订阅主题次数
     * 
     * @param pkg
     *            订阅包名
     */
    public static void postOnlineThemeInstallEvent(Context context, String pkg) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Raw key pkg, the same string as KEY_PKG.
        params.put("pkg", pkg);
        Analytics.onEvent(context, EVENT_ONLINE_THEME, params);
    }

    /**
     * 在线主题 - 安装主题总数
     * 
     * @param num
     *            安装总数
     */
    public static void postOnlineThemeInstalledNumEvent(Context context,
            String num) {
        HashMap<String, String> params = new HashMap<String, String>();
        // num is a string and is sent as given, with no numeric check.
        params.put("num", num);
        Analytics.onEvent(context, EVENT_ONLINE_THEME_NUM, params);
    }

    /**
     * 在线主题 - 升级事件
     * 
     * @param num
     *            安装总数
     * @param status
     *            free，pro区分
     */
    public static void postOnlineThemeUpgradeEvent(Context context,
            String num, String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("num", num);
        // Both values are sent as given; the free or pro distinction comes from the caller.
        params.put("status", status);
        Analytics.onEvent(context, EVENT_UPGRADE_BYONLINETHEME, params);
    }

    /**
     * 近期无广告 - 广告显示次数
     * 
     * @param num
     *            显示次数
     */
    public static void postNoRecentAdsEvent(Context c, String num) {
        HashMap<String, String> params = new HashMap<String, String>();
        // num is sent as given, like in the online-theme events.
        params.put("num", num);
        Analytics.onEvent(c, EVENT_NORECENT_ADS, params);
    }

    public static void postEmojiInstallInfoEvent(Context c, String emoji) {
        HashMap<String, String> params = new HashMap<String, String>();
        // emoji is put as given, null included.
        params.put("emoji", emoji);
        Analytics.onEvent(c, EVENT_EMOJIINSTALL_INFO, params);
    }
}
