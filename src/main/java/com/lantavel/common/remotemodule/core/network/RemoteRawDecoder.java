/*
 * Decodes the remote JSON list pages into ThemeInfo and SuggestInfo entries, appending them to the
 * caller's list without clearing it. Both decoders walk the "data" array and skip elements that
 * are not objects or have no package. Fields are filled with optString or optInt, so a missing key
 * gives "" or 0 rather than an exception. Theme decoding also checks each package with the
 * PackageManager and marks the one equal to currentTheme as selected.
 */
package com.lantavel.common.remotemodule.core.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Decodes the remote lists: {"data":[{...}, ...]}, one object an entry.
 */
public class RemoteRawDecoder {

    private static final String KEY_DATA = "data";

    /**
     * Adds the themes of a theme list page: package, title, preview, and for themes that need a
     * download or are wallpapers, where to get them.
     */
    public static void decodeThemeListRaw(List<ThemeInfo> themes, JSONObject raw, Context context,
            String currentTheme) {
        // A null raw, or a "data" that is missing or not an array, leaves the list unchanged.
        JSONArray data = raw == null ? null : raw.optJSONArray(KEY_DATA);
        if (data == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // optJSONObject gives null for a non-object element; mapping that to "" sends it to
            // the skip below, as optString does for a missing "package".
            String pkg = item == null ? "" : item.optString("package");
            if (pkg.isEmpty()) {
                continue;
            }
            ThemeInfo theme = new ThemeInfo(item.optString("preview"), pkg, item.optString("title"));
            theme.isRemote = true;
            // Resolves to true only when getPackageInfo finds the package on this device.
            theme.installed = isInstalled(pm, pkg);
            // A null currentTheme selects no theme.
            theme.selected = pkg.equals(currentTheme);
            theme.installNeeded = item.optString("install_needed");
            theme.vipFlag = item.optString("vip");
            theme.downloadUrl = item.optString("download");
            theme.wallpaperThumb = item.optString("smallpreview");
            theme.wallpaperUrl = item.optString("wallpaper");
            theme.wallpaperTag = item.optString("tag");
            themes.add(theme);
        }
    }

    /**
     * Adds the entries of an app list: package, title, icon, preview, type, priority.
     */
    public static void decodeRemoteListRaw(List<SuggestInfo> infos, JSONObject raw) {
        JSONArray data = raw == null ? null : raw.optJSONArray(KEY_DATA);
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null || item.optString("package").isEmpty()) {
                continue;
            }
            SuggestInfo info = new SuggestInfo();
            info.pluginKey = item.optString("package");
            info.title = item.optString("title");
            // The list has no name key of its own, so appName repeats the title.
            info.appName = info.title;
            info.icon = item.optString("icon");
            info.imageUrl = item.optString("preview");
            info.type = item.optString("type");
            // A missing or non-numeric priority becomes 0.
            info.priority = item.optInt("priority");
            infos.add(info);
        }
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
