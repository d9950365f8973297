/*
 * A tab of the themes present on the device, listed in a ThemeListView. onCreate fills the list
 * with the built-in themes, then schedules a delayed scan request to ThemeManager. Scan results
 * arrive on mUIHandler, which is registered with ThemeManager in init and removed in onDestroy.
 * Each found theme is added to the list and counted, and the scan-finished message stores the
 * count and sets mFirstScan. Install and uninstall events are applied to the list only after that
 * first scan has finished.
 */
package com.android.inputmethod.latin.settings.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.android.inputmethod.latin.utils.PublishUtils;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.android.inputmethod.latin.utils.ThemeUtils;
import com.android.keyboard.theme.ThemeManager;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeListView;

import java.util.ArrayList;

public class LocalContainer extends TabContainer {
    private static final String TAG = "Theme-Local";
    private Handler mUIHandler = null;
    /**
     * Set true only by the scan-finished message; until then install and uninstall events are
     * ignored and each onScrollIn schedules another scan.
     */
    private boolean mFirstScan = false;
    private ThemeListView mThemeListView = null;

    public LocalContainer(Context context) {
        super(context);
        init(context);
    }

    public LocalContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocalContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mFirstScan = false;
        // The handler runs on the main looper, so list changes from scan results happen on the UI
        // thread.
        mUIHandler = new Handler(mContext.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_FIRST_SCAN:
                            postScanTheme();
                            return true;
                        // a theme package was found during the scan
                        case 10001:
                            if (msg.obj != null) {
                                onUIScanThemePkg((ThemeInfo)msg.obj);
                                StatsUtils.postOnlineThemeInstallEvent(getContext(), ((ThemeInfo)msg.obj).packageName);
                                // Counts the themes reported during the current scan; the count is
                                // reset to 0 when the scan finishes.
                                mThemeInstalledNum++;
                            }
                            return true;
                        // the scan has finished
                        case 10002:
                            // The count is posted as a string and also saved, so
                            // getOnlineInstalledNum can read the last scan's total.
                            StatsUtils.postOnlineThemeInstalledNumEvent(getContext(), mThemeInstalledNum + "");
                            saveOnlineInstalledNum(mThemeInstalledNum);
                            mThemeInstalledNum = 0;
                            mFirstScan = true;
                            return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Messages not handled above, and any that threw, report false.
                return false;
            }
        });
        ThemeManager.getInstance(mContext).addListener(mUIHandler);

    }

    private void onUIScanThemePkg(ThemeInfo themeInfo) {
        if (themeInfo != null) {
            mThemeListView.addThemeInfo(themeInfo);
        }
    }

    @Override
    public void onCreate() {
        Resources res = getResources();
        Drawable loadingIc = res.getDrawable(R.drawable.ic_loading);
        Drawable failIc = res.getDrawable(R.drawable.ic_load_error);
        // Release builds use a different item background from other builds.
        Drawable itemBkIc = PublishUtils.isRelease(mContext) ? res.getDrawable(R.drawable.theme_activity_img_loading_bk) : res.getDrawable(R.drawable.theme_activity_img_loading_bk_preview);
        mThemeListView = (ThemeListView)findViewById(R.id.theme_list);
        mThemeListView.setLoadingRes(itemBkIc, loadingIc, failIc);
        mThemeListView.setLocalMode(true);
        mThemeListView.setShowSelection(true);
        ArrayList<ThemeInfo> themeInfo = ThemeUtils.getInteralThemeList(mContext);
        mThemeListView.setThemeInfoList(themeInfo);
        themeInfo.clear();

        // A scan is scheduled when none has finished yet or the list is empty; removing any
        // pending request first means repeated calls (onCreate, then onScrollIn within 500 ms)
        // leave one scan queued.
        if (!mFirstScan || mThemeListView.getItemCount() <= 0) {
            mUIHandler.removeMessages(MSG_FIRST_SCAN);
            mUIHandler.sendEmptyMessageDelayed(MSG_FIRST_SCAN,
                    FIRST_SCAN_DELAY);
        }

    }

    @Override
    public void onDestroy() {
        if (mThemeListView != null) {
            mThemeListView.destroy();
            mThemeListView = null;
        }
        // Stops any running scan and unregisters the handler, so no further scan messages are sent
        // to it for a list that is gone.
        ThemeManager.getInstance(mContext).cancelScan();
        ThemeManager.getInstance(mContext).removeListener(mUIHandler);
    }

    @Override
    public void onScrollIn() {
        if (mThemeListView != null) {
            if (!mFirstScan || mThemeListView.getItemCount() <= 0) {
                mUIHandler.removeMessages(MSG_FIRST_SCAN);
                mUIHandler.sendEmptyMessageDelayed(MSG_FIRST_SCAN,
                        FIRST_SCAN_DELAY);
            }
        }
    }

    @Override
    public void setCurrentTheme(String packageName) {
        if (mThemeListView != null) {
            mThemeListView.setCurrentTheme(packageName);
        }
    }

    @Override
    public void themeInstalled(String packageName) {
        // Applied only once the first scan has finished and the list exists; earlier events are
        // dropped.
        if (mFirstScan && mThemeListView != null) {
            themeInstalled(mThemeListView, packageName, true);
        }
    }

    @Override
    public void themeUninstall(String packageName) {
        if (mFirstScan && mThemeListView != null) {
            themeUninstall(mThemeListView, packageName, true);
        }
    }

    private void postScanTheme() {
        ThemeManager.getInstance(mContext).requestScan(false);
    }

    private static final int MSG_FIRST_SCAN = 100;
    private static final long FIRST_SCAN_DELAY = 500;
    private int mThemeInstalledNum = 0;
    private void saveOnlineInstalledNum(int count) {
        // commit writes synchronously and returns only once the value is stored.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("pref_key_onlinetheme_installed_num", count).commit();
    }

    /**
     * Returns 0 when no scan has finished and saved a count yet.
     */
    public static int getOnlineInstalledNum(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_key_onlinetheme_installed_num", 0);
    }
}
