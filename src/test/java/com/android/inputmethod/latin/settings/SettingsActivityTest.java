/*
 * Opens SettingsActivity and walks its preference screens by clicking list rows, checking which
 * screen is current, what the default shared preferences hold and which dialogs and intents
 * follow. tap finds a row by preference key on the current screen, and shown reports that screen's
 * key. Back is expected to go up one screen at a time and finish the activity from the main
 * screen. One last test opens the debug settings activity on its own.
 */
package com.android.inputmethod.latin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen: its screens and Back, a checkbox's dependent on another screen, a seek-bar
 * dialog and the colour reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class SettingsActivityTest {

    private SettingsActivity activity;
    private SettingsFragment settings;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Idling after setup lets the fragment be added before findFragmentById reads it.
        activity = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_content);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Taps the row of the shown screen that holds the preference key. */
    private void tap(String key) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Only rows whose item is a Preference with a matching key qualify; header and other rows
        // are skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Clicks with the row's own view, position and id, then idles so the screen change
                // or dialog happens before the caller checks.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure names the key and the screen that was showing.
        throw new AssertionError("no row " + key + " on " + settings.getCurrentScreen().getKey());
    }

    private String shown() {
        return settings.getCurrentScreen().getKey();
    }

    @Test
    public void opensOnTheMainScreenAndBackGoesUpOneScreen() {
        assertEquals("english_ime_settings", shown());
        tap("general_entry");
        assertEquals("general_settings", shown());
        activity.onBackPressed();
        assertEquals("english_ime_settings", shown());

        tap("pref_entry_advanced");
        assertEquals("pref_advanced_settings2", shown());
        tap("pref_entry_advanced2");
        assertEquals("pref_advanced_settings", shown());
        activity.onBackPressed();
        assertEquals("pref_advanced_settings2", shown());
        activity.onBackPressed();
        assertEquals("english_ime_settings", shown());
        // Back from the main screen is expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCheckboxIsStoredAndEnablesItsDependentOnTheOtherScreen() {
        // Each pass taps popup_on once, so the first pass stores false and the second true. Each
        // pass then checks the dependent on the other screen and backs out two screens to the main
        // one.
        for (boolean popup : new boolean[] { false, true }) {
            tap("general_entry");
            tap("popup_on");
            // The fallback is the opposite of the expected value, so only a stored value can pass.
            assertEquals(popup, prefs.getBoolean("popup_on", !popup));
            activity.onBackPressed();
            tap("pref_entry_advanced");
            tap("pref_entry_advanced2");
            assertEquals(popup, settings.findPreference("pref_key_preview_popup_dismiss_delay").isEnabled());
            activity.onBackPressed();
            activity.onBackPressed();
        }
    }

    @Test
    public void aSeekBarDialogStoresItsValue() {
        tap("pref_entry_advanced");
        tap("pref_entry_advanced2");
        tap("pref_key_longpress_timeout");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar_dialog_bar)).setProgress(20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is 300, not the raw progress of 20.
        assertEquals(300, prefs.getInt("pref_key_longpress_timeout", 0));
    }

    @Test
    public void theColourResetClearsTheColours() {
        // commit writes synchronously, so the colour is stored before the screen reads it.
        prefs.edit().putString("pref_theme_key_textcolor", "#FFFF0000").commit();
        tap("pref_entry_advanced");
        tap("pref_theme_reset_color");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reset is expected to store "#00000000"; a removed key would read back as the
        // fallback null and fail.
        assertEquals("#00000000", prefs.getString("pref_theme_key_textcolor", null));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theLandscapePictureIsAskedWiderThanHigh() {
        tap("pref_entry_advanced");
        tap("pref_key_conv_land_bkimage");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("conv_bk_land_image.png", pick.getStringExtra("filename"));
        assertTrue(pick.getIntExtra("width", 0) > pick.getIntExtra("height", 0));
    }

    @Test
    public void theDebugScreenOpensTheDebugSettings() {
        DebugSettingsActivity debug = Robolectric.setupActivity(DebugSettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        DebugSettings fragment = (DebugSettings) debug.getFragmentManager().getFragments().get(0);
        assertTrue(fragment.findPreference("pref_key_is_internal") != null);
    }
}
