/*
 * Posts the art-emoji analytics events and checks whether the device has a connected network. Each
 * post method builds a string map of event attributes and lets Analytics.addCommonParams add
 * shared parameters into that same map. It then hands the map to MobclickAgent.onEvent under a
 * fixed event name. The network helper reports whether any network listed by ConnectivityManager
 * is in the CONNECTED state.
 */
package com.lantavel.common.artemojimodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talmetec.umeng.Analytics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class StatsUtils {
    private static final String EVENT_ART_EMOJI_CLICK = "art_emoji_click";
    private static final String EVENT_ART_EMOJI_BTN_CLICK = "art_emoji_btn_click";

    private static final String KEY_ART_EMOJI_PKG = "pkg";
    private static final String KEY_ART_EMOJI_DST_PKG = "dst_pkg";

    public static final String SOURCE_ID_ART_EMOJI = "art_emoji";

    private static final String KEY_LABEL = "label";

    public static final String LABEL_BTN_CLOSE = "btn_close";

    public static void postArtEmojiClickEvent(Context context, String pkg, String dstPkg) {
        HashMap<String, String> eventKv = new HashMap<String, String>();
        // Attributes with a null or empty value are left out rather than sent blank, so the event
        // may carry only the common parameters.
        if (pkg != null && !TextUtils.isEmpty(pkg)) {
            eventKv.put(KEY_ART_EMOJI_PKG, pkg);
        }
        if (dstPkg != null && !TextUtils.isEmpty(dstPkg)) {
            eventKv.put(KEY_ART_EMOJI_DST_PKG, dstPkg);
        }

        Analytics.addCommonParams(context, eventKv);

        MobclickAgent.onEvent(context, EVENT_ART_EMOJI_CLICK, eventKv);
    }

    public static void postArtEmojiBtnClickEvent(Context context, String label) {
        HashMap<String, String> eventKv = new HashMap<String, String>();
        // The label is put exactly as given, with no null or empty check, unlike the package
        // attributes of the click event.
        eventKv.put(KEY_LABEL, label);

        Analytics.addCommonParams(context, eventKv);

        MobclickAgent.onEvent(context, EVENT_ART_EMOJI_BTN_CLICK, eventKv);
    }

    /**
     * Returns true as soon as one entry of getAllNetworkInfo reports CONNECTED; a null context, a
     * missing service, or a null or empty array all give false.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        if(mContext != null){
            ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(null != cm){
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if(info != null && info.length > 0){
                    for(int i = 0;i < info.length;i++){
                        if(NetworkInfo.State.CONNECTED == info[i].getState()){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
