/*
 * Toolbar panel that shows a clipboard layout. The layout's hide button asks the owning icon to
 * close the panel, and the input service is passed through to the layout.
 */
package com.android.inputmethod.toolbar;

import android.inputmethodservice.InputMethodService;
import android.view.View;

import com.lantavel.common.funcmodule.clipboard.ClipBoardLayout;

public class ClipPanel extends ToolBarPanel {

    private ClipBoardLayout mPanelView = null;

    @Override
    public View onCreateView() {
        mPanelView = new ClipBoardLayout(mContext);
        mPanelView.setHideClipButtonListener(new ClipBoardLayout.ClearClickListener() {
            @Override
            public void onClick(View v) {
                mIconView.requestClosePanel();
            }
        });
        return mPanelView;
    }

    @Override
    public boolean isPanel() {
        return true;
    }

    @Override
    public String getEventName() {
        return "tool_bar_clip";
    }

    @Override
    public String getThemeElementName() {
        return "sym_keyboard_tool_bar_icon_clip";
    }

    @Override
    public void setInputService(InputMethodService inputService) {
        // mPanelView is assigned only in onCreateView, so this must be called after the view has
        // been created.
        mPanelView.setInputService(inputService);
    }

}
