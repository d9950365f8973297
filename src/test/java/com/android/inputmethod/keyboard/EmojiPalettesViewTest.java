/*
 * Drives the emoji palette through a hosted keyboard and checks what each tap leaves behind: the
 * editor's text, which view is visible, what the grid's adapter holds, and the intent a card
 * starts. Each test first opens the palette from the Yan Text menu item's emoji button. It then
 * taps grid cells, the alphabet key, category tabs or the card. The host and the three view fields
 * are looked up on the first open and reused for every later open in the same test.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.emoji.EmojiManager;
import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.common.util.AppStoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.KeyboardHost;
import tools.Screens;

/**
 * The emoji palette in the keyboard area, shown from the yan text popup's Emoji button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class EmojiPalettesViewTest {

    /**
     * Null until the first openFromYanText; JUnit makes a new instance per test, so every test
     * builds its own host.
     */
    private KeyboardHost keyboard;
    private View palette;
    private GridView grid;

    /**
     * Screens.newProcess is given the emoji and keyboard-prefs manager classes before any host
     * exists, since the style and recents checks read their state.
     */
    @Before
    public void newProcess() throws Exception {
        Screens.newProcess(EmojiManager.class, KeyboardPrefsManager.class);
    }

    /**
     * Opens the palette and checks that it took the letter keys' place: the switcher reports the
     * palette, the palette is VISIBLE and keyboard_view is GONE. A second call skips the lookups
     * and reopens on the same host.
     */
    private void openFromYanText() throws Exception {
        if (keyboard == null) {
            keyboard = new KeyboardHost();
            palette = keyboard.inputView.findViewById(R.id.emoji_palettes_view);
            grid = palette.findViewById(R.id.emoji_grid);
        }
        keyboard.openMenuItem("Yan Text").findViewById(R.id.bottom_bar_toemoji).performClick();
        assertTrue(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());
        assertEquals(View.VISIBLE, palette.getVisibility());
        assertEquals(View.GONE, keyboard.inputView.findViewById(R.id.keyboard_view).getVisibility());
    }

    /**
     * Builds a fresh cell with no recycled view, so it shows what the adapter renders now, whether
     * or not the grid has laid out children.
     */
    private View emoji(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void aTappedEmojiIsTypedAndIsInTheRecentsTheNextTime() throws Exception {
        openFromYanText();
        // Position and id are both 1, passed with a freshly built cell for that position.
        grid.performItemClick(emoji(1), 1, 1);
        assertEquals("\ud83d\ude02", keyboard.editText.getText().toString());
        assertTrue("kitkat emoji are images", emoji(1) instanceof ImageView);

        // The alphabet button leaves the palette, so the letter keys must be visible again.
        palette.findViewById(R.id.emoji_keyboard_alphabet).performClick();
        assertFalse(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());
        assertEquals(View.VISIBLE, keyboard.inputView.findViewById(R.id.keyboard_view).getVisibility());

        openFromYanText();
        ((ViewGroup) palette.findViewById(R.id.emoji_category_tabs)).getChildAt(0).performClick();
        // Tab 0 is expected to be the recents list; after one tap it holds exactly the emoji typed
        // above.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("\ud83d\ude02", grid.getAdapter().getItem(0));
    }

    @Test
    public void theSuggestedStylesCardOpensItsStorePageAndThenHides() throws Exception {
        openFromYanText();
        View card = palette.findViewById(R.id.emoji_ads_card);
        // The card must be showing on the first open.
        assertEquals("the skin-tone category shows it", View.VISIBLE, card.getVisibility());
        card.performClick();
        // The package id is parsed from the data string of the intent the click started.
        assertEquals("com.emojiplugin.coloremoji.twemoji",
                AppStoreUtils.parsePackageName(KeyboardHost.nextStarted().getDataString()));
        assertEquals(View.GONE, card.getVisibility());
        ((ViewGroup) palette.findViewById(R.id.emoji_category_tabs)).getChildAt(1).performClick();
        // Switching to tab 1 after the click must not bring the card back.
        assertEquals("shown once", View.GONE, card.getVisibility());
    }

    @Test
    public void theDefaultStyleShowsEmojiAsText() throws Exception {
        // The style is set before the palette opens, so the grid builds text cells and emoji(0)
        // can be cast to TextView.
        EmojiManager.getInstance().setStyle("default");
        openFromYanText();
        assertEquals("\ud83d\ude00", ((TextView) emoji(0)).getText().toString());
    }
}
