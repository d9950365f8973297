/*
 * Base activity that reports create, start, resume, pause and stop to the ActivityTrackerManager
 * singleton. Each override calls super first, so listeners run after the framework has handled
 * that stage.
 */
package com.evtelin.android.base.lifecycle;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TrackedActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first activity created builds the singleton, which keeps only the application
        // context.
        ActivityTrackerManager.getInstance(this).dispatchCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTrackerManager.getInstance(this).dispatchStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTrackerManager.getInstance(this).dispatchStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTrackerManager.getInstance(this).dispatchResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTrackerManager.getInstance(this).dispatchPause(this);
    }
}
