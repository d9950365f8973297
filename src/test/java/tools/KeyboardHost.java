package tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.crazystudio.emoji.kitkat.res.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard as LatinIME builds it, under a test editor in one window: its toolbar's icons and
 * menu items are clicked as a user would, and what reaches the editor is kept.
 */
public class KeyboardHost {

    /** LatinIME bound to the test editor; hiding the window is counted. */
    public static class EditorIme extends LatinIME {
        InputConnection editor;
        EditorInfo editorInfo;
        public int hideRequests;

        @Override
        public InputConnection getCurrentInputConnection() {
            return editor;
        }

        @Override
        public EditorInfo getCurrentInputEditorInfo() {
            return editorInfo;
        }

        @Override
        public void requestHideSelf(int flags) {
            hideRequests++;
            super.requestHideSelf(flags);
        }
    }

    public final EditorIme ime;
    public final InputView inputView;
    public final EditText editText;
    /** The key codes the keyboard sent to the editor. */
    public final List<Integer> sentKeys = new ArrayList<>();

    public KeyboardHost() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ime = Robolectric.buildService(EditorIme.class).create().get();
        inputView = (InputView) ime.onCreateInputView();
        editText = new EditText(host);
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(editText);
        root.addView(inputView);
        host.setContentView(root);
        ime.editorInfo = new EditorInfo();
        ime.editor = new InputConnectionWrapper(editText.onCreateInputConnection(ime.editorInfo), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                sentKeys.add(event.getKeyCode());
                return super.sendKeyEvent(event);
            }
        };
        ime.onStartInputView(ime.editorInfo, false);
        // the editor's window has the focus, so the key events sent to the editor reach it
        editText.requestFocus();
        root.getViewRootImpl().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the toolbar icon in the item itemId; the popup it shows, or null. */
    public View openPanel(int itemId) {
        ((ViewGroup) inputView.findViewById(itemId)).getChildAt(0).performClick();
        return latestPopup();
    }

    /** Opens the toolbar's menu and clicks its item label; the popup it shows, or null. */
    public View openMenuItem(String label) throws InterruptedException {
        View menu = openPanel(R.id.tool_bar_item_menu);
        Screens.settle(menu, 600);
        View item = Screens.findText(menu, label);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        View popup = latestPopup();
        if (popup != null) {
            Screens.settle(popup, 600);
        }
        return popup;
    }

    public static View latestPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
