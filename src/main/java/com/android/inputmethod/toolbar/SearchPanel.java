/*
 * Search entry on the toolbar. Its icon can be hidden by a configuration parameter read at init,
 * and its open action closes the keyboard and starts the search screen with an app id extra.
 */
package com.android.inputmethod.toolbar;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.utils.AppLinkUtils;
import com.lantavel.yahoosearch.KeyboardSearchActivity;
import com.talmetec.umeng.Analytics;

/**
 * Search entry that is not a panel and has no view. Opening it starts the keyboard search screen.
 */
public class SearchPanel extends ToolBarPanel {

    private static final String KEY_TRENDING_CATEGORY = "yahoo_trending_category";
    private static final String CATEGORY_NONE = "none";
    private static final String CATEGORY_NEWS = "news";
    private static final String CATEGORY_CELEBRITY = "celebrity";
    private static final String CATEGORY_SPORTS = "sports";
    private static final String CATEGORY_DEFAULT = "default";

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public void init(Context context, ToolBarIcon icon) {
        super.init(context, icon);
        // Only the exact string "false" hides the icon. A missing parameter or any other value
        // leaves it visible, because equals is called on the literal.
        if (mIconView != null && "false".equals(Analytics.getConfigParam(mContext, "menu_show_yahoo_search"))) {
            mIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isPanel() {
        return false;
    }

    @Override
    public String getThemeElementName() {
        return "sym_keyboard_tool_bar_icon_search";
    }

    @Override
    public String getEventName() {
        return "tool_bar_search";
    }

    @Override
    public void onOpen() {
        // The input window is hidden before the search screen is launched.
        KeyboardSwitcher.getInstance().hideInputWindow();

        Intent intent = new Intent(mContext, KeyboardSearchActivity.class);
        // Passes the app id from LatinApplication under the search activity's own key constant.
        intent.putExtra(KeyboardSearchActivity.YAHOO_SEARCH_APPID_KEY, LatinApplication.getAppIconYahooId());
        AppLinkUtils.launchActivityFromToolBar(mContext, intent);
    }
}
