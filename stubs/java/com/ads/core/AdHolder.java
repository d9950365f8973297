// Stand-in for the ads SDK's ad holder (the SDK is not served): a full-screen ad that loads
// at most once an interval and shows nothing.
package com.ads.core;

import android.content.Context;
import android.os.SystemClock;

public abstract class AdHolder {

    public static class Config {
        private long mInterval;

        public void setInterval(long intervalMs) {
            mInterval = intervalMs;
        }

        public long getInterval() {
            return mInterval;
        }
    }

    private final Config mConfig = new Config();
    private long mLastLoad = -1;

    public Config getConfig() {
        return mConfig;
    }

    public void load(Context context) {
        long now = SystemClock.elapsedRealtime();
        if (mLastLoad < 0 || now - mLastLoad >= mConfig.getInterval()) {
            mLastLoad = now;
            onLoad(context);
        }
    }

    protected abstract void onLoad(Context context);

    /**
     * Shows the ad when one is loaded; the stand-in has none to show.
     */
    public void show(Context context) {
    }

    public void onDialogDismissed(Context context) {
    }

    public void destroy() {
    }
}
