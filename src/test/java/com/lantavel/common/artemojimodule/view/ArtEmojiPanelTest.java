package com.lantavel.common.artemojimodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.app.R;
import com.lantavel.common.uimodule.coolviewpager.CoolViewPager;

import org.junit.Test;
import tools.Screens;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class ArtEmojiPanelTest {

    private final List<String> typed = new ArrayList<>();

    /** Builds and opens the panel the way the toolbar menu's art emoji item does. */
    private ArtEmojiPanel open(View[] root) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.setupActivity(Activity.class);
        View container = LayoutInflater.from(context).inflate(R.layout.menu_artemoji_container, null);
        ArtEmojiPanel panel = (ArtEmojiPanel) container.findViewById(R.id.panel_container);
        panel.setListener(new ArtEmojiPanel.PanelListener() {
            @Override
            public void requestClose() {
            }

            @Override
            public void onArtEmojiClick(String emojiStr) {
                typed.add(emojiStr);
            }

            @Override
            public void requestCloseContainer() {
            }
        });
        panel.setInputService(new InputMethodService());
        panel.setAppId(LatinApplication.getArtEmojiId());
        host.setContentView(container);
        panel.attach();
        root[0] = container;
        Screens.settle(container, 600);
        return panel;
    }

    @Test
    public void aTappedArtEmojiIsTypedAndIsInRecentsNextTime() throws Exception {
        View[] root = new View[1];
        ArtEmojiPanel panel = open(root);
        CoolViewPager pager = root[0].findViewById(R.id.art_emoji_panel_pager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull("the Cute tab", Screens.findText(root[0], "Cute"));
        assertEquals("one page a set", 3, pager.getAdapter().getCount());

        TextView item = Screens.findText(root[0], "(◕‿◕✿)");
        ((View) item.getParent()).performClick();
        assertEquals("(◕‿◕✿)", typed.get(0));
        panel.detach();
        panel.destroy();

        open(root);
        pager = root[0].findViewById(R.id.art_emoji_panel_pager);
        pager.setCurrentItem(0, false);
        Screens.settle(root[0], 600);
        assertNotNull("recent page holds the typed art emoji", Screens.findText(root[0], "(◕‿◕✿)"));
    }
}
