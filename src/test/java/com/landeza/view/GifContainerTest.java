/*
 * Opens the GIF popup from the keyboard menu over the local server rule. It taps the dance
 * category, finds the grid as the panel container's first child, and checks that tapping the
 * second of its two GIFs types that GIF's link into the field.
 */
package com.landeza.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.android.inputmethod.latin.TestLatinApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.KeyboardHost;
import tools.Screens;

/**
 * The GIF popup of the keyboard's menu, over the local server's categories and search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class GifContainerTest {

    @Rule
    public final Screens.LocalServerRule server = new Screens.LocalServerRule();

    @Test
    public void aCategoryShowsItsGifsAndAGifTapTypesItsLink() throws Exception {
        KeyboardHost keyboard = new KeyboardHost();
        // openMenuItem finds the menu entry by its title, "GIF".
        View popup = keyboard.openMenuItem("GIF");
        Screens.findText(popup, "dance").performClick();
        Screens.settle(popup, 600);
        // The grid is the panel container's first child once the category is settled.
        GridView gifs = (GridView) ((GifContainer) popup.findViewById(
                com.crazystudio.emoji.kitkat.res.R.id.panel_container)).getChildAt(0);
        assertEquals(2, gifs.getAdapter().getCount());
        gifs.getChildAt(1).performClick();
        assertEquals("http://media.gifs.example/dance/2_w.gif", keyboard.editText.getText().toString());
    }
}
