/*
 * Lists the emoji styles in EmojiPluginActivity, fed by a local server the rule runs. It then
 * picks two styles by their download buttons and checks the style EmojiManager reports and whether
 * it draws an image for an emoji. Picking "Default" gives no drawable and picking "Kitkat" gives
 * one, so the picked style takes effect at once.
 */
package com.android.inputmethod.latin.settings.moreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.inputmethod.emoji.EmojiManager;
import com.android.inputmethod.latin.TestLatinApplication;
import com.crazystudio.emoji.kitkat.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tools.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class EmojiPluginActivityTest {

    @Rule
    public final Screens.LocalServerRule server = new Screens.LocalServerRule();

    /**
     * Climbs from the view showing the title to the first ancestor that holds a download button,
     * and clicks that button.
     */
    private static void pick(View list, String title) {
        View row = Screens.findText(list, title);
        while (row.findViewById(R.id.download_btn) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.download_btn).performClick();
    }

    @Test
    public void listsTheBuiltInAndServerStylesAndAPickServesThatStylesEmoji() throws Exception {
        EmojiPluginActivity activity = Robolectric.setupActivity(EmojiPluginActivity.class);
        MoreAppListView list = activity.findViewById(R.id.more_app_list);
        // Polls up to 100 times, 20 ms apart, idling the main looper, until at least four items
        // arrive. It ends quietly if they do not, and the assertions below then decide.
        for (int i = 0; i < 100 && list.getItemCount() < 4; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        Screens.settle(root, 4000);
        assertNotNull(Screens.findText(root, "Twitter Emoji"));

        pick(root, "Default");
        assertEquals("default", EmojiManager.getInstance().getStyle());
        // The emoji literal is passed as it stands.
        assertNull("the default style draws no images", EmojiManager.getInstance().getEmojiDrawable("😀"));

        pick(root, "Kitkat");
        assertEquals("kitkat", EmojiManager.getInstance().getStyle());
        assertNotNull("kitkat emoji are images", EmojiManager.getInstance().getEmojiDrawable("😀"));
    }
}
