/*
 * Holds one shared instance that answers whether any enabled input method offers a voice subtype.
 * init must run before isShortcutImeEnabled can give a real answer, because until init stores the
 * system's InputMethodManager the check returns false.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

/**
 * What the keyboard's subtypes (input languages) can switch to.
 */
public final class SubtypeSwitcher {

    /**
     * Created when the class loads, so getInstance never returns null even before init has filled
     * in the manager.
     */
    private static final SubtypeSwitcher sInstance = new SubtypeSwitcher();

    private static final String SUBTYPE_MODE_VOICE = "voice";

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
        if (mImm == null) {
            return false;
        }
        for (InputMethodInfo imi : mImm.getEnabledInputMethodList()) {
            // Passing true also counts subtypes that are enabled implicitly, so an input method
            // whose subtypes the user never picked one by one is still searched.
            for (InputMethodSubtype subtype : mImm.getEnabledInputMethodSubtypeList(imi, true)) {
                if (SUBTYPE_MODE_VOICE.equals(subtype.getMode())) {
                    return true;
                }
            }
        }
        return false;
    }
}
