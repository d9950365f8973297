/*
 * Process-wide singleton that forwards activity lifecycle events to a list of
 * ActivityLifecycleListener objects. Each dispatch method walks the list in order and skips null
 * entries, but only while the initialized flag is set; otherwise it logs a debug message and
 * returns. TrackedActivity calls these methods from its own lifecycle callbacks.
 */
package com.evtelin.android.base.lifecycle;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class ActivityTrackerManager {

    private static final String tag = ActivityTrackerManager.class.getSimpleName();
    /**
     * Gates every dispatch; while it is false the listeners list is not read, so a null list is
     * not touched.
     */
    private boolean initialized = false;

    private Context appContext = null;
    private ArrayList<ActivityLifecycleListener> listeners = null;

    private static ActivityTrackerManager instance = null;
    private ActivityTrackerManager(Context context) {
        // Keeps the application context so the singleton does not hold on to the activity that
        // created it.
        appContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation: only the first caller's context is used, and contexts passed later
     * are ignored.
     */
    public static ActivityTrackerManager getInstance(Context context) {
        if(instance == null) {
            synchronized (ActivityTrackerManager.class) {
                if(instance == null) {
                    instance = new ActivityTrackerManager(context);
                }
            }
        }
        return instance;
    }

    public void dispatchCreate(Context context) {
        if (isInitialized()) {
            // Listeners get the activity's own context, not the stored application context.
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) {
                    listener.onActivityCreated(context);
                }
            }
        }
    }

    public void dispatchStart(Context context) {
        if (isInitialized()) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) {
                    listener.onActivityStarted(context);
                }
            }
        }
    }

    public void dispatchStop(Context context) {
        if (isInitialized()) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) {
                    listener.onActivityStopped(context);
                }
            }
        }
    }

    public void dispatchResume(Context context) {
        if (isInitialized()) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) {
                    listener.onActivityResumed(context);
                }
            }
        }
    }

    public void dispatchPause(Context context) {
        if (isInitialized()) {
            for (ActivityLifecycleListener listener : listeners) {
                if (listener != null) {
                    listener.onActivityPaused(context);
                }
            }
        }
    }

    private boolean isInitialized() {
        if (!initialized) {
            Log.d(tag, "before you TrackManager, you must call init first !!");
            return false;
        }

        return true;
    }
}
