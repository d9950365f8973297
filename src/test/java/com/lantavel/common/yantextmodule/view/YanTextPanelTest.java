package com.lantavel.common.yantextmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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
public class YanTextPanelTest {

    private final List<String> typed = new ArrayList<>();

    /** Builds and opens the panel the way the toolbar menu's yan text item does. */
    private YanTextPanel open(View[] root) {
        Context context = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.setupActivity(Activity.class);
        View container = LayoutInflater.from(context).inflate(R.layout.menu_yantext_container, null);
        YanTextPanel panel = (YanTextPanel) container.findViewById(R.id.panel_container);
        panel.setup(720, R.array.yantext_internal_list, "com.lantavel.yantext",
                LatinApplication.getYanTextId(), "yan_text",
                context.getResources().getDimension(R.dimen.yantext_size));
        panel.setYanTextPanelListener(new YanTextPanel.PanelListener() {
            @Override
            public void requestCloseContainer() {
            }

            @Override
            public void itemOnClickListener(String text) {
                typed.add(text);
            }
        });
        host.setContentView(container);
        panel.resume();
        container.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 720, 600);
        root[0] = container;
        return panel;
    }

    @Test
    public void aTappedTextIsTypedAndComesBackInRecents() throws Exception {
        View[] root = new View[1];
        YanTextPanel panel = open(root);
        Screens.settle(root[0], 600);
        CoolViewPager pager = root[0].findViewById(R.id.yantext_pager);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull("the Happy tab", Screens.findText(root[0], "Happy"));

        TextView item = Screens.findText(root[0], "(^o^)");
        assertNotNull("pages: " + pager.getChildCount(), item);
        item.performClick();
        assertEquals("(^o^)", typed.get(0));
        panel.release();
        panel.destroy();

        YanTextPanel again = open(root);
        Screens.settle(root[0], 600);
        pager = root[0].findViewById(R.id.yantext_pager);
        pager.setCurrentItem(0, false);
        Screens.settle(root[0], 600);
        assertTrue("recent page holds the typed text", Screens.findText(root[0], "(^o^)") != null);
        again.destroy();
    }
}
