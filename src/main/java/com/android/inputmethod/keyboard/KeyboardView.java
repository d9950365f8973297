package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.inputmethod.emoji.EmojiManager;

/**
 * The keyboard area under the toolbar, which the toolbar's panels cover.
 */
public class KeyboardView extends FrameLayout {

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the emoji style the settings chose, so the keyboard's emoji show in it.
     */
    public static void resetEmojiPlugin() {
        EmojiManager.getInstance().reloadProvider();
    }
}
