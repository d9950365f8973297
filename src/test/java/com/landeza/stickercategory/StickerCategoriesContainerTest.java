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

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class StickerCategoriesContainerTest {

    private LocalServer server;
    private final List<StickerItem> tapped = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(0, Paths.get("stubs/data"));
        System.setProperty("remote.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("remote.server");
        server.stop();
    }

    private static void settle(View root) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 600);
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
        settle(root);

        assertNotNull("a sticker plugin from the server", findText(root, "Dogs"));
        TextView dance = findText(root, "dance");
        assertNotNull("a GIF category from the server", dance);

        ((View) dance.getParent()).performClick();
        settle(root);
        StickerCategoryGridView gifs = root.findViewById(R.id.gif_grid_view);
        assertEquals(View.VISIBLE, gifs.getVisibility());
        assertEquals(2, gifs.getAdapter().getCount());
        gifs.getChildAt(1).performClick();
        assertEquals("http://media.gifs.example/dance/2_w.gif", tapped.get(0).uri.toString());
    }
}
