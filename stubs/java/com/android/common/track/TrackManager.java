// Stand-in for the maker's session tracking library (not served): sessions go to the analytics
// front as pause and resume.
package com.android.common.track;

import android.app.Activity;
import android.content.Context;

import com.talmetec.umeng.Analytics;

public class TrackManager {
    private static TrackManager sInstance;

    public static synchronized TrackManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TrackManager();
        }
        return sInstance;
    }

    public void setErrorHandler(Activity activity) {
    }

    public void startTrack(Context context) {
    }

    public void stopTrack(Context context) {
    }

    public void resumeTrack(Context context) {
        Analytics.onResume(context);
    }

    public void pauseTrack(Context context) {
        Analytics.onPause(context);
    }
}
