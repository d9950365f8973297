/*
 * Builds the keyboard's input view over a test editor through KeyboardHost and drives it as a user
 * would. Toolbar icons open panels, and keys are tapped with touch events at centres computed from
 * the letters layout resource. Results are read from the editor's text, the key events sent to it,
 * the intents started and the pixels drawn. Every test starts from a new host whose editor holds
 * "abc" with the cursor at 0, so anything committed lands in front of "abc". keyCenter is shared
 * by tap and drawnColors, and layout gives rebuilt key views the old size so those centres still
 * fit.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.SeekBar;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.theme.NewThemeActivity;
import com.android.keyboard.setting.ThemeColorPagesViewer;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import tools.KeyboardHost;
import tools.Screens;

/**
 * The keyboard's input view as LatinIME builds it, over a test editor: the toolbar's icons open
 * their panels, and the panels act on the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLatinApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatinIMETest {

    private KeyboardHost keyboard;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess(KeyboardPrefsManager.class);
        keyboard = new KeyboardHost();
        // With the cursor at 0, a commit of "copied" reads back as "copied" + "abc" = "copiedabc".
        keyboard.editText.setText("abc");
        keyboard.editText.setSelection(0);
    }

    @Test
    public void theInputViewIsTheToolbarOverTheKeyboardAreaAndFinishingInputClosesAPanel() {
        ViewGroup toolBar = (ViewGroup) keyboard.inputView.getToolBar();
        // The toolbar is expected to hold exactly eight children, the first being the menu icon.
        assertEquals("one icon a panel", 8, toolBar.getChildCount());
        assertEquals(R.id.tool_bar_item_menu, toolBar.getChildAt(0).getId());
        assertNotNull(keyboard.inputView.findViewById(R.id.keyboard_area));

        assertNotNull(keyboard.openPanel(R.id.tool_bar_item_cursor));
        // Opening the cursor panel is expected to pause suggestions; finishing the input view must
        // close the popup and resume them.
        assertTrue(keyboard.ime.isSuggestPaused());
        keyboard.ime.onFinishInputView(true);
        assertNull(KeyboardHost.latestPopup());
        assertFalse(keyboard.ime.isSuggestPaused());
    }

    @Test
    public void theEditPadsArrowReachesTheEditor() {
        View pad = keyboard.openPanel(R.id.tool_bar_item_cursor);
        pad.findViewById(R.id.key_right).performClick();
        // sentKeys records key events sent to the editor; one tap on the right arrow must give
        // exactly one DPAD_RIGHT.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_RIGHT), keyboard.sentKeys);
    }

    @Test
    public void aClipTapCommitsItsText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        View clips = keyboard.openPanel(R.id.tool_bar_item_clip);
        // The clip is set after the panel opened, and idling the main looper runs whatever that
        // change posted before the grid is read.
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "copied"));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) clips.findViewById(R.id.ClipGridView);
        // Clicking cell 0 commits the clip's text at the cursor, in front of "abc".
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
        // A second nextStarted returns null, so the theme icon started exactly one screen.
        assertNull("started once", KeyboardHost.nextStarted());
        // hideRequests is compared before and after the close icon, so only that tap's hide
        // request is counted.
        int hides = keyboard.ime.hideRequests;
        keyboard.openPanel(R.id.tool_bar_item_close);
        assertEquals(hides + 1, keyboard.ime.hideRequests);
    }

    @Test
    public void theSearchIconHidesWhenTheOnlineConfigSaysSo() {
        // A new input view is created after the parameter is set, because the one from setUp was
        // built before it. The finally block restores the parameter so other tests see the search
        // icon.
        MobclickAgent.setConfigParams("menu_show_yahoo_search", "false");
        try {
            InputView view = (InputView) keyboard.ime.onCreateInputView();
            ViewGroup search = (ViewGroup) view.findViewById(R.id.tool_bar_item_search);
            assertEquals(View.GONE, search.getChildAt(0).getVisibility());
        } finally {
            MobclickAgent.setConfigParams("menu_show_yahoo_search", "");
        }
    }

    /** The middle of the letters layout's key name, placed by the widths the layout gives. */
    private static float[] keyCenter(View keys, String name) {
        String[] rows = keys.getResources().getStringArray(R.array.keyboard_letters);
        for (int i = 0; i < rows.length; i++) {
            // units counts width units across the row: every key is 1 wide and "space" is 4.
            // before keeps the unit offset of the last key with the name, or -1 if none matches.
            int units = 0;
            int before = -1;
            for (String key : rows[i].split(" ")) {
                before = key.equals(name) ? units : before;
                units += key.equals("space") ? 4 : 1;
            }
            if (before >= 0) {
                // For example, in a row "a space b" the key b has before = 1 + 4 = 5 and units =
                // 6, so x = width × 5.5 / 6. Rows share the height evenly, so row i is centred at
                // height × (i + 0.5) / rows.
                return new float[] {keys.getWidth() * (before + 0.5f) / units,
                        keys.getHeight() * (i + 0.5f) / rows.length};
            }
        }
        // No row of the layout holds the name.
        throw new AssertionError(name);
    }

    private static void tap(View keys, String... names) {
        for (String name : names) {
            float[] at = keyCenter(keys, name);
            // Down and up share one point and time. Idling after each key runs posted work before
            // the next key, so the order of taps holds.
            long now = SystemClock.uptimeMillis();
            keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0], at[1], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tappedKeysTypeWithShiftAndDelete() {
        View keys = keyboard.inputView.findViewById(R.id.keyboard_view);
        // Shift capitalises only the next letter ("H", then "i"), and delete removes the doubled
        // "r". The result "Hi there" sits in front of "abc".
        tap(keys, "shift", "h", "i", "space", "t", "h", "e", "r", "r", "delete", "e");
        assertEquals("Hi thereabc", keyboard.editText.getText().toString());
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL), keyboard.sentKeys);
    }

    /**
     * Measures the view with exact sizes, lays it out at the origin and idles, so children and
     * sizes exist before they are read or drawn.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterTypesANewlineOrPerformsTheEditorsActionAndSwitchShowsTheSymbols() {
        View keys = keyboard.inputView.findViewById(R.id.keyboard_view);
        // With no editor action set, enter commits a newline at the cursor.
        tap(keys, "enter");
        assertEquals("\nabc", keyboard.editText.getText().toString());

        // A one-element array lets the lambda record the action id it receives.
        final int[] action = {EditorInfo.IME_ACTION_NONE};
        keyboard.editText.setOnEditorActionListener((view, actionId, event) -> {
            action[0] = actionId;
            return true;
        });
        // Setting a search action on the current EditorInfo makes enter perform that action, and
        // the text stays unchanged.
        keyboard.ime.getCurrentInputEditorInfo().imeOptions = EditorInfo.IME_ACTION_SEARCH;
        tap(keys, "enter");
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action[0]);
        assertEquals("\nabc", keyboard.editText.getText().toString());

        // keyCenter still reads the letters layout, so "q" here is the position where q sits. On
        // the symbols layout, that position types "1" after the newline.
        tap(keys, "switch", "q");
        assertEquals("the symbols' first key", "\n1abc", keyboard.editText.getText().toString());
    }

    /** The colours the keyboard draws at its top left corner (between keys) and inside its "q" key. */
    private static int[] drawnColors(View keys) {
        // Draws the view into an ARGB bitmap. The second pixel is taken at half of q's centre
        // coordinates, between the corner and that centre.
        Bitmap bitmap = Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888);
        keys.draw(new Canvas(bitmap));
        float[] q = keyCenter(keys, "q");
        return new int[] {bitmap.getPixel(0, 0), bitmap.getPixel((int) q[0] / 2, (int) q[1] / 2)};
    }

    @Test
    public void aColourThemeFromTheColourPageColoursTheKeyboard() {
        View keys = keyboard.inputView.findViewById(R.id.keyboard_view);
        // Colours are compared as ARGB ints; index 0 is the background at the corner and index 1
        // is the key.
        assertEquals("style 0's keyboard", 0xFF263238, drawnColors(keys)[0]);
        assertEquals("style 0's key", 0xFF455A64, drawnColors(keys)[1]);

        ThemeColorPagesViewer page = Robolectric.setupActivity(ThemeColorPagesViewer.class);
        // The colour page is laid out at 720×1280 so its grid has children before getChildAt(1) is
        // clicked.
        layout(page.getWindow().getDecorView(), 720, 1280);
        GridView colors = page.findViewById(R.id.theme_viewpager).findViewById(R.id.gridview);
        colors.performItemClick(colors.getChildAt(1), 1, 1);

        // the keyboard shows again: it sees the theme changed and builds its keys anew
        keyboard.ime.onStartInputView(keyboard.ime.getCurrentInputEditorInfo(), false);
        // The switcher returns a rebuilt input view, which is laid out at the old key view's size
        // so keyCenter and the pixels line up.
        View newKeys = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.keyboard_view);
        layout(newKeys, keys.getWidth(), keys.getHeight());
        assertEquals("Pink's keyboard", 0xFFF7B7D3, drawnColors(newKeys)[0]);
        assertEquals("its keys keep the style", 0xFF455A64, drawnColors(newKeys)[1]);

        // the advanced tab's key background colour takes the keys' place of the style
        ViewPager pager = page.findViewById(R.id.theme_viewpager);
        // Switches pages without animation and lays out again, so the second page's grid has
        // children to click.
        pager.setCurrentItem(1, false);
        layout(page.getWindow().getDecorView(), 720, 1280);
        GridView adv = (GridView) pager.getChildAt(1).findViewById(R.id.gridview);
        adv.performItemClick(adv.getChildAt(1), 1, 1);
        // The picker dialog's alpha and red bars at 255 with green and blue at 0 give 0xFFFF0000,
        // the key colour checked below.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.AlphaSeekBar)).setProgress(255);
        ((SeekBar) picker.findViewById(R.id.RedSeekBar)).setProgress(255);
        ((SeekBar) picker.findViewById(R.id.GreenSeekBar)).setProgress(0);
        ((SeekBar) picker.findViewById(R.id.BlueSeekBar)).setProgress(0);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the choice take effect before the input view is
        // started again.
        shadowOf(Looper.getMainLooper()).idle();
        keyboard.ime.onStartInputView(keyboard.ime.getCurrentInputEditorInfo(), false);
        newKeys = KeyboardSwitcher.getInstance().getInputView().findViewById(R.id.keyboard_view);
        layout(newKeys, keys.getWidth(), keys.getHeight());
        assertEquals(0xFFFF0000, drawnColors(newKeys)[1]);
    }
}
