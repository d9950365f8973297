/*
 * Toolbar entry for art emoji that is not a panel and builds no view of its own. Opening it asks
 * the current input view to show its art emoji panel.
 */
package com.android.inputmethod.toolbar;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.utils.YhAdsEntry;

import java.lang.ref.WeakReference;

public class ArtEmojiPanel extends ToolBarPanel {

    /**
     * Both gift flags start false. When either one is true, onOpen does nothing.
     */
    private boolean mGiftExist        = false;
    private boolean mPubGiftExist     = false;
    private WeakReference<YhAdsEntry> mYhAds = null;

    @Override
    public void init(Context context, ToolBarIcon icon) {
        super.init(context, icon);
        if (mIconView != null) {
        }
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public String getThemeElementName() {
        return "sym_keyboard_tool_bar_icon_artemoji";
    }

    @Override
    public String getEventName() {
        return "tool_bar_artemoji";
    }

    @Override
    public boolean isPanel() {
        return false;
    }

    @Override
    public void onOpen() {
        // The input view is looked up on every open, and a null view skips the open.
        InputView inputView = KeyboardSwitcher.getInstance().getInputView();
        if (inputView != null && !mGiftExist && !mPubGiftExist) {
            inputView.openArtEmojiPanel();
        }
    }
}
