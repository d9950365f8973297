/*
 * Toolbar panel for text editing. It inflates one frame that holds an edit view and a clipboard
 * view, and the clipboard view is shown on demand. The edit view's clipboard button shows the
 * clipboard view, its back button asks the owning icon to close the whole panel, and the
 * clipboard's hide button only hides the clipboard view again. Closing the panel exits choose mode
 * and hides the clipboard, so the next open starts at the edit view.
 */
package com.android.inputmethod.toolbar;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.funcmodule.clipboard.ClipBoardLayout;
import com.lantavel.common.funcmodule.editkeyboard.EditListeners;
import com.lantavel.common.funcmodule.editkeyboard.EditPanelView;

public class EditPanel extends ToolBarPanel  {

    private EditPanelView mEditPanelView = null;
    private ClipBoardLayout mClipPanelView = null;
    private FrameLayout mPopFrameLayout = null;

    @Override
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopFrameLayout = (FrameLayout) inflater.inflate(R.layout.tool_bar_cursor_panel, null);

        mEditPanelView = (EditPanelView) mPopFrameLayout.findViewById(R.id.edit_panel);
        mEditPanelView.setClipboardButtonListener(new EditListeners.ClipboardClickListener() {

            @Override
            public void onClick(View v) {
                onClipboardClick();
            }
        });
        mEditPanelView.setBackButtonListener(new EditListeners.BackClickListener() {

            @Override
            public void onClick(View v) {
                mIconView.requestClosePanel();
            }
        });

        mClipPanelView = (ClipBoardLayout) mPopFrameLayout.findViewById(R.id.clip_panel);
        mClipPanelView.setHideClipButtonListener(new ClipBoardLayout.ClearClickListener() {

            @Override
            public void onClick(View v) {
                mClipPanelView.setVisibility(View.INVISIBLE);
            }
        });
        return mPopFrameLayout;
    }

    @Override
    public String getThemeElementName() {
        return "sym_keyboard_tool_bar_icon_cursor";
    }

    @Override
    public String getEventName() {
        return "tool_bar_edit";
    }

    @Override
    public boolean isPanel() {
        return true;
    }

    @Override
    public void setInputService(InputMethodService inputService) {
        // Both views are set only in onCreateView, so this method, onClose and onDestroy must run
        // after the view is created.
        mEditPanelView.setInputService(inputService);
        mClipPanelView.setInputService(inputService);
    }

    @Override
    public void onClose() {
        // Choose mode is exited only when it is active; closing when nothing is being selected
        // leaves the edit view as it is.
        if (mEditPanelView.getChooseFlag()) {
            mEditPanelView.exitChooseMode();
        }
        mClipPanelView.setVisibility(View.INVISIBLE);
    }

    private void onClipboardClick() {
        mClipPanelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Removes the clipboard view's listener registration when the panel is destroyed.
        mClipPanelView.unregisterClipListener();
    }
}
