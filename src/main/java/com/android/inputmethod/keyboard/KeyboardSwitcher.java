/*
 * Holds the one switcher shared by LatinIME and the views. init stores the service and a themed
 * context, and onCreateInputView inflates the input view with that context and hands the service
 * to the keys and the emoji palette. The two set methods flip which of the keys and the palette is
 * visible. init must run before onCreateInputView, and onCreateInputView before either set method,
 * since each uses fields the earlier call fills.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.crazystudio.emoji.kitkat.res.R;

/**
 * Builds the keyboard's input view for LatinIME and switches what the keyboard area shows.
 */
public class KeyboardSwitcher {

    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();

    private LatinIME mLatinIME;
    private Context mThemeContext;
    private InputView mInputView;
    private KeyboardView mKeyboardView;
    private EmojiPalettesView mEmojiPalettesView;
    private boolean mShowingEmojiPalettes = false;

    private KeyboardSwitcher() {
    }

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    public void init(LatinIME latinIme) {
        mLatinIME = latinIme;
        // Views inflated from this context take the keyboard's style.
        mThemeContext = new ContextThemeWrapper(latinIme, R.style.KeyboardTheme);
    }

    /**
     * Inflates a new input view in the keyboard's theme: the toolbar row over the keys.
     */
    public InputView onCreateInputView() {
        mInputView = (InputView) LayoutInflater.from(mThemeContext).inflate(R.layout.input_view, null);
        mKeyboardView = (KeyboardView) mInputView.findViewById(R.id.keyboard_view);
        mKeyboardView.setLatinIME(mLatinIME);
        mEmojiPalettesView = (EmojiPalettesView) mInputView.findViewById(R.id.emoji_palettes_view);
        mEmojiPalettesView.setLatinIME(mLatinIME);
        // A new view starts on the keys, so the flag is reset with it.
        mShowingEmojiPalettes = false;
        return mInputView;
    }

    public Context getThemeContext() {
        return mThemeContext;
    }

    public InputView getInputView() {
        return mInputView;
    }

    public void hideInputWindow() {
        // Flags 0: no hide or show flags are passed to the service.
        mLatinIME.requestHideSelf(0);
    }

    public void showInputWindow() {
        mLatinIME.requestShowSelf(0);
    }

    /** Shows the emoji palette in the keyboard area in place of the keys. */
    public void setEmojiKeyboard() {
        mShowingEmojiPalettes = true;
        // The palette's tabs and grid are rebuilt on every switch, so they follow EmojiManager's
        // current state.
        mEmojiPalettesView.startEmojiPalettes();
        mEmojiPalettesView.setVisibility(View.VISIBLE);
        mKeyboardView.setVisibility(View.GONE);
    }

    public void setAlphabetKeyboard() {
        mShowingEmojiPalettes = false;
        mKeyboardView.setVisibility(View.VISIBLE);
        mEmojiPalettesView.setVisibility(View.GONE);
    }

    /**
     * The current theme as an internal theme's number; -1 for a theme package.
     */
    public static int getKeyboardThemeId(Context context, SharedPreferences prefs) {
        try {
            // For example, a stored "3" gives 3, while a package name fails to parse and gives -1.
            return Integer.parseInt(KeyboardPrefsManager.getCurrentThemeId(context));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean isShowingEmojiPalettes() {
        return mShowingEmojiPalettes;
    }
}
