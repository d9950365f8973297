/*
 * Short-lived test screen that shows a keyboard layout, finishes itself after 300 ms and, while it
 * is being destroyed, runs an action chosen by the launching intent's FUNC extra. That action
 * either requests garbage collection or writes a fixed set of keyboard preference values.
 */
package com.android.inputmethod.research.test;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.crazystudio.emoji.kitkat.res.R;

public class GcActivity extends Activity {

    private static final String TAG = GcActivity.class.getSimpleName();
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_gc_keyboard_layout);
        // The handler is bound to the main looper, so the delayed finish runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The action runs in onDestroy, so it follows the timed finish or any other destruction. A
        // missing intent, a missing extra or an unknown value does nothing.
        Intent intent = getIntent();
        if (intent != null) {
            String func = intent.getStringExtra("FUNC");
            if (func != null) {
                if ("func_gc".equals(func)) {
                    System.gc();
                } else if ("func_restore".equals(func)) {
                    restorePreferences();
                }
            }
        }
    }

    /**
     * Writes fixed values for ten preference keys into the default shared preferences, with the
     * kitkat style turned off. commit writes synchronously, before onDestroy returns.
     */
    private void restorePreferences() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        if (pre != null) {
            pre.edit()
               .putBoolean("pref_key_style_kitkat", false)
               .putBoolean("auto_cap", true)
               .putBoolean("sound_on", true)
               .putBoolean("popup_on", true)
               .putBoolean("pref_voice_input_key", true)
               .putString("show_suggestions_setting", "0")
               .putBoolean("gesture_input", true)
               .putBoolean("pref_gesture_floating_preview_text", true)
               .putBoolean("pref_gesture_preview_trail", true)
               .putBoolean("next_word_prediction", true)
               .commit();
        }
    }
}
