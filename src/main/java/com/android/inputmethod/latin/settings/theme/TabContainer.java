/*
 * Base class for theme tab views. Each instance caches the application context and the host
 * package name at construction, runs its own onCreate hook once inflation finishes, and offers
 * empty lifecycle and install hooks for subclasses to override. themeClick reports a pick through
 * the optional callback, sends the user to the market for themes that are neither installed nor
 * local, and posts stats. The overloaded install and uninstall helpers update either of two list
 * view types.
 */
package com.android.inputmethod.latin.settings.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.utils.StatsUtils;
import com.android.keyboard.theme.ThemeManager;
import com.android.keyboard.view.ThemePreviewDialog;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.ui.themestyle.CompatListView;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeListView;

public abstract class TabContainer extends FrameLayout {
    /**
     * Receives the picked theme's package name. It may stay null, and then picks are not reported
     * and no preview stats are sent.
     */
    protected TabContainerCallback mCallback = null;
    protected Context mContext = null;
    protected String  mPkgName = null;

    public TabContainer(Context pContext) {
        super(pContext);
        init(pContext);
    }

    public TabContainer(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext);
    }

    public TabContainer(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        init(pContext);
    }

    private void init(final Context pContext) {
        // Stats and theme loading use the application context, while market downloads use
        // getContext(); mPkgName is passed as the download referrer.
        mContext = pContext.getApplicationContext();
        mPkgName = pContext.getPackageName();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only for views built from XML, since onFinishInflate is not called for views built
        // in code.
        onCreate();
    }

    public void setCallback(TabContainerCallback pCallback) {
        mCallback = pCallback;
    }

    // life cycles
    public void onCreate() {}

    public void onResume() {}
    public void onPause() {}

    public void onStop() {}
    public void onRestart() {}

    public void onDestroy() {}

    public void onScrollIn() {}
    public void onScrollOut() {}

    public void setCurrentTheme(final String pThemeTag) {}

    public void themeInstalled(final String pThemeTag) {}
    public void themeUninstall(final String pThemeTag) {}

    protected void themeClick(final ThemeInfo pThemeInfo, final boolean pReportStats, final String pSource) {
        // Null info or a null package name is ignored. Both branches report the change through the
        // callback, but only the uninstalled, non-local branch opens the market, so onlineTheme is
        // set only in that case.
        if (pThemeInfo != null && pThemeInfo.packageName != null) {
            String barleyTheme = null;
            String onlineTheme = null;
            if (!pThemeInfo.isInstalled && !pThemeInfo.isLocal) {
                if (mCallback != null) {
                    mCallback.onThemeChange(pThemeInfo.packageName);
                    barleyTheme = pThemeInfo.packageName;
                }
                AppStoreUtils.downloadFromMarket(getContext(), pThemeInfo.packageName, mPkgName, "themelist");
                onlineTheme = pThemeInfo.packageName;
            } else {
                if (mCallback != null) {
                    mCallback.onThemeChange(pThemeInfo.packageName);
                    barleyTheme = pThemeInfo.packageName;
                }
            }

            if (pReportStats) {
                // Local themes are reported by display name instead of package name, and
                // barleyTheme switches too only if the callback was present. For example, a local
                // theme named Blue with a callback set reports Blue for both.
                String theme = pThemeInfo.packageName;
                if (pThemeInfo.isLocal) {
                    theme = pThemeInfo.name;
                    if (barleyTheme != null) {
                        barleyTheme = theme;
                    }
                }
                StatsUtils.postThemeListClickEvent(mContext, theme, pThemeInfo.name, pThemeInfo.isLocal, onlineTheme, null, barleyTheme);
            }

            // Preview stats go out only when a callback received the change, whether or not
            // pReportStats is set.
            if (barleyTheme != null) {
                ThemePreviewDialog.sendStats(mContext, barleyTheme, pSource);
            }
        }
    }

    /**
     * With pInfo, the full ThemeInfo is loaded from ThemeManager and added as a new entry;
     * otherwise an existing entry is only flagged installed. A null list does nothing.
     */
    protected void themeInstalled(final ThemeListView pThemeListView, final String pTheme, final boolean pInfo) {
        if (pThemeListView != null) {
            if (pInfo) {
                final ThemeManager manager = ThemeManager.getInstance(mContext);
                final ThemeInfo theme = manager.loadThemeInfo(pTheme);
                pThemeListView.addTheme(theme);
            } else {
                pThemeListView.setThemeInstalled(pTheme);
            }
        }
    }

    /**
     * pInfo removes the entry outright; otherwise it stays and is only flagged uninstalled.
     */
    protected void themeUninstall(final ThemeListView pThemeListView, final String pTheme, final boolean pInfo) {
        if (pThemeListView != null) {
            if (pInfo) {
                pThemeListView.removeTheme(pTheme);
            } else {
                pThemeListView.setThemeUninstalled(pTheme);
            }
        }
    }

    /**
     * Same logic as the ThemeListView overload, for the CompatListView type.
     */
    protected void themeInstalled(final CompatListView pThemeListView, final String pTheme, final boolean pInfo) {
        if (pThemeListView != null) {
            if (pInfo) {
                final ThemeManager manager = ThemeManager.getInstance(mContext);
                final ThemeInfo theme = manager.loadThemeInfo(pTheme);
                pThemeListView.addTheme(theme);
            } else {
                pThemeListView.setThemeInstalled(pTheme);
            }
        }
    }

    protected void themeUninstall(final CompatListView pThemeListView, final String pTheme, final boolean pInfo) {
        if (pThemeListView != null) {
            if (pInfo) {
                pThemeListView.removeTheme(pTheme);
            } else {
                pThemeListView.setThemeUninstalled(pTheme);
            }
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface TabContainerCallback {
        void onThemeChange(String pTheme);
    }
}
