/*
 * Opens the internal font list on its own, lays it out and finds its list. Tapping the second of
 * its two fonts stores that font's string as the selected font and shows a preview dialog.
 */
package com.lantavel.barley.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.inputmethod.latin.TestLatinApplication;
import com.android.inputmethod.latin.settings.theme.InternalFontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class FontActivityTest {

    /**
     * Depth-first in child order. It returns the view itself when it is a ListView, otherwise the
     * first ListView among its descendants, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheAppsFontsAndAPickIsStoredAndPreviewed() {
        // the theme store's drawer starts this one
        InternalFontActivity screen = Robolectric.setupActivity(InternalFontActivity.class);
        View root = screen.getWindow().getDecorView();
        // An exact 720×1280 layout followed by an idle gives the list children, so getChildAt(1)
        // works.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();

        ListView fonts = findList(root);
        assertEquals(2, fonts.getAdapter().getCount());
        // The adapter item is the stored value itself, so it is read before the tap and compared
        // after it.
        String font = (String) fonts.getAdapter().getItem(1);
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        assertEquals(font, PreferenceManager.getDefaultSharedPreferences(screen)
                .getString("pref_key_ttffont_select", ""));
        // Internal fonts are stored as the package name followed by ":fonts/", unlike the scanned
        // fonts, which are stored as file paths.
        assertTrue(font.startsWith(screen.getPackageName() + ":fonts/"));
        // The pick also shows a dialog, checked here as the latest one.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
