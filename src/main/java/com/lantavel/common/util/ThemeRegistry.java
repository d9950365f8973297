package com.lantavel.common.util;

import android.content.Context;

/**
 * The theme store's registration for the current process; the store drops it when it closes.
 */
public class ThemeRegistry {

    private static ThemeRegistry sInstance = null;

    public static synchronized ThemeRegistry getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeRegistry();
        }
        return sInstance;
    }

    public void unregister() {
        synchronized (ThemeRegistry.class) {
            sInstance = null;
        }
    }
}
