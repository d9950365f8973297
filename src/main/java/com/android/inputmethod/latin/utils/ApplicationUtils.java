package com.android.inputmethod.latin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * The manifest's title of an activity of this app; 0 when it has none.
     */
    public static int getAcitivityTitleResId(Context context, Class<?> cls) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(context, cls), 0).labelRes;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
