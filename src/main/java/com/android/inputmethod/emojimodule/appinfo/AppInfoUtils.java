/*
 * Builds the address of the remote suggested-app list and turns its JSON reply into AppInfo
 * entries appended to a caller's list.
 */
package com.android.inputmethod.emojimodule.appinfo;

import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The menu's app list: the remote list of suggested apps.
 */
public class AppInfoUtils {

    public static String buildAppListUrl(String appId) {
        return RemoteUrlFactory.assembleGetAdsListUrl(appId);
    }

    /**
     * Adds the apps of {"data":[{"package","title","icon"}, ...]}.
     */
    public static void parseAppInfos(List<AppInfo> apps, JSONObject json) {
        // A null reply, or one without a data array, adds nothing; the list is appended to and
        // never cleared.
        JSONArray data = json == null ? null : json.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Entries that are not objects, or that have an empty package, are skipped, so every
            // added app has a package. A missing icon stays null.
            if (item == null || item.optString("package").isEmpty()) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.packageName = item.optString("package");
            app.title = item.optString("title");
            app.iconUrl = item.optString("icon", null);
            apps.add(app);
        }
    }
}
