/*
 * Tests the art emoji popup on a full keyboard built by KeyboardHost. The toolbar icon opens the
 * popup on page 1, whose Cute tab and three pages are checked, and tapping an art emoji must type
 * exactly it into the empty editor. The popup is then closed from its bottom bar and reopened from
 * the menu, where page 0 must show the typed emoji as a recent.
 */
package com.lantavel.common.artemojimodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.app.R;
import com.lantavel.common.uimodule.coolviewpager.CoolViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.KeyboardHost;
import tools.Screens;

/**
 * The art emoji popup, opened from the keyboard's toolbar icon and from its menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class ArtEmojiPanelTest {

    @Test
    public void aTappedArtEmojiIsTypedAndIsInRecentsFromTheMenu() throws Exception {
        KeyboardHost keyboard = new KeyboardHost();
        // The toolbar item id comes from the res package's R, while the pager and bottom bar ids
        // come from the app package's R.
        View popup = keyboard.openPanel(com.crazystudio.emoji.kitkat.res.R.id.tool_bar_item_artemoji);
        Screens.settle(popup, 600);
        CoolViewPager pager = popup.findViewById(R.id.art_emoji_panel_pager);
        // The popup opens on page 1, not on the recent page at index 0.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull("the Cute tab", Screens.findText(popup, "Cute"));
        assertEquals("one page a set", 3, pager.getAdapter().getCount());
        ((View) Screens.findText(popup, "(◕‿◕✿)").getParent()).performClick();
        assertEquals("(◕‿◕✿)", keyboard.editText.getText().toString());

        popup.findViewById(R.id.bottom_bar_tokeyborad).performClick();
        popup = keyboard.openMenuItem("Art Emoji");
        pager = popup.findViewById(R.id.art_emoji_panel_pager);
        // Jumps to page 0 without a scroll animation; the settle that follows lets the recents
        // load and lay out.
        pager.setCurrentItem(0, false);
        Screens.settle(popup, 600);
        assertNotNull("the recent page holds the typed art emoji", Screens.findText(popup, "(◕‿◕✿)"));
    }
}
