/*
 * Toolbar entry that has no view, is not a panel, returns an empty theme element name and returns
 * no event name.
 */
package com.android.inputmethod.toolbar;

import android.view.View;

public class DummyPanel extends ToolBarPanel {

    @Override
    public boolean isPanel() {
        return false;
    }

    @Override
    public String getThemeElementName() {
        return "";
    }

    @Override
    public String getEventName() {
        return null;
    }

    @Override
    public View onCreateView() {
        return null;
    }

}
