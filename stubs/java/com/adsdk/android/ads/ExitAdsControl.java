// Stand-in for the ads SDK's exit-ad pacing (not served): an exit ad may show once the interval
// has passed since the last one, kept under the given key.
package com.adsdk.android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ExitAdsControl {

    private final SharedPreferences prefs;
    private long interval;
    private String key = "exit_ads";

    public ExitAdsControl(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean canShow() {
        long now = System.currentTimeMillis();
        if (now - prefs.getLong(key, 0) < interval) {
            return false;
        }
        prefs.edit().putLong(key, now).apply();
        return true;
    }
}
