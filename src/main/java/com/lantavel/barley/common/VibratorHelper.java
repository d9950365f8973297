/*
 * Wraps the system vibrator in a lazily created singleton, so a key press vibrates only where the
 * device reports it has a vibrator.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.os.Vibrator;

/**
 * The device's vibrator, for the keys' haptic feedback.
 */
public class VibratorHelper {

    private static VibratorHelper sInstance = null;

    private final Vibrator vibrator;

    private VibratorHelper(Context context) {
        // Taking the application context keeps the singleton from holding on to the first caller's
        // activity.
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized VibratorHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VibratorHelper(context);
        }
        return sInstance;
    }

    public boolean hasVibrator() {
        // The service lookup can give null, so a missing service and hardware without a vibrator
        // both make this false, and vibrate then does nothing.
        return vibrator != null && vibrator.hasVibrator();
    }

    public void vibrate(int durationMs) {
        if (hasVibrator()) {
            vibrator.vibrate(durationMs);
        }
    }
}
