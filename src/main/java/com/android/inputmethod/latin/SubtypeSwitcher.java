package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * What the keyboard's subtypes (input languages) can switch to.
 */
public final class SubtypeSwitcher {

    private static final SubtypeSwitcher sInstance = new SubtypeSwitcher();

    private InputMethodManager mImm;

    public static SubtypeSwitcher getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance.mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * True when a shortcut input method (a voice input) is there to switch to.
     */
    public boolean isShortcutImeEnabled() {
        return mImm != null && !mImm.getShortcutInputMethodsAndSubtypes().isEmpty();
    }
}
