/*
 * Toolbar button that is not a panel and has no view; its open action hides the keyboard input
 * window.
 */
package com.android.inputmethod.toolbar;

import android.view.View;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

public class ClosePanel extends ToolBarPanel {

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public boolean isPanel() {
        return false;
    }

    @Override
    public String getThemeElementName() {
        return "sym_keyboard_tool_bar_icon_close";
    }

    @Override
    public String getEventName() {
        return "tool_bar_close";
    }

    @Override
    public void onOpen() {
        KeyboardSwitcher.getInstance().hideInputWindow();
    }

}
