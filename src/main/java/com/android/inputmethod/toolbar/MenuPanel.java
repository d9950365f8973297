/*
 * Toolbar panel that inflates a menu container and forwards lifecycle calls, configuration, the
 * input service, gift ads and tip queries to it. The container reports back through the listener
 * interface, and its close requests go on to the owning icon. openArtEmoji, openYanText,
 * openSticker and closeSubPanel let the toolbar reach the sub panels inside the menu.
 */
package com.android.inputmethod.toolbar;

import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;

import com.android.inputmethod.latin.utils.YhAdsEntry;
import com.android.inputmethod.toolbar.menupanel.MenuPanelContainer;
import com.crazystudio.emoji.kitkat.res.R;

public class MenuPanel extends ToolBarPanel implements MenuPanelContainer.MenuPanelContainerListener {

    private MenuPanelContainer mPanelView = null;

    /**
     * The open and close helpers, updateShowTip and needTip all check for a missing container, so
     * before onCreateView they do nothing or return false. The other overrides assume the
     * container exists.
     */
    public void openArtEmoji(View parent, int themeDelta) {
        if (mPanelView != null) {
            mPanelView.openArtEmoji(parent, themeDelta);
        }
    }

    public void openYanText(View parent, int themeDelta) {
        if (mPanelView != null) {
            mPanelView.openYanText(parent, themeDelta);
        }
    }

    public void openSticker(View parent) {
        if (mPanelView != null) {
            mPanelView.openOrColseSticker(parent);
        }
    }

    public void closeSubPanel() {
        if (mPanelView != null) {
            mPanelView.closeSubPanel();
        }
    }

    @Override
    public View onCreateView() {
        mPanelView = (MenuPanelContainer) LayoutInflater.from(mContext).inflate(R.layout.menu_panel, null);
        // Registers this panel as the container's listener, so requestClosePanel below receives
        // the container's close requests.
        mPanelView.setListener(this);
        return mPanelView;
    }

    @Override
    public boolean isPanel() {
        return true;
    }

    @Override
    public String getThemeElementName() {
        return "sym_keyboard_tool_bar_icon_menu";
    }

    @Override
    public String getEventName() {
        return "tool_bar_menu";
    }

    @Override
    public void setInputService(InputMethodService inputService) {
        mPanelView.setInputService(inputService);
    }

    @Override
    public void setGiftEnv(YhAdsEntry yaGiftAds, YhAdsEntry pubGiftAds) {
        mPanelView.setGiftEnv(yaGiftAds, pubGiftAds);
    }

    @Override
    public void configView(View view, int style) {
        mPanelView.configView(view, style);
    }

    @Override
    public void onOpen() {
        mPanelView.onOpen();
    }

    @Override
    public void onClose() {
        mPanelView.onClose();
    }

    @Override
    public void onDestroy() {
        mPanelView.onDestroy();
    }

    @Override
    public boolean updateShowTip() {
        return mPanelView != null ? mPanelView.updateShowTip() : false;
    }

    @Override
    public boolean needTip() {
        return mPanelView != null ? mPanelView.needTip() : false;
    }

    @Override
    public void requestClosePanel() {
        if (mIconView != null) {
            mIconView.requestClosePanel();
        }
    }
}
