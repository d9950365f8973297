/*
 * Sends one analytics event named page_stats, with the screen under "page" and the message under
 * "label".
 */
package com.lantavel.barley.common;

import android.content.Context;

import com.talmetec.umeng.Analytics;

import java.util.HashMap;

/**
 * Reports what a screen does, as a page event.
 */
public class StatsLogger {

    /**
     * A new map is built for each call, so callers share no state.
     */
    public static void log(Context context, String page, String message) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("label", message);
        Analytics.onEvent(context, "page_stats", params);
    }
}
