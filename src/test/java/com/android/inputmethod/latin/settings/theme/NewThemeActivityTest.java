package com.android.inputmethod.latin.settings.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.inputmethod.latin.TestLatinApplication;
import com.android.inputmethod.latin.setup.SetupWizardActivity;
import com.android.keyboard.view.ThemePreviewDialog;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.common.remotemodule.ui.themestyle.SetupDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import tools.Screens;

/**
 * The theme store as the launcher starts it: past the splash to its tabs, the local themes, the
 * drawer, the setup dialog and Back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class NewThemeActivityTest {

    @Rule
    public Screens.LocalServerRule server = new Screens.LocalServerRule();

    private NewThemeActivity start() {
        NewThemeActivity store = Robolectric.buildActivity(NewThemeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return store;
    }

    private static void clickItem(AdapterView<?> list, String title) throws Exception {
        Screens.settle(list.getRootView(), 1280);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (Screens.findText(item, title) != null) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void theStoreGoesPastItsSplashToItsTabs() {
        NewThemeActivity store = start();
        assertEquals(View.GONE, store.findViewById(R.id.splash_container).getVisibility());
        ViewPager pager = (ViewPager) store.findViewById(R.id.content_pager);
        assertEquals("every page", 8, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aLocalThemeTapAppliesItAndShowsThePreview() throws Exception {
        NewThemeActivity store = start();
        ((ViewPager) store.findViewById(R.id.content_pager)).setCurrentItem(2);
        ViewGroup page = (ViewGroup) store.findViewById(R.id.local_theme_fragment);
        clickItem((AdapterView<?>) page.findViewById(R.id.remote_local_ads_list_view), "Night Cyan");
        assertEquals("1", KeyboardPrefsManager.getCurrentThemeId(store));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ThemePreviewDialog && preview.isShowing());
    }

    @Test
    public void aDrawerRowStartsItsScreen() throws Exception {
        NewThemeActivity store = start();
        clickItem((ListView) store.findViewById(R.id.drawer_item_list_view), "Fonts");
        assertEquals(InternalFontActivity.class.getName(), shadowOf(store).getNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void theSetupDialogOffersTheWizardWhileTheKeyboardIsNotInUse() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewThemeActivity store = start();
        SetupDialog setup = (SetupDialog) ShadowDialog.getLatestDialog();
        assertTrue(setup.isShowing());
        setup.okButton.performClick();
        assertEquals(SetupWizardActivity.class.getName(), shadowOf(store).getNextStartedActivity()
                .getComponent().getClassName());
    }

    @Test
    public void backLeavesTheStoreWithoutAnExitAd() {
        NewThemeActivity store = start();
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }
}
