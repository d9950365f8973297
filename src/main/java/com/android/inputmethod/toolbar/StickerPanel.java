/*
 * Toolbar entry that reports itself as a panel but has no view of its own. Opening it asks the
 * current input view to open its sticker panel, anchored at this entry's icon.
 */
package com.android.inputmethod.toolbar;

import android.content.Context;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

public class StickerPanel extends ToolBarPanel {

    @Override
    public void init(Context context, ToolBarIcon icon) {
        super.init(context, icon);
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public boolean isPanel() {
        return true;
    }

    @Override
    public String getThemeElementName() {
        return "sym_keyboard_tool_bar_icon_sticker";
    }

    @Override
    public String getEventName() {
        return "tool_bar_sticker";
    }

    @Override
    public void onOpen() {
        // The input view is not checked for null, so this assumes the keyboard switcher already
        // holds one.
        KeyboardSwitcher.getInstance().getInputView().openStickerPanel(mIconView);
    }
}
