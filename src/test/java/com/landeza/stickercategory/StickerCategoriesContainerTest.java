/*
 * Opens the keyboard's sticker popup over the local server rule. One test finds a plugin and a GIF
 * category, opens the category's two GIFs and checks that a tap types the GIF's link into the
 * field. The other test points the server property at an offline path and finds the bundled plugin
 * and category instead.
 */
package com.landeza.stickercategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.app.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.KeyboardHost;
import tools.Screens;

/**
 * The sticker popup, opened from the keyboard's toolbar icon, over the local server's lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class StickerCategoriesContainerTest {

    @Rule
    public final Screens.LocalServerRule server = new Screens.LocalServerRule();

    private KeyboardHost keyboard;

    /**
     * Runs after each test, so every test has to assign keyboard.
     */
    @After
    public void closeTheKeyboard() {
        // its sticker popup stops listening to the shared request manager
        keyboard.ime.onDestroy();
    }

    @Test
    public void listsPluginsAndGifCategoriesAndAGifTapTypesItsLink() throws Exception {
        keyboard = new KeyboardHost();
        View popup = keyboard.openPanel(com.crazystudio.emoji.kitkat.res.R.id.tool_bar_item_sticker);
        Screens.settle(popup, 600);

        // Dogs and dance are names served by the local server. The offline test below looks for
        // Cats and hello instead.
        assertNotNull("a sticker plugin from the server", Screens.findText(popup, "Dogs"));
        TextView dance = Screens.findText(popup, "dance");
        assertNotNull("a GIF category from the server", dance);

        ((View) dance.getParent()).performClick();
        Screens.settle(popup, 600);
        StickerCategoryGridView gifs = popup.findViewById(R.id.gif_grid_view);
        assertEquals(View.VISIBLE, gifs.getVisibility());
        // The category holds two GIFs. Tapping child 1 types the second GIF's "_w" link.
        assertEquals(2, gifs.getAdapter().getCount());
        gifs.getChildAt(1).performClick();
        assertEquals("http://media.gifs.example/dance/2_w.gif", keyboard.editText.getText().toString());
    }

    @Test
    public void withoutTheNetworkTheBundledListsAreReadFromTheCache() throws Exception {
        // Changed before the keyboard is built, so the popup's requests use the offline path.
        System.setProperty("remote.server", System.getProperty("remote.server") + "/offline");
        keyboard = new KeyboardHost();
        View popup = keyboard.openPanel(com.crazystudio.emoji.kitkat.res.R.id.tool_bar_item_sticker);
        Screens.settle(popup, 600);

        assertNotNull("the bundled sticker plugin", Screens.findText(popup, "Cats"));
        assertNotNull("a bundled GIF category", Screens.findText(popup, "hello"));
    }
}
