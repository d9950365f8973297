package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

/**
 * Where the keyboard stands in the system's input methods.
 */
public final class SetupActivity {

    private SetupActivity() {
    }

    /**
     * True when this app's keyboard is the one in use.
     */
    public static boolean isCurrentIme(Context context, InputMethodManager imm) {
        String current = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return current != null && current.startsWith(context.getPackageName() + "/");
    }
}
