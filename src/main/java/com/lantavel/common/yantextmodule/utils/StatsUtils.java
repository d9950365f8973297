/*
 * Sends click events to the Umeng analytics SDK and checks whether the device has a connected
 * network. Each post method fills a string map, passes it through Analytics.addCommonParams, and
 * then calls MobclickAgent.onEvent with an event id made of the caller's prefix and a fixed
 * suffix. The connectivity check stands apart from the event methods and shares no state with
 * them.
 */
package com.lantavel.common.yantextmodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talmetec.umeng.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatsUtils {
    public static final String LABEL_BTN_CLOSE = "btn_close";
    public static final String PREFIX_YAN_TEXT = "yan_text";
    public static final String PREFIX_FUNNY_MAGIC = "funny_magic";

    private static final String EVENT_YAN_TEXT_CLICK = "_click";
    private static final String EVENT_YAN_TEXT_BTN_CLICK = "_btn_click";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_DST_PKG = "dst_pkg";
    private static final String KEY_LABEL = "label";

    public static void postYanTextClickEvent(Context context, String prefix, String pkg, String dstPkg) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null or empty value leaves its key out of the map rather than sending a blank entry.
        if (pkg != null && !TextUtils.isEmpty(pkg)) {
            params.put(KEY_PKG, pkg);
        }
        if (dstPkg != null && !TextUtils.isEmpty(dstPkg)) {
            params.put(KEY_DST_PKG, dstPkg);
        }
        Analytics.addCommonParams(context, params);
        // The event id is the prefix plus "_click", so PREFIX_YAN_TEXT gives "yan_text_click".
        MobclickAgent.onEvent(context, prefix + EVENT_YAN_TEXT_CLICK, params);
    }

    public static void postYanTextBtnClickEvent(Context context, String prefix, String label) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The label is stored even when null, since HashMap accepts null values.
        params.put(KEY_LABEL, label);
        Analytics.addCommonParams(context, params);
        // With PREFIX_FUNNY_MAGIC the event id is "funny_magic_btn_click".
        MobclickAgent.onEvent(context, prefix + EVENT_YAN_TEXT_BTN_CLICK, params);
    }

    /**
     * Returns false for a null context, a missing service or no networks, and true at the first
     * network found CONNECTED.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean result = false;
        if (ctx != null) {
            ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo[] net = manager.getAllNetworkInfo();
                if (net != null && net.length > 0) {
                    for (int i = 0; i < net.length; i++) {
                        if (NetworkInfo.State.CONNECTED == net[i].getState()) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
