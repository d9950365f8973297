/*
 * Sends click events through Analytics.onEvent with a map of parameters. reportClick names the
 * event with the caller's prefix plus "_click", while reportButtonClick uses the prefix plus
 * "_btn_click" and a label. Both add the new-use-days count and the country.
 */
package com.lantavel.common.yantextmodule.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.talmetec.umeng.Analytics;
import com.lantavel.common.utils.AppMetaDataUtils;

import java.util.HashMap;

public class ClickStats {

    public static void reportClick(Context context, String prefix, String pkg, String dst_pkg) {
        HashMap<String, String> map = new HashMap<String, String>();
        // TextUtils.isEmpty also returns true for null, so a null or empty value leaves its key
        // out of the map rather than sending an empty parameter.
        if (pkg != null && !TextUtils.isEmpty(pkg)) {
            map.put("pkg", pkg);
        }
        if (dst_pkg != null && !TextUtils.isEmpty(dst_pkg)) {
            map.put("dst_pkg", dst_pkg);
        }
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        map.put("country", Analytics.getCountry(context));
        Analytics.onEvent(context, prefix + "_click", map);
    }

    public static void reportButtonClick(Context context, String prefix, String button) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("label", button);
        map.put("newusedays", "" + Analytics.getNewUseDays(context));
        map.put("country", Analytics.getCountry(context));
        Analytics.onEvent(context, prefix + "_btn_click", map);
    }

}
