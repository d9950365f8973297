/*
 * Drives the colour theme screen. On the first page, a colour theme writes its colours, turns off
 * both wallpaper settings and shows a preview. Item 0 opens a colour wheel whose OK stores the
 * colour in its fields. On the second page, an advanced colour opens a slider dialog that stores
 * its ARGB value as a hex string.
 */
package com.android.keyboard.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class ThemeColorPagesViewerTest {

    /**
     * Lays the window out at an exact 720×1280 and then runs posted work. Grid children exist only
     * after layout, and the taps below rely on getChildAt.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aColorThemeIsAppliedAndAnAdvancedColorIsPickedAndStored() {
        ThemeColorPagesViewer page = Robolectric.setupActivity(ThemeColorPagesViewer.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(page);
        View root = page.getWindow().getDecorView();
        layout(root);

        // Both wallpaper settings are turned on before the tap, so the false results below come
        // from the colour theme.
        prefs.edit().putBoolean("pref_key_conv_enable_bkimage", true)
                .putBoolean("pref_key_conv_land_enable_bkimage", true).commit();
        GridView colors = page.findViewById(R.id.theme_viewpager).findViewById(R.id.gridview);
        colors.performItemClick(colors.getChildAt(1), 1, 1);
        // The defaults "" and "#00000000" make the checks fail when nothing was written.
        String theme = prefs.getString("pref_theme_color_name", "");
        assertNotEquals("", theme);
        assertNotEquals("#00000000", prefs.getString("pref_theme_keyboard_bg", "#00000000"));
        // a colour theme takes the place of both wallpapers, and the preview shows with its try field
        assertFalse(prefs.getBoolean("pref_key_conv_enable_bkimage", true));
        assertFalse(prefs.getBoolean("pref_key_conv_land_enable_bkimage", true));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(preview.findViewById(R.id.tpd_try_theme_edit));
        preview.dismiss();

        // "Custom Color" opens the colour wheel: OK keeps the white its fields show, or the colour typed in
        colors.performItemClick(colors.getChildAt(0), 0, 0);
        // OK with the fields left as shown stores white, 0xFFFFFFFF.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFFFFFF, ThemeColorPagesViewer.getColorPref(page, "pref_theme_keyboard_bg"));
        colors.performItemClick(colors.getChildAt(0), 0, 0);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) wheel.findViewById(R.id.r)).setText("0");
        ((android.widget.EditText) wheel.findViewById(R.id.g)).setText("0");
        ((android.widget.EditText) wheel.findViewById(R.id.b)).setText("255");
        // R 0, G 0 and B 255 at full alpha store 0xFF0000FF.
        wheel.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF0000FF, ThemeColorPagesViewer.getColorPref(page, "pref_theme_keyboard_bg"));

        // the second tab: the advanced colors, each opening the slider picker
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.theme_viewpager);
        pager.setCurrentItem(1, false);
        layout(root);
        // The pager's second child is the advanced page, laid out again after the switch.
        GridView adv = (GridView) pager.getChildAt(1).findViewById(R.id.gridview);
        adv.performItemClick(adv.getChildAt(1), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((SeekBar) dialog.findViewById(R.id.AlphaSeekBar)).setProgress(255);
        ((SeekBar) dialog.findViewById(R.id.RedSeekBar)).setProgress(255);
        ((SeekBar) dialog.findViewById(R.id.GreenSeekBar)).setProgress(0);
        ((SeekBar) dialog.findViewById(R.id.BlueSeekBar)).setProgress(0);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Alpha 255, red 255, green 0 and blue 0 are stored as lowercase "#ffff0000", with alpha
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#ffff0000", prefs.getString("pref_theme_key_background_color", ""));
    }
}
