/*
 * Tests the key sounds screen and the key click under Robolectric. One test opens SoundActivity,
 * picks the Pop sound from its list, flips the Sound box and reads both choices back from the
 * default shared preferences. The other hands SoundPlayer a counting AudioManager through a
 * wrapped context and counts the clicks as the sound setting goes on and off. Before each test the
 * SoundManager and SoundPlayer singletons are dropped, so they can be built again against that
 * test's application.
 */
package com.lantavel.barley.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import tools.Screens;

/**
 * The key sounds screen, and the key click that follows the sound setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class SoundActivityTest {

    /** Counts the system key clicks. */
    static class CountingAudio extends AudioManager {
        /**
         * Raised once for each playSoundEffect call, whatever the effect type or volume.
         */
        int clicks;

        CountingAudio(Context context) {
            super(context);
        }

        @Override
        public void playSoundEffect(int effectType, float volume) {
            // Counts the call and does not call super, so no effect is played.
            clicks++;
        }

        @Override
        public int getRingerMode() {
            // Always reports the normal ringer mode, whatever Robolectric's audio state holds.
            return RINGER_MODE_NORMAL;
        }
    }

    @Before
    public void newProcess() throws Exception {
        // Nulls each static field of SoundManager and SoundPlayer whose type is that class itself,
        // so a singleton left over from an earlier test's application is not reused.
        Screens.newProcess(SoundManager.class, SoundPlayer.class);
    }

    @Test
    public void listsTheSoundsAndAPickAndTheSwitchAreStored() throws Exception {
        SoundActivity screen = Robolectric.setupActivity(SoundActivity.class);
        // Runs the main looper's posted and delayed tasks for one second of clock time before the
        // screen is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View content = screen.findViewById(R.id.sound_content);
        // Thirty rounds of a 20 ms sleep, a looper idle and a 720 by 1280 layout, so the list's
        // loaders can finish and its rows exist.
        Screens.settle(content.getRootView(), 1280);
        assertNull("the first item shows no title", Screens.findText(content, "Default"));
        assertNotNull(Screens.findText(content, "Click"));

        AdapterView<?> sounds = (AdapterView<?>) screen.findViewById(R.id.remote_local_ads_list_view);
        // Builds each row from the adapter and clicks the one showing Pop, passing its position as
        // both position and id.
        for (int i = 0; i < sounds.getAdapter().getCount(); i++) {
            View item = sounds.getAdapter().getView(i, null, sounds);
            if (Screens.findText(item, "Pop") != null) {
                sounds.performItemClick(item, i, i);
            }
        }
        // The stored path is the package name joined to the file name, e.g.
        // "<package>:sound_pop.wav".
        assertEquals(screen.getPackageName() + ":sound_pop.wav", SoundManager.getSoundPath(screen));

        CheckBox sound = (CheckBox) Screens.findText(content, "Sound");
        boolean wasOn = sound.isChecked();
        sound.setPressed(true);
        sound.performClick();
        // The default passed to getBoolean is wasOn, so if the key were never written the read
        // gives wasOn and the assert fails.
        assertEquals(!wasOn, PreferenceManager.getDefaultSharedPreferences(screen)
                .getBoolean(SoundManager.soundKey, wasOn));
    }

    @Test
    public void aKeyClickSoundsOnlyWhileTheSoundSettingIsOn() {
        final CountingAudio audio = new CountingAudio(RuntimeEnvironment.getApplication());
        // Hands out the counting manager for AUDIO_SERVICE and defers every other service to the
        // application.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                return AUDIO_SERVICE.equals(name) ? audio : super.getSystemService(name);
            }
        };
        // Turns the sound on and sets the path to "default", the case the test expects to use the
        // system click.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(SoundManager.soundKey, true)
                .putString("pref_keyboard_key_sound_path", "default").commit();
        SoundPlayer player = SoundPlayer.getInstance(context);
        // The second argument is null; one key press must give exactly one click.
        player.onKeyFeedback('a', null);
        assertEquals("the default sound clicks once", 1, audio.clicks);

        // The same player is kept after the setting is turned off, so the test expects the setting
        // to be read at key time, not when the player was built.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(SoundManager.soundKey, false).commit();
        player.onKeyFeedback(Keyboard.KEYCODE_DELETE, null);
        // The delete key adds no click, so the count stays at 1.
        assertEquals(1, audio.clicks);
        assertFalse(SoundManager.getInstance(context).isSoundOn());
    }
}
