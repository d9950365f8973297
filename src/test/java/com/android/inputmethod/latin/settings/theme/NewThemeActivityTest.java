/*
 * Drives the theme store activity through its eight-page pager against the local server rule and
 * checks what each tap leaves behind: the stored theme, font, sound or wallpaper, the dialog
 * shown, or the next started activity. Every test starts the store through start(), which also
 * runs the store's delayed startup work. tapOnTab, clickItem and findList together find a page's
 * list and click a row by its title. storePageOf reads the package name out of the activity that a
 * tap started.
 */
package com.android.inputmethod.latin.settings.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.inputmethod.latin.TestLatinApplication;
import com.android.inputmethod.latin.setup.SetupWizardActivity;
import com.android.keyboard.view.ThemePreviewDialog;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.barley.common.SettingsStore;
import com.lantavel.barley.common.SoundManager;
import com.lantavel.common.remotemodule.ui.themestyle.ConfirmDialog;
import com.lantavel.common.util.AppStoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.common.remotemodule.ui.themestyle.SetupDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import tools.KeyboardHost;
import tools.Screens;

/**
 * The theme store as the launcher starts it: past the splash to its tabs, each tab's items and
 * what a tap on one does, the drawer, the setup dialog and Back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class NewThemeActivityTest {

    /**
     * A fresh rule for each test, so every test that loads lists or images gets answers from the
     * local server.
     */
    @Rule
    public Screens.LocalServerRule server = new Screens.LocalServerRule();

    /**
     * Runs before each test and hands Screens.newProcess the two classes whose stored values the
     * tests read back, such as the current theme id that is checked against "0" after an online
     * tap.
     */
    @Before
    public void newProcess() throws Exception {
        Screens.newProcess(KeyboardPrefsManager.class, SettingsStore.class);
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the paused main looper
     * for ten seconds of clock time then runs work posted with delays in that window; the splash
     * check in theStoreGoesPastItsSplashToItsTabs depends on it.
     */
    private NewThemeActivity start() {
        NewThemeActivity store = Robolectric.buildActivity(NewThemeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return store;
    }

    /**
     * Builds each adapter row fresh with getView(i, null, list) instead of reading laid-out
     * children, so rows that are off screen are found too. The first row holding the title is
     * clicked, with i passed as both the position and the id. An empty adapter or a missing title
     * ends in the AssertionError.
     */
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

    /** Shows the tab at position and taps its item title. */
    private static void tapOnTab(NewThemeActivity store, int position, int pageId, String title)
            throws Exception {
        ((ViewPager) store.findViewById(R.id.content_pager)).setCurrentItem(position);
        // Lets the work posted by the page switch run before the page's view is looked up by its
        // id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup page = (ViewGroup) store.findViewById(pageId);
        clickItem(findList(page), title);
    }

    /**
     * Depth-first search in child order that returns the view itself when it is an AdapterView.
     * Otherwise it returns the first AdapterView found among its descendants, or null for a leaf
     * or a subtree without one.
     */
    private static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads one started
     * activity. A null result means the tap started nothing.
     */
    private static String storePageOf(NewThemeActivity store) {
        Intent started = shadowOf(store).getNextStartedActivity();
        return started == null ? null : AppStoreUtils.parsePackageName(started.getDataString());
    }

    @Test
    public void theStoreGoesPastItsSplashToItsTabs() {
        NewThemeActivity store = start();
        assertEquals(View.GONE, store.findViewById(R.id.splash_container).getVisibility());
        ViewPager pager = (ViewPager) store.findViewById(R.id.content_pager);
        // Page order as the tests below use it: 0 emoji, 1 online themes, 2 local themes, 3
        // no-install themes, 4 fonts, 5 sounds, 6 wallpapers, 7 more apps. The store opens on page
        // 1.
        assertEquals("every page", 8, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aLocalThemeTapAppliesItAndShowsThePreview() throws Exception {
        NewThemeActivity store = start();
        ((ViewPager) store.findViewById(R.id.content_pager)).setCurrentItem(2);
        // There is no idle after the page switch here, because clickItem settles the root before
        // it searches.
        ViewGroup page = (ViewGroup) store.findViewById(R.id.local_theme_fragment);
        clickItem((AdapterView<?>) page.findViewById(R.id.remote_local_ads_list_view), "Night Cyan");
        // The id changes from the "0" that anOnlineThemeNotInstalledOpensItsStorePage still finds
        // after its tap.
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
        // The storage permission is granted before the store starts, so the setup dialog is the
        // latest dialog once startup has run.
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

    @Test
    public void anOnlineThemeNotInstalledOpensItsStorePage() throws Exception {
        NewThemeActivity store = start();
        tapOnTab(store, 1, R.id.online_theme_fragment, "Neon");
        // A theme that is not installed opens its store page and leaves the current theme id at
        // "0".
        assertEquals("com.lantavel.themestudio.neon", storePageOf(store));
        assertEquals("0", KeyboardPrefsManager.getCurrentThemeId(store));
    }

    @Test
    public void anOnlineThemesPreviewComesFromTheLocalServer() throws Exception {
        NewThemeActivity store = start();
        View page = store.findViewById(R.id.online_theme_fragment);
        Screens.settle(page.getRootView(), 1280);
        // The title's parent is the item. Its first child's first child is the preview ImageView,
        // so this depends on the item layout.
        ViewGroup item = (ViewGroup) Screens.findText(page, "Neon").getParent();
        ImageView preview = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(0);
        // The image loader decodes off the main thread and posts the result back. Each round
        // sleeps 20 ms of real time and then runs the posted work, giving up after 200 rounds,
        // about four seconds.
        for (int i = 0; i < 200 && !(preview.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);
        // The disk cache is keyed by the image URL. Its file must match the stub the local server
        // serves byte for byte.
        File cached = ImageLoader.getInstance().getDiskCache().get("http://apis.themes-server.example/img/neon.png");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/img/neon.png")),
                Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void anEmojiPluginNotInstalledOpensItsStorePage() throws Exception {
        NewThemeActivity store = start();
        // Emoji plugins are on page 0, and an uninstalled one opens its store page the same way as
        // an online theme.
        tapOnTab(store, 0, R.id.emoji_fragment, "Wood");
        assertEquals("com.lantavel.themestudio.wood", storePageOf(store));
    }

    @Test
    public void aNoInstallThemeAsksToDownloadIt() throws Exception {
        NewThemeActivity store = start();
        tapOnTab(store, 3, R.id.noinstall_theme_fragment, "Gold");
        ConfirmDialog download = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        assertEquals(store.getString(R.string.download_confirm_dialog_vip_theme_title_text),
                download.titleView.getText().toString());
        // OK starts the download, which ends with the theme stored as installed.
        download.okButton.performClick();
        KeyboardPrefsManager prefs = KeyboardPrefsManager.getInstance(store);
        // Only sleeps and never idles the looper, so the install has to happen off the main
        // thread. The wait is at most 200 × 20 ms.
        for (int i = 0; i < 200 && !prefs.isThemeInstalled("noinstall.gold"); i++) {
            Thread.sleep(20);
        }
        assertTrue("downloaded from the local server", prefs.isThemeInstalled("noinstall.gold"));
    }

    @Test
    public void aFontPickIsStored() throws Exception {
        NewThemeActivity store = start();
        tapOnTab(store, 4, R.id.fonts_fragment, "DejaVuSerif");
        // The font setting holds a path that ends in the font's file name.
        assertTrue(SettingsStore.getInstance(store).getSetting("pref_key_ttffont_select")
                .endsWith("DejaVuSerif.ttf"));
    }

    @Test
    public void aSoundPickIsStoredAndShownAsCurrent() throws Exception {
        NewThemeActivity store = start();
        tapOnTab(store, 5, R.id.sounds_fragment, "Pop");
        // A sound is stored as the package name, a colon and the resource file name.
        assertEquals(store.getPackageName() + ":sound_pop.wav", SoundManager.getSoundPath(store));
        // the current sound's title in the selected colour, the others in the unselected one
        View page = store.findViewById(R.id.sounds_fragment);
        Screens.settle(page.getRootView(), 1280);
        assertEquals(store.getResources().getColor(R.color.remote_theme_item_title_color_selected),
                Screens.findText(page, "Pop").getCurrentTextColor());
        assertEquals(store.getResources().getColor(R.color.remote_theme_item_title_color_unselected),
                Screens.findText(page, "Click").getCurrentTextColor());
    }

    /**
     * Native graphics give real pixels when the keyboard is drawn below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDownloadedWallpaperIsApplied() throws Exception {
        NewThemeActivity store = start();
        // A one-byte entry is put under the tile's thumbnail URL before the tap, which sets up the
        // wallpaper as already downloaded.
        ImageLoader.getInstance().getDiskCache().save(
                "http://apis.themes-server.example/img/wallpaper_stars.png",
                new ByteArrayInputStream(new byte[] { 1 }), null);
        tapOnTab(store, 6, R.id.wall_paper_fragment, "Stars");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(store)
                .getBoolean("pref_key_conv_enable_bkimage", false));
        // The stored URL is the full-size picture, not the thumbnail seeded above.
        assertEquals("http://apis.themes-server.example/img/wallpaper_stars_full.png",
                PreferenceManager.getDefaultSharedPreferences(store).getString("pref_key_wallpaper_url", null));

        // A separate keyboard input view is built after the tap, so it reads the wallpaper
        // settings stored by it.
        View keys = new KeyboardHost().inputView.findViewById(R.id.keyboard_view);
        Screens.settle(keys.getRootView(), 1280);
        Bitmap drawn = Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888);
        keys.draw(new Canvas(drawn));
        // Shifts 0, 8 and 16 check the blue, green and red bytes of the top-left pixel, each
        // within 8 of 0xF0; alpha is not checked. For example, a pixel of 0xFFF4ECF0 passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals("the served picture's light grey behind the keys, in the loader's 16-bit colours",
                    0xF0, (drawn.getPixel(0, 0) >> shift) & 0xFF, 8);
        }
    }

    @Test
    public void aStickerAppNotInstalledOpensItsStorePage() throws Exception {
        NewThemeActivity store = start();
        ((ViewPager) store.findViewById(R.id.content_pager)).setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Page 7's container, found after a two-second idle for the page switch.
        View page = store.findViewById(R.id.more_app_comtainer);
        Screens.settle(page.getRootView(), 1280);
        View download = Screens.findText(page, "Dogs");
        // Climbs from the title to the first ancestor that holds a download_btn, which is the
        // button of the Dogs row.
        while (download.findViewById(R.id.download_btn) == null) {
            download = (View) download.getParent();
        }
        download.findViewById(R.id.download_btn).performClick();
        assertEquals("com.lantavel.sticker.dogs", storePageOf(store));
    }
}
