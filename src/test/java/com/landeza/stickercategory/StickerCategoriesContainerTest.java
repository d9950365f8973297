package com.landeza.stickercategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.app.R;
import com.landeza.model.StickerItem;
import com.landeza.sticker.StickerPageData;

import org.junit.Rule;
import org.junit.Test;
import tools.Screens;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class StickerCategoriesContainerTest {

    @Rule
    public final Screens.LocalServerRule server = new Screens.LocalServerRule();
    private final List<StickerItem> tapped = new ArrayList<>();

    @Test
    public void listsPluginsAndGifCategoriesAndAGifTapReachesTheListener() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        View root = LayoutInflater.from(host).inflate(R.layout.menu_sticker_container, null);
        StickerCategoriesContainer container = root.findViewById(R.id.panel_container);
        container.setStickerCategoriesContainerListener(
                new StickerCategoriesContainer.StickerCategoriesContainerListener() {
                    @Override
                    public void onExit() {
                    }

                    @Override
                    public void onStickerCategoryClick(StickerPageData category) {
                    }

                    @Override
                    public void onStickerItemClick(View v, StickerItem item, boolean isAdd) {
                        tapped.add(item);
                    }
                });
        host.setContentView(root);
        Screens.settle(root, 600);

        assertNotNull("a sticker plugin from the server", Screens.findText(root, "Dogs"));
        TextView dance = Screens.findText(root, "dance");
        assertNotNull("a GIF category from the server", dance);

        ((View) dance.getParent()).performClick();
        Screens.settle(root, 600);
        StickerCategoryGridView gifs = root.findViewById(R.id.gif_grid_view);
        assertEquals(View.VISIBLE, gifs.getVisibility());
        assertEquals(2, gifs.getAdapter().getCount());
        gifs.getChildAt(1).performClick();
        assertEquals("http://media.gifs.example/dance/2_w.gif", tapped.get(0).uri.toString());
    }
}
