/*
 * Checks the state the test application leaves once it has started. It reads the fixed ids
 * LatinApplication reports and its debug flag. It checks that the image loader and Fresco are
 * initialised. It also checks the auto_cap default written to the default shared preferences.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class LatinApplicationTest {

    @Test
    public void startsWithTheManifestIdsAndLibraries() {
        assertEquals("com.crazystudio.emoji.kitkat", LatinApplication.getPkgName());
        assertEquals("kitkat_keyboard", LatinApplication.getAppId());
        assertEquals("kitkat_theme", LatinApplication.getThemeId());
        assertEquals("kitkat_yantext", LatinApplication.getYanTextId());
        assertEquals("kitkat_hot_app", LatinApplication.getHotAppId());
        assertTrue(LatinApplication.isDebugBuild());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Fresco.hasBeenInitialized());
        // the auto_cap default comes from the manifest's meta-data
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("auto_cap", false));
    }
}
