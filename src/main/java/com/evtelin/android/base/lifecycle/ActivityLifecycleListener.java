/*
 * Callbacks for five activity lifecycle stages, each given the activity's context;
 * ActivityTrackerManager calls them on each listener in its list.
 */
package com.evtelin.android.base.lifecycle;

import android.content.Context;

public interface ActivityLifecycleListener {
    public void onActivityCreated(Context context);

    public void onActivityStarted(Context context);

    public void onActivityStopped(Context context);

    public void onActivityResumed(Context context);

    public void onActivityPaused(Context context);
}
