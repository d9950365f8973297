// Stand-in for the app's Google Analytics tracker holder (called only under this scrambled name;
// Google Analytics is not served): one Tracker for the process.
package com.google.a.a;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

public class a_2 {
    private static Tracker sTracker;

    public static synchronized Tracker a(Context context) {
        if (sTracker == null) {
            sTracker = new Tracker();
        }
        return sTracker;
    }
}
