package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.toolbar.ToolBar;

/**
 * The keyboard service: its input view is the toolbar over the keyboard area.
 */
public class LatinIME extends InputMethodService {

    private ToolBar mToolBar;
    private boolean mSuggestPaused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        KeyboardSwitcher.getInstance().init(this);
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
     * Builds the input view again, so a new theme or emoji style shows.
     */
    public void resetKeyboard() {
        setInputView(onCreateInputView());
    }
}
