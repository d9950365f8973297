/*
 * Shows the general more-apps list with no built-in items. A click launches the app if it is
 * installed and otherwise opens its store page, posting a click event either way.
 */
package com.android.inputmethod.latin.settings.moreapp;

import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.adsdk.android.ads.d;
import com.lantavel.common.util.AppStoreUtils;

public class MoreAppActivity extends AbsMoreAppActivity {
    private static final String TAG = MoreAppActivity.class.getSimpleName();

    @Override
    public void onResume() {
        super.onResume();
        StatsUtils.postActivityOpenEvent(this, TAG);
    }

    @Override
    protected String getAppId() {
        return LatinApplication.getMoreAppId();
    }

    @Override
    protected void beforeFetchData() {
        return;
    }

    @Override
    protected void afterFetchData() {
        // When d.b(this) is false, only the first item whose pluginKey passes d.a is removed; the
        // scan stops at that match, so any later matches stay.
        boolean recommendEnable = d.b(this);
        if (!recommendEnable) {
            // remove unnecessary recommend
            int removedPos = -1;
            for (int i = 0; i < mAdsMoreContainer.getMoreAppData().size(); i++) {
                if (mAdsMoreContainer.getMoreAppData().get(i) != null
                        && mAdsMoreContainer.getMoreAppData().get(i).mSuggestInfo != null
                        && d.a(mAdsMoreContainer.getMoreAppData().get(i).mSuggestInfo.pluginKey)) {
                    removedPos = i;

                    break;
                }
            }
            if (-1 != removedPos) {
                // Removing after the loop keeps indices stable during the scan; the container's
                // list is edited in place before it is shown.
                mAdsMoreContainer.getMoreAppData().remove(removedPos);
            }
        }
    }

    @Override
    protected void clickItem(MoreAppInfo info) {
        String cancel = null;
        String install = null;

        final String pluginId = info.mSuggestInfo.pluginKey;
        final String pkgName = AppStoreUtils.parsePackageName(pluginId);

        if (AppStoreUtils.isAppInstalled(this, pkgName)) {
            AppStoreUtils.launchApp(this, pkgName);
            cancel = pkgName;
        } else {
            AppStoreUtils.openAppStore(this, pluginId, getPackageName(), TAG);
            install = pkgName;
        }

        // Exactly one of install and cancel is non-null: cancel holds the package when the app was
        // launched, and install holds it when the store was opened.
        StatsUtils.postMoreAppClickEvent(this, pkgName, install, cancel);
    }
}
