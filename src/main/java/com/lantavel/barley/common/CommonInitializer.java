package com.lantavel.barley.common;

import android.content.Context;

import com.talmetec.umeng.Analytics;

/**
 * Set-up shared by every part of the app, run first at application start.
 */
public class CommonInitializer {

    /**
     * Fetches the online configuration that the toolbar, menu and ads read their switches from.
     */
    public static void init(Context context) {
        Analytics.updateConfig(context);
    }
}
