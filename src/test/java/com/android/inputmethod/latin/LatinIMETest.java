package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.theme.NewThemeActivity;
import com.crazystudio.emoji.kitkat.res.R;

import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tools.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The keyboard's input view as LatinIME builds it, over a test editor: the toolbar's icons open
 * their panels, and the panels act on the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
public class LatinIMETest {

    /** LatinIME bound to the test editor; hiding the window is counted. */
    public static class EditorIme extends LatinIME {
        InputConnection editor;
        int hideRequests;

        @Override
        public InputConnection getCurrentInputConnection() {
            return editor;
        }

        @Override
        public void requestHideSelf(int flags) {
            hideRequests++;
            super.requestHideSelf(flags);
        }
    }

    private EditorIme ime;
    private InputView inputView;
    private EditText editText;
    private final List<Integer> sentKeys = new ArrayList<>();

    @Before
    public void setUp() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ime = Robolectric.buildService(EditorIme.class).create().get();
        inputView = (InputView) ime.onCreateInputView();
        editText = new EditText(host);
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(editText);
        root.addView(inputView);
        host.setContentView(root);
        editText.setText("abc");
        editText.setSelection(0);
        ime.editor = new InputConnectionWrapper(editText.onCreateInputConnection(new EditorInfo()), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                sentKeys.add(event.getKeyCode());
                return super.sendKeyEvent(event);
            }
        };
        ime.onStartInputView(new EditorInfo(), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openPanel(int itemId) {
        ViewGroup item = (ViewGroup) inputView.findViewById(itemId);
        item.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theInputViewIsTheToolbarOverTheKeyboardAreaAndFinishingInputClosesAPanel() {
        ViewGroup toolBar = (ViewGroup) inputView.getToolBar();
        assertEquals("one icon a panel", 8, toolBar.getChildCount());
        assertEquals(R.id.tool_bar_item_menu, toolBar.getChildAt(0).getId());
        assertNotNull(inputView.findViewById(R.id.keyboard_area));

        assertNotNull(openPanel(R.id.tool_bar_item_cursor));
        assertTrue(ime.isSuggestPaused());
        ime.onFinishInputView(true);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(ime.isSuggestPaused());
    }

    @Test
    public void theEditPadsArrowReachesTheEditor() {
        View pad = openPanel(R.id.tool_bar_item_cursor);
        pad.findViewById(R.id.key_right).performClick();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_RIGHT), sentKeys);
    }

    @Test
    public void aClipTapCommitsItsText() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        View clips = openPanel(R.id.tool_bar_item_clip);
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "copied"));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) clips.findViewById(R.id.ClipGridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("copiedabc", editText.getText().toString());
    }

    @Test
    public void aMenuItemStartsItsScreen() throws Exception {
        View menu = openPanel(R.id.tool_bar_item_menu);
        Screens.settle(menu, 600);
        View settings = Screens.findText(menu, "Settings");
        while (!settings.hasOnClickListeners()) {
            settings = (View) settings.getParent();
        }
        settings.performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theThemeIconStartsTheStoreOnceAndCloseHidesTheKeyboard() {
        openPanel(R.id.tool_bar_item_theme);
        assertEquals(NewThemeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull("started once", nextStarted());
        int hides = ime.hideRequests;
        openPanel(R.id.tool_bar_item_close);
        assertEquals(hides + 1, ime.hideRequests);
    }

    @Test
    public void theSearchIconHidesWhenTheOnlineConfigSaysSo() {
        MobclickAgent.setConfigParams("menu_show_yahoo_search", "false");
        try {
            InputView view = (InputView) ime.onCreateInputView();
            ViewGroup search = (ViewGroup) view.findViewById(R.id.tool_bar_item_search);
            assertEquals(View.GONE, search.getChildAt(0).getVisibility());
        } finally {
            MobclickAgent.setConfigParams("menu_show_yahoo_search", "");
        }
    }
}
