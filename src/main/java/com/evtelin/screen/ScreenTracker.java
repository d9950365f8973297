package com.evtelin.screen;

import android.os.Build;

import com.evtelin.android.base.analytics.EventTracker;
import com.google.android.gms.analytics.Tracker;

/**
 * Screen hits for the activities of the app.
 */
public class ScreenTracker {

    /**
     * Reports the app start from the first screen, with the install days, then that screen.
     */
    public static void trackFirstLaunch(Tracker tracker, String screenName, String installDays) {
        EventTracker.sendAppStart(tracker, installDays, Build.MODEL);
        trackScreen(tracker, screenName);
    }

    public static void trackScreen(Tracker tracker, String screenName) {
        EventTracker.sendScreenView(tracker, screenName);
    }
}
