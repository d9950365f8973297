package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.theme.NewThemeActivity;
import com.crazystudio.emoji.kitkat.res.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import tools.KeyboardHost;

/**
 * The keyboard's input view as LatinIME builds it, over a test editor: the toolbar's icons open
 * their panels, and the panels act on the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class LatinIMETest {

    private KeyboardHost keyboard;

    @Before
    public void setUp() {
        keyboard = new KeyboardHost();
        keyboard.editText.setText("abc");
        keyboard.editText.setSelection(0);
    }

    @Test
    public void theInputViewIsTheToolbarOverTheKeyboardAreaAndFinishingInputClosesAPanel() {
        ViewGroup toolBar = (ViewGroup) keyboard.inputView.getToolBar();
        assertEquals("one icon a panel", 8, toolBar.getChildCount());
        assertEquals(R.id.tool_bar_item_menu, toolBar.getChildAt(0).getId());
        assertNotNull(keyboard.inputView.findViewById(R.id.keyboard_area));

        assertNotNull(keyboard.openPanel(R.id.tool_bar_item_cursor));
        assertTrue(keyboard.ime.isSuggestPaused());
        keyboard.ime.onFinishInputView(true);
        assertNull(KeyboardHost.latestPopup());
        assertFalse(keyboard.ime.isSuggestPaused());
    }

    @Test
    public void theEditPadsArrowReachesTheEditor() {
        View pad = keyboard.openPanel(R.id.tool_bar_item_cursor);
        pad.findViewById(R.id.key_right).performClick();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_RIGHT), keyboard.sentKeys);
    }

    @Test
    public void aClipTapCommitsItsText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        View clips = keyboard.openPanel(R.id.tool_bar_item_clip);
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "copied"));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) clips.findViewById(R.id.ClipGridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("copiedabc", keyboard.editText.getText().toString());
    }

    @Test
    public void aMenuItemStartsItsScreen() throws Exception {
        keyboard.openMenuItem("Settings");
        assertEquals(SettingsActivity.class.getName(),
                KeyboardHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theThemeIconStartsTheStoreOnceAndCloseHidesTheKeyboard() {
        keyboard.openPanel(R.id.tool_bar_item_theme);
        assertEquals(NewThemeActivity.class.getName(),
                KeyboardHost.nextStarted().getComponent().getClassName());
        assertNull("started once", KeyboardHost.nextStarted());
        int hides = keyboard.ime.hideRequests;
        keyboard.openPanel(R.id.tool_bar_item_close);
        assertEquals(hides + 1, keyboard.ime.hideRequests);
    }

    @Test
    public void theSearchIconHidesWhenTheOnlineConfigSaysSo() {
        MobclickAgent.setConfigParams("menu_show_yahoo_search", "false");
        try {
            InputView view = (InputView) keyboard.ime.onCreateInputView();
            ViewGroup search = (ViewGroup) view.findViewById(R.id.tool_bar_item_search);
            assertEquals(View.GONE, search.getChildAt(0).getVisibility());
        } finally {
            MobclickAgent.setConfigParams("menu_show_yahoo_search", "");
        }
    }
}
