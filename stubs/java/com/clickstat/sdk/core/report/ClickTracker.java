// Stand-in for the click-report SDK (not served): install and apply clicks are logged.
package com.clickstat.sdk.core.report;

import android.content.Context;
import android.util.Log;

public class ClickTracker {

    public static void trackInstall(Context context, String event, String pkg) {
        Log.d("ClickTracker", event + " " + pkg);
    }

    public static void trackApply(Context context, String event, String pkg) {
        Log.d("ClickTracker", event + " " + pkg);
    }
}
