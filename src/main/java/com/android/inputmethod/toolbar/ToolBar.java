/*
 * Toolbar row whose direct children each wrap one ToolBarIcon; it tracks the single selected icon.
 * A click opens or toggles the clicked icon, closes every other icon, and pauses the input
 * method's suggestions while a panel-type icon is open. Close requests, loss of visibility and
 * detaching clear the selection and resume suggestions. The first MenuPanel found at inflate time
 * receives the art emoji, YanText and sticker requests, and release drops every held reference.
 */
package com.android.inputmethod.toolbar;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.LatinIME;

public class ToolBar extends RelativeLayout
        implements View.OnClickListener, ToolBarIcon.PanelRequestListener {

    private static final String TAG = "ToolBarContainer";
    /**
     * Icon whose panel is currently open, or null. onClick compares against it to decide whether a
     * tap closes or opens.
     */
    private ToolBarIcon mSelectedIcon = null;
    private MenuPanel mMenuPanel = null;
    /**
     * Set by setIputService and cleared by release; pauseSuggest does nothing while it is null.
     */
    private LatinIME mInputService = null;

    public ToolBar(Context context) {
        super(context);
        init(context);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the children are inflated. Only the first icon whose panel is a MenuPanel is
        // kept.
        for (int i = 0 ; i<getChildCount(); i++) {
            ToolBarIcon icon = getToolBarIconFromChild(i);
            icon.setOnClickListener(this);
            icon.setPanelRequestListener(this);

            if (mMenuPanel == null) {
                mMenuPanel = getMenuPanelFromIcon(icon);
            }
        }
    }

    public void release() {
        for (int i = 0 ; i<getChildCount(); i++) {
            getToolBarIconFromChild(i).release();
        }
        mSelectedIcon = null;
        mMenuPanel = null;
        mInputService = null;
    }

    /**
     * This method and the two after it forward to the menu panel, and do nothing when no child had
     * a MenuPanel.
     */
    public void openArtEmoji(View parent, int themeDelta) {
        if (mMenuPanel != null) {
            mMenuPanel.openArtEmoji(parent, themeDelta);
        }
    }

    public void openYanText(View parent, int themeDelta) {
        if (mMenuPanel != null) {
            mMenuPanel.openYanText(parent, themeDelta);
        }
    }

    public void openOrColseSticker(View parent) {
        if (mMenuPanel != null) {
            mMenuPanel.openSticker(parent);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to this view's own visibility changes, not to those of its ancestors, and
        // closes all panels once it is hidden.
        if (changedView.equals(this)) {
            if ((GONE == visibility) || (INVISIBLE == visibility)) {
                closeAnyPanel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeAnyPanel();
    }

    @Override
    public void onClick(View v) {
        if (mMenuPanel != null) {
            mMenuPanel.closeSubPanel();
        }
        if (mMenuPanel != null) {
            mMenuPanel.closeSubPanel();
        }
        ToolBarIcon iconView;
        // Example: with the menu panel selected, tapping another panel icon opens that icon,
        // selects it and pauses suggestions, while the loop closes the menu. Tapping the same icon
        // again closes it, clears the selection and resumes suggestions.
        for (int i = 0 ; i<getChildCount(); i++) {
            iconView = getToolBarIconFromChild(i);
            if (iconView.equals(v)) {
                if (iconView.isPanel()) {
                    if (iconView.equals(mSelectedIcon)) {
                        iconView.closePanel();
                        mSelectedIcon = null;
                        pauseSuggest(false);
                    } else {
                        iconView.openPanel();
                        mSelectedIcon = iconView;
                        pauseSuggest(true);
                    }
                } else {
                    // Non-panel icons run their open action on every tap and never toggle.
                    // Suggestions keep running.
                    iconView.openPanel();
                    mSelectedIcon = iconView;
                    pauseSuggest(false);
                }
                // clickPanel runs on the tapped icon for every tap, whether that tap opened or
                // closed it.
                iconView.clickPanel();
            } else  {
                iconView.closePanel();
            }
        }
    }

    @Override
    public void onPanelCloseRequest(ToolBarIcon icon) {
        // The icon is closed even when it is not the selected one. Only the selected icon clears
        // the selection and resumes suggestions.
        icon.closePanel();
        if (icon.equals(mSelectedIcon)) {
            mSelectedIcon = null;
            pauseSuggest(false);
        }
    }

    public void configPanel(View v, int flag) {
        for (int i = 0 ; i<getChildCount(); i++) {
            getToolBarIconFromChild(i).configView(v, flag);
        }
    }

    public void setIputService(InputMethodService inputService) {
        for (int i = 0 ; i<getChildCount(); i++) {
            getToolBarIconFromChild(i).setIputService(inputService);
        }
        // The cast requires the service to be a LatinIME; any other InputMethodService subclass
        // throws ClassCastException.
        mInputService = (LatinIME) inputService;
    }

    public void closeAnyPanel() {
        for (int i = 0 ; i<getChildCount(); i++) {
            // Closes every icon regardless of the selection, then always resumes suggestions.
            getToolBarIconFromChild(i).closePanel();
        }
        mSelectedIcon = null;
        pauseSuggest(false);
    }

    public void updateShowTip() {
        for (int i = 0 ; i<getChildCount(); i++) {
            getToolBarIconFromChild(i).updateShowTip();
        }
    }

    private void pauseSuggest(boolean pause) {
        if (mInputService != null) {
            mInputService.pauseSuggest(pause);
        }
    }

    /**
     * Assumes every direct child is a ViewGroup whose first child is a ToolBarIcon; any other
     * layout throws ClassCastException.
     */
    private ToolBarIcon getToolBarIconFromChild(int index) {
        return (ToolBarIcon) ((ViewGroup) getChildAt(index)).getChildAt(0);
    }

    private MenuPanel getMenuPanelFromIcon(ToolBarIcon icon) {
        if (icon == null) {
            return null;
        }
        // Returns null for an icon without a panel, or one whose panel is of another type.
        ToolBarPanel panel = icon.getPanel();
        if (panel != null && panel instanceof MenuPanel) {
            return (MenuPanel) panel;
        }
        return null;
    }

}
