package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.common.util.ResourceUtil;

/**
 * The colours of the current theme package, by name.
 */
public class KeyboardTheme {

    /**
     * The named colour of the current theme package, or null.
     */
    public static ColorStateList getResColorStateList(Context context, String name) {
        String pkg = KeyboardPrefsManager.getInstance(context).getThemePackageName();
        int id = ResourceUtil.getIdentifier(context, name, "color", pkg);
        return id == 0 ? null : ResourceUtil.getPackageResources(context, pkg).getColorStateList(id, null);
    }

    /**
     * The named colour of the current theme package, or 0.
     */
    public static int getResColor(Context context, String name) {
        String pkg = KeyboardPrefsManager.getInstance(context).getThemePackageName();
        int id = ResourceUtil.getIdentifier(context, name, "color", pkg);
        Resources res = id == 0 ? null : ResourceUtil.getPackageResources(context, pkg);
        return res == null ? 0 : res.getColor(id, null);
    }
}
