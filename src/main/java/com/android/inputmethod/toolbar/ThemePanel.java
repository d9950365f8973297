/*
 * Toolbar button that is not a panel and has no view. It hides the keyboard input window and then
 * starts the theme settings screen through the toolbar launch helper.
 */
package com.android.inputmethod.toolbar;

import android.content.Intent;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.settings.theme.NewThemeActivity;
import com.android.inputmethod.latin.utils.AppLinkUtils;

public class ThemePanel extends ToolBarPanel {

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
        return "sym_keyboard_tool_bar_icon_theme";
    }

    @Override
    public String getEventName() {
        return "tool_bar_theme";
    }

    @Override
    public void onOpen() {
        KeyboardSwitcher.getInstance().hideInputWindow();

        // The intent targets NewThemeActivity in this panel's context, and AppLinkUtils performs
        // the launch.
        Intent intent = new Intent(mContext, NewThemeActivity.class);
        AppLinkUtils.launchActivityFromToolBar(mContext, intent);
    }
}
