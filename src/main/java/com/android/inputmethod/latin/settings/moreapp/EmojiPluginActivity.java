/*
 * Lists emoji styles: two built-in styles created locally, plus plugin apps from the remote list.
 * It lets the user switch to an installed style or open the store for one that is not installed.
 * The built-in items are created once in beforeFetchData and merged into the container's list by
 * priority each time data arrives. Each item's selected flag is then set from the saved
 * emoji-style preference. A click on a built-in or installed style makes it current through
 * EmojiManager and redraws the list.
 */
package com.android.inputmethod.latin.settings.moreapp;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.inputmethod.emoji.EmojiManager;
import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.crazystudio.emoji.kitkat.app.R;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.lantavel.common.remotemodule.core.util.DrawableResolver;
import com.lantavel.common.util.AppStoreUtils;

import java.util.ArrayList;

public class EmojiPluginActivity extends AbsMoreAppActivity {
    private static final String TAG = EmojiPluginActivity.class.getSimpleName();

    private ArrayList<MoreAppInfo> mLocalInfo;

    @Override
    public void onCreate(Bundle bundle) {
        // Must exist before super.onCreate, because that call reaches beforeFetchData through the
        // container, and beforeFetchData adds to this list.
        mLocalInfo = new ArrayList<MoreAppInfo>();
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mLocalInfo) {
            mLocalInfo.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsUtils.postActivityOpenEvent(this, TAG);
    }

    @Override
    protected String getAppId() {
        return LatinApplication.getEmojiPluginId();
    }

    /**
     * Builds the two built-in styles that are listed even without remote data. Their priority
     * stays at the SuggestInfo default; the default item shows the sample text, kitkat its preview.
     */
    @Override
    protected void beforeFetchData() {
        Resources res = getResources();
        MoreAppInfo mInfo;
        SuggestInfo suggestInfo;

        // default item
        mInfo = new MoreAppInfo();
        suggestInfo = new SuggestInfo();
        suggestInfo.appName = res.getString(R.string.emoji_style_default_title);
        suggestInfo.pluginKey = "default";
        suggestInfo.type = "default";
        mInfo.mSuggestInfo = suggestInfo;
        mLocalInfo.add(mInfo);
        // kitkat item
        mInfo = new MoreAppInfo();
        suggestInfo = new SuggestInfo();
        suggestInfo.appName = res.getString(R.string.emoji_style_kitkat_title);
        suggestInfo.pluginKey = "kitkat";
        suggestInfo.imageUrl = DrawableResolver.resolveDrawable(
                R.drawable.default_emoji_preview_img, "drawable", getPackageName());
        mInfo.mSuggestInfo = suggestInfo;
        mLocalInfo.add(mInfo);
    }

    @Override
    protected void afterFetchData() {
        // Falls back to "kitkat" when no style has been saved.
        final String emojiStyle = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref_key_emoji_style", "kitkat");
        if (null != mLocalInfo && null != mAdsMoreContainer.getMoreAppData()) {
            // This is the container's own list, so insertions here are what the view shows.
            // Because each response clears it first, the local items are merged fresh and never
            // duplicated.
            ArrayList<MoreAppInfo> newMoreApp = mAdsMoreContainer.getMoreAppData();
            for (int i = 0; i < mLocalInfo.size(); ++i) {
                boolean flag = false;
                // Scans from the end and inserts before the last item whose priority is at least
                // the local one. For remote priorities [5, 3, 1] and a local priority of 2, j=2
                // fails (2 > 1) and j=1 matches (2 <= 3), so the list becomes [5, 2, 3, 1]. If
                // nothing matches, the item goes to the front.
                int j = newMoreApp.size() - 1;
                for (; j >= 0; j--) {
                    if (mLocalInfo.get(i).mSuggestInfo.priority <= newMoreApp.get(j).mSuggestInfo.priority) {
                        newMoreApp.add(j, mLocalInfo.get(i));
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    newMoreApp.add(0, mLocalInfo.get(i));
                }
            }
        }

        checkSelected(emojiStyle);
    }

    @Override
    protected void clickItem(MoreAppInfo info) {
        final String pluginId = info.mSuggestInfo.pluginKey;
        final String pluginName = AppStoreUtils.parsePackageName(pluginId);

        if (pluginName == null) {
            return;
        }

        String install = null;

        // Built-in styles count as installed without any package lookup.
        final boolean isInstalled = isLocalPlugin(pluginName) || AppStoreUtils.isAppInstalled(this, pluginName);
        if (isInstalled) {
            EmojiManager.getInstance().setStyle(pluginName);
            EmojiManager.getInstance().markAdsShown(pluginName);
            checkSelected(pluginName);
            // checkSelected only changes flags, so the list view is told to redraw.
            mListView.updateView();
        } else {
            AppStoreUtils.openAppStore(this, pluginId, getPackageName(), TAG);
            install = pluginName;
        }

        // install stays null when the style was applied and holds the package name when the store
        // was opened.
        StatsUtils.postEmojiPluginClickEvent(this, pluginName, install);
    }

    private void checkSelected(String emojiStyle) {
        if (null != mAdsMoreContainer.getMoreAppData()) {
            for (int i = 0; i < mAdsMoreContainer.getMoreAppData().size(); ++i) {
                MoreAppInfo mInfo = mAdsMoreContainer.getMoreAppData().get(i);
                if (mInfo == null) {
                    continue;
                }

                String pluginPkgName = AppStoreUtils.parsePackageName(
                        mInfo.mSuggestInfo.pluginKey);

                // Every item's flag is rewritten, so a previous selection is cleared when another
                // item matches.
                if (emojiStyle.equals(pluginPkgName)) {
                    mInfo.mSelected = true;
                } else {
                    mInfo.mSelected = false;
                }

                // One stats event is posted per item, in the form parsed name, colon, selected
                // flag.
                StatsUtils.postEmojiInstallInfoEvent(getApplicationContext(), pluginPkgName + ":" + mInfo.mSelected);
            }
        }
    }

    private boolean isLocalPlugin(String emojiStyle) {
        return "default".equals(emojiStyle)
                || "kitkat".equals(emojiStyle);
    }
}
