package com.android.inputmethod.latin;

import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.inputmethod.emoji.EmojiManager;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.toolbar.ToolBar;

/**
 * The keyboard service: its input view is the toolbar over the keys.
 */
public class LatinIME extends InputMethodService {

    private ToolBar mToolBar;
    private boolean mSuggestPaused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        KeyboardSwitcher.getInstance().init(this);
        EmojiManager.getInstance().setLatinIme(this);
    }

    @Override
    public View onCreateInputView() {
        if (mToolBar != null) {
            mToolBar.release();
        }
        InputView inputView = KeyboardSwitcher.getInstance().onCreateInputView();
        mToolBar = inputView.getToolBar();
        mToolBar.setIputService(this);
        // the panels drop below the toolbar and cover the keyboard
        mToolBar.configPanel(mToolBar, inputView.getKeyboardHeight());
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean(Settings.PREF_THEME_RESET_FLAG, false)) {
            prefs.edit().putBoolean(Settings.PREF_THEME_RESET_FLAG, false).apply();
            resetKeyboard();
        }
        if (mToolBar != null) {
            mToolBar.updateShowTip();
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        closeAnyPanel();
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        closeAnyPanel();
    }

    @Override
    public void onDestroy() {
        if (mToolBar != null) {
            mToolBar.release();
            mToolBar = null;
        }
        super.onDestroy();
    }

    private void closeAnyPanel() {
        if (mToolBar != null) {
            mToolBar.closeAnyPanel();
        }
    }

    /**
     * Suggestions stay paused while a toolbar panel covers the keyboard.
     */
    public void pauseSuggest(boolean pause) {
        mSuggestPaused = pause;
    }

    public boolean isSuggestPaused() {
        return mSuggestPaused;
    }

    /**
     * A key reaches the editor: delete sends KEYCODE_DEL, enter performs the editor's action or
     * types a newline, any other key types its text.
     */
    public void onCodeInput(int code, String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (code == Constants.CODE_DELETE) {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        } else if (code != Constants.CODE_ENTER || !sendDefaultEditorAction(true)) {
            ic.commitText(code == Constants.CODE_ENTER ? "\n" : text, 1);
        }
    }

    /**
     * Builds the input view again, so a new theme or emoji style shows.
     */
    public void resetKeyboard() {
        setInputView(onCreateInputView());
    }
}
