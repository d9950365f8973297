package com.android.inputmethod.latin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.inputmethod.toolbar.ToolBar;
import com.crazystudio.emoji.kitkat.res.R;

/**
 * The keyboard's input view: the toolbar row over the keyboard area that its panels cover.
 */
public class InputView extends LinearLayout {

    private ToolBar mToolBar;
    private View mKeyboardArea;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mToolBar = (ToolBar) findViewById(R.id.tool_bar);
        mKeyboardArea = findViewById(R.id.keyboard_area);
    }

    public ToolBar getToolBar() {
        return mToolBar;
    }

    public int getKeyboardHeight() {
        return getResources().getDimensionPixelSize(R.dimen.keyboard_height);
    }

    /**
     * Opens the art emoji popup over the keyboard, below the toolbar.
     */
    public void openArtEmojiPanel() {
        mToolBar.openArtEmoji(mToolBar, getKeyboardHeight());
    }

    public void openStickerPanel(View icon) {
        mToolBar.openOrColseSticker(icon);
    }
}
