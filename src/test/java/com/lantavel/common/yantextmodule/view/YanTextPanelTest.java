/*
 * Tests the yan text and funny magic popups on a full keyboard built by KeyboardHost. Both tests
 * share one helper: it opens the popup from the menu, checks that it starts on page 1 with the
 * named tab, taps the text and expects exactly that text in the editor. It then closes the popup
 * from its bottom bar, reopens it and expects the text on page 0, the recent page.
 */
package com.lantavel.common.yantextmodule.view;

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
 * The yan text and funny magic popups, opened from the keyboard's toolbar menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class YanTextPanelTest {

    /** Opens the popup from the menu, taps text and opens the popup again on its recent page. */
    private static void typeAndFindInRecents(String menuItem, String tab, String text)
            throws Exception {
        // A new IME, test editor and host activity for each call, so the editor starts empty and
        // the final text equals the tapped one.
        KeyboardHost keyboard = new KeyboardHost();
        View popup = keyboard.openMenuItem(menuItem);
        CoolViewPager pager = popup.findViewById(R.id.yantext_pager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull("the " + tab + " tab", Screens.findText(popup, tab));
        // The text view itself is clicked, unlike the art emoji test, which clicks the text's
        // parent.
        Screens.findText(popup, text).performClick();
        assertEquals(text, keyboard.editText.getText().toString());

        // Closes the popup from its bottom bar before the menu is used again.
        popup.findViewById(R.id.bottom_bar_tokeyborad).performClick();
        popup = keyboard.openMenuItem(menuItem);
        pager = popup.findViewById(R.id.yantext_pager);
        // Page 0 is the recent page; jumping without animation and settling lets it load the
        // tapped text.
        pager.setCurrentItem(0, false);
        Screens.settle(popup, 600);
        assertNotNull("the recent page holds the typed text", Screens.findText(popup, text));
    }

    @Test
    public void aTappedYanTextIsTypedAndComesBackInRecents() throws Exception {
        typeAndFindInRecents("Yan Text", "Happy", "(^o^)");
    }

    @Test
    public void aTappedFunnyMagicIsTypedAndComesBackInRecents() throws Exception {
        typeAndFindInRecents("Funny Magic", "Animals", "ʕ•ᴥ•ʔ");
    }
}
