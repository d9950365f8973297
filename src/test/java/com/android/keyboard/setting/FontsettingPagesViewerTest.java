/*
 * Checks the font settings screen's second page. A tap on its button starts a folder scan, and the
 * scan activity is then built by hand from the intent that was started. When the scan finishes,
 * the page's grid lists the font files of the folder, and tapping a font stores its path.
 */
package com.android.keyboard.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.inputmethod.latin.TestLatinApplication;
import com.android.keyboard.scanfonts.ScanTtfFontsDialog;
import com.crazystudio.emoji.kitkat.R;

import org.junit.Test;
import tools.Screens;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class FontsettingPagesViewerTest {

    @Test
    public void theScanListsTheFontsOfAFolderAndAPickIsStored() throws Exception {
        // Two font files with differently cased extensions and one text file. The count of 2
        // checked below shows the scan takes .ttf and .OTF and skips .txt.
        File folder = new File(Environment.getExternalStorageDirectory(), "MyFonts");
        folder.mkdirs();
        for (String name : new String[] {"Alpha.ttf", "Beta.OTF", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Each file holds one byte, so the contents are never read as real fonts.
                out.write(1);
            }
        }

        FontsettingPagesViewer page = Robolectric.setupActivity(FontsettingPagesViewer.class);
        View root = page.getWindow().getDecorView();
        Screens.settle(root, 1280);
        ViewPager pager = page.findViewById(R.id.theme_viewpager);
        // Page 1 is the page that scans the card.
        pager.setCurrentItem(1, false);
        Screens.settle(root, 1280);
        // Takes the pager's second child as that page, so child order must match page order.
        View sdcardPage = pager.getChildAt(1);
        sdcardPage.findViewById(R.id.moreonlinefont).performClick();

        Intent scan = null;
        // Drains every activity the application started and keeps the last scan request whose
        // scantype is not "simple".
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (ScanTtfFontsDialog.class.getName().equals(started.getComponent().getClassName())
                    && !"simple".equals(started.getStringExtra("scantype"))) {
                scan = started;
            }
        }
        assertNotNull(scan);
        // A started activity is only recorded, so the scan screen is built from its intent to make
        // it run.
        ActivityController<ScanTtfFontsDialog> dialog = Robolectric.buildActivity(ScanTtfFontsDialog.class, scan).setup();
        // The scan finishes off the main thread. Each round sleeps 20 ms and runs posted work, up
        // to 100 rounds.
        for (int i = 0; i < 100 && !dialog.get().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(dialog.get().isFinishing());
        Screens.settle(root, 1280);

        GridView fonts = sdcardPage.findViewById(R.id.gridview);
        assertEquals(2, fonts.getAdapter().getCount());
        // Grid order is not fixed, which is why either font path is accepted below.
        fonts.performItemClick(fonts.getChildAt(0), 0, 0);
        String picked = PreferenceManager.getDefaultSharedPreferences(page)
                .getString("pref_key_ttffont_select", "");
        assertTrue(picked, picked.endsWith("/MyFonts/Alpha.ttf") || picked.endsWith("/MyFonts/Beta.OTF"));
    }
}
