/*
 * Reorders or filters theme and suggestion lists in place. sort moves themes whose package is
 * installed behind the rest, keeping the order within each group, and excludeSuggestPkg drops
 * suggestions for one given package and for managed packages when those are not allowed. Both
 * build the result in static buffers, copy it back and clear them, so calls must not overlap.
 */
package com.android.inputmethod.latin.settings.theme;

import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.AppRecommendHelper;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;

import java.util.ArrayList;

public class ThemeListPolicy {

    private static final String TAG = ThemeListPolicy.class.getSimpleName();

    /**
     * Scratch lists shared by every sort call: sBuffer1 collects the entries kept in front,
     * sBuffer2 the installed ones.
     */
    private static ArrayList<ThemeInfo> sBuffer1 = new ArrayList<ThemeInfo>();
    private static ArrayList<ThemeInfo> sBuffer2 = new ArrayList<ThemeInfo>();

    /**
     * Reorders the themes in place so that installed packages come last.
     */
    public static void sort(Context context, ArrayList<ThemeInfo> infos) {
        if (infos != null) {
            for (ThemeInfo info : infos) {
                // Null entries and entries without an id cannot be checked, so they stay in the
                // front group; for example [A installed, B, null] becomes [B, null, A].
                if (info != null && info.id != null) {
                    if (AppStoreUtils.isAppInstalled(context, info.id))
                        sBuffer2.add(info);
                    else
                        sBuffer1.add(info);
                } else {
                    sBuffer1.add(info);
                }
            }
            infos.clear();
            infos.addAll(sBuffer1);
            infos.addAll(sBuffer2);
            // Emptying the buffers stops the next call from picking up this call's entries.
            sBuffer1.clear();
            sBuffer2.clear();
        }
    }

    private static ArrayList<SuggestInfo> sBuffer3 = new ArrayList<SuggestInfo>();

    public static void excludeSuggestPkg(Context context, ArrayList<SuggestInfo> infos, String pkgName) {
        // A null or empty list is returned untouched.
        if (infos != null && !infos.isEmpty()) {
            for (SuggestInfo info : infos) {
                // Entries that are null or have no pluginKey are never buffered, so they are
                // dropped from the list.
                if (info != null && info.pluginKey != null) {
                    boolean exclude = false;

                    String pkg = AppStoreUtils.parsePackageName(info.pluginKey);
                    // An exact match with pkgName is dropped first; otherwise a managed package is
                    // dropped only when managed packages are not allowed for this context.
                    if (pkg.equals(pkgName)) {
                        exclude = true;
                    } else if (AppRecommendHelper.isManagedPackage(pkg)
                               && !AppRecommendHelper.isManagedPackageAllowed(context)) {
                        exclude = true;
                    }

                    if (exclude) {
                        Log.i(TAG, "pkg: " + info.pluginKey + ", has been exclude !!");
                        continue;
                    }

                    sBuffer3.add(info);
                }
            }
            infos.clear();
            infos.addAll(sBuffer3);
            sBuffer3.clear();
        }
    }
}
