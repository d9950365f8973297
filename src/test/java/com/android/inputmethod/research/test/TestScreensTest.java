/*
 * Checks three small test-support screens. The gc screen, started with the restore function,
 * finishes by itself and resets two preferences. The keyboard input screen shows a text field, and
 * the dummy screen finishes as soon as it is set up.
 */
package com.android.inputmethod.research.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.inputmethod.latin.TestLatinApplication;
import com.android.inputmethod.latin.settings.DummyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class TestScreensTest {

    @Test
    public void gcScreenClosesItselfAndRestoresThePreferences() {
        // The FUNC extra chooses the restore function.
        Intent intent = new Intent().putExtra("FUNC", "func_restore");
        ActivityController<GcActivity> controller =
                Robolectric.buildActivity(GcActivity.class, intent).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
        // sound_on is written false after setup, so the later true can only come from the restore.
        prefs.edit().putBoolean("sound_on", false).commit();

        // Runs the main-looper work due within 300 ms of clock time, after which the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(controller.get().isFinishing());
        // The checks come after the full teardown, so they hold whether the restore ran in the
        // idle or in the lifecycle calls.
        controller.pause().stop().destroy();
        assertTrue(prefs.getBoolean("sound_on", false));
        assertFalse(prefs.getBoolean("pref_key_style_kitkat", true));
    }

    @Test
    public void inputScreenShowsAFieldAndDummyScreenCloses() {
        KeyboardInputActivity input = Robolectric.setupActivity(KeyboardInputActivity.class);
        ViewGroup content = input.findViewById(android.R.id.content);
        // The field is the first child of the content view's first child.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof EditText);

        assertTrue(Robolectric.setupActivity(DummyActivity.class).isFinishing());
    }
}
