// Stand-in for Google Analytics' Tracker (not served): it keeps the screen name and logs each hit
// it is sent; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "screen=" + mScreenName + " hit=" + hit);
    }
}
