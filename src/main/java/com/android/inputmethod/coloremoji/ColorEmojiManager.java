/*
 * Process-wide singleton that owns the one active emoji set and forwards keyboard queries to it,
 * answering null, 0 or false while no set is loaded. The chosen style is stored in the default
 * SharedPreferences under "pref_key_emoji_style", with "kitkat" as the default. loadCurrentEmoji
 * rebuilds the set from that stored value, and applyColorEmoji stores a new choice, swaps the set
 * and resets the saved emoji keyboard state when the version changes. Either one must run before
 * queries return data. It also picks which configured emoji ads entry to offer and remembers in
 * preferences which entries were marked, so each is offered only until marked.
 */
package com.android.inputmethod.coloremoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.crazystudio.emoji.kitkat.core.R;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ColorEmojiManager {
    private static final String ONLINE_KEY_EMOJI_ADS_PKG = "emojiplugin_suggest_pkg";
    /**
     * Preference key prefix; the presence of prefix plus ads package marks that entry, and the
     * stored value is never read.
     */
    private static final String KEY_EMOJI_ADS_PREFIX = "emoji_ads_";

    private static ColorEmojiManager sInstance = null;
    private Context mContext;
    private SharedPreferences mPref;
    private LatinIME mLatinIME;

    private ColorEmoji mCurrentEmoji;
    private String mCurrentEmojiAdsPkg;

    private ArrayList<EmojiAds> mEmojiAdsList;

    /**
     * Always built from the application context, so the singleton does not hold on to a
     * shorter-lived context.
     */
    public static ColorEmojiManager get() {
        return getInstance(LatinApplication.getAppContext());
    }

    private static ColorEmojiManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (ColorEmojiManager.class) {
                if (null == sInstance) {
                    sInstance = new ColorEmojiManager(context);
                }
            }
        }
        return sInstance;
    }

    private ColorEmojiManager(Context context) {
        mContext = context;
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLatinIME = null;

        mCurrentEmoji = null;
        // Starts from the bundled default and is replaced for good by a non-empty online value in
        // getEmojiAds.
        mCurrentEmojiAdsPkg = mContext.getResources().getString(
                R.string.default_emoji_ads_pkg);
        // Parsed once; every ads lookup searches this list.
        mEmojiAdsList = EmojiAds.parseFromXml(
                context, R.array.emoji_ads_list);
    }

    public void setIME(LatinIME latinIME) {
        mLatinIME = latinIME;
    }

    public void loadCurrentEmoji() {
        // Clears the old set's data before it is replaced.
        if (null != mCurrentEmoji) {
            mCurrentEmoji.destroy();
        }

        String pkgName = getCurrentEmoji();
        // Built-in names skip the install check; an external package that is not installed falls
        // back to the built-in "kitkat" set.
        if (!ColorEmojiV1.isInternal(pkgName)
                && !ColorEmojiV2.isInternal(pkgName)
                && !SuggestInfoUtils.isApkInstalled(mContext, pkgName)) {
            // If current is not installed, set default to kitkat.
            pkgName = "kitkat";
        }

        if (ColorEmojiV2.isBelongV2(mContext, pkgName)) {
            mCurrentEmoji = new ColorEmojiV2(mContext, pkgName);
        } else {
            mCurrentEmoji = new ColorEmojiV1(mContext, pkgName);
        }
        // Loading fills the category data; until this runs, the new set answers queries with empty
        // data.
        mCurrentEmoji.load();
    }

    public void applyColorEmoji(final String newEmoji) {
        // commit writes synchronously, so a later getCurrentEmoji already returns the new choice.
        mPref.edit().putString("pref_key_emoji_style", newEmoji).commit();

        // Get the current emoji version info, go to reset emoji after chose new emoji.
        String oldEmojiVersion = null;
        // Stays null when nothing was loaded before, so the first apply always counts as a version
        // change.
        if (null != mCurrentEmoji) {
            oldEmojiVersion = mCurrentEmoji.getVersion();
            mCurrentEmoji.destroy();
        }

        if (ColorEmojiV2.isBelongV2(mContext, newEmoji)) {
            mCurrentEmoji = new ColorEmojiV2(mContext, newEmoji);
        } else {
            mCurrentEmoji = new ColorEmojiV1(mContext, newEmoji);
        }
        mCurrentEmoji.load();

        // After load, get the current emoji version info, compare with the old version.
        // If they differ, or the new emoji is V2, reset recent keys, last typed
        // emoji pager info and the theme flag.
        final String curEmojiVersion = mCurrentEmoji.getVersion();
        // Example: V1 to V1 keeps the recent keys, V1 to V2 resets them, and V2 to V2 also resets
        // because of the second condition.
        if (!TextUtils.equals(oldEmojiVersion, curEmojiVersion) ||
                ColorEmojiV2.TAG.equals(curEmojiVersion)) {
            Settings.writeEmojiRecentKeys(mPref, "");
            // Resets to category id 1 and page 0 of that category; in ColorEmojiV1, id 1 is
            // "people".
            Settings.writeLastShownEmojiCategoryId(
                    mPref, 1);
            Settings.writeLastTypedEmojiCategoryPageId(
                    mPref, 1, 0);
            Settings.resetThemeFlag(mContext);
            // Before setIME is called the keyboard is not rebuilt, and only the stored state
            // changes.
            if (null != mLatinIME) {
                mLatinIME.resetKeyboard();
            }
        }
    }

    public boolean isCurrentV1() {
        // With no set loaded this reports V1.
        return null == mCurrentEmoji
                || ColorEmojiV1.TAG.equals(mCurrentEmoji.getVersion());
    }

    public boolean isEmticons(int categoryId) {
        return null == mCurrentEmoji ? false : mCurrentEmoji.isEmoticons(categoryId);
    }

    public boolean isEmojiAds(final int categoryId) {
        return null == mCurrentEmoji ? false : mCurrentEmoji.isEmojiAds(categoryId);
    }

    public String getCurrentEmoji() {
        return mPref.getString("pref_key_emoji_style",
                "kitkat");
    }

    public String getCategoryName(int categoryId, int categoryPageId) {
        return null == mCurrentEmoji ? null
                : mCurrentEmoji.getCategoryName(categoryId, categoryPageId);
    }

    public int getCategoryId(final String categoryName) {
        // Falls back to 0, which in ColorEmojiV1 is the recents category.
        return null == mCurrentEmoji ? 0 : mCurrentEmoji.getCategoryId(categoryName);
    }

    public Drawable getCategoryIcon(int categoryId) {
        return null == mCurrentEmoji ? null : mCurrentEmoji.getCategoryIcon(categoryId);
    }

    public String getCategoryLabel(int categoryId) {
        return null == mCurrentEmoji ? null : mCurrentEmoji.getCategoryLabel(categoryId);
    }

    public int getCategorySize() {
        return null == mCurrentEmoji ? 0 : mCurrentEmoji.getCategorySize();
    }

    public int getCategoryPageSize(int categoryId) {
        return null == mCurrentEmoji ? 0 : mCurrentEmoji.getCategoryPageSize(categoryId);
    }

    public String[] getCategoryEmojis(int categoryId) {
        return null == mCurrentEmoji ? null
                : mCurrentEmoji.getCategoryEmojis(categoryId);
    }

    public Drawable getEmojiDrawable(String label) {
        return null == mCurrentEmoji ? null : mCurrentEmoji.getEmojiDrawable(label);
    }

    /**
     * Returns an entry only if the ads package matches a configured entry, that entry is not yet
     * marked, a set is loaded and the category is that set's ads category, for example id 1 in
     * ColorEmojiV1.
     */
    public EmojiAds getEmojiAds(final int categoryId) {
        // Try to get emoji ads package from online config param.
        final String onlineEmojiAdsPkg = MobclickAgent.getConfigParams(mContext,
                ONLINE_KEY_EMOJI_ADS_PKG);
        // An empty or missing online value keeps whatever package was used last.
        if (!TextUtils.isEmpty(onlineEmojiAdsPkg)) {
            mCurrentEmojiAdsPkg = onlineEmojiAdsPkg;
        }

        final EmojiAds emojiAds = findMatchEmojiAdsByAds(mCurrentEmojiAdsPkg);

        return null == emojiAds ? null : (!mPref.contains(assembleEmojiAdsKey(emojiAds.mAdsPkg))
                && null != mCurrentEmoji && mCurrentEmoji.isEmojiAds(categoryId)
                ? emojiAds : null);
    }

    String getCurrentEmojiAdsPkg() {
        return mCurrentEmojiAdsPkg;
    }

    /**
     * Resolves the argument with the same lookup as getEmojiAds and keys the mark by the matched
     * entry's mAdsPkg, so the stored key equals the one getEmojiAds checks; an unmatched package
     * stores nothing.
     */
    public void markEmojiAds(final String emojiAdsPkg) {
        final EmojiAds emojiAds = findMatchEmojiAdsByAds(emojiAdsPkg);

        if (null != emojiAds) {
            mPref.edit().putString(assembleEmojiAdsKey(emojiAds.mAdsPkg), "1").commit();
        }
    }

    private String assembleEmojiAdsKey(final String emojiAdsPkg) {
        return KEY_EMOJI_ADS_PREFIX + emojiAdsPkg;
    }

    // Finds the configured emoji ads whose package matches the one resolved from the given value.
    private EmojiAds findMatchEmojiAdsByAds(final String emojiAdsPkg) {
        // Compares the resolved value, not the argument itself, with each configured entry's
        // package.
        final String realAdsPkg = SuggestInfoUtils.getPkgNameFromInstallSource(
                emojiAdsPkg);

        EmojiAds emojiAds = null;
        // The first matching entry wins, and null is returned when none matches.
        for (EmojiAds tmpEmojiAds : mEmojiAdsList) {
            if (TextUtils.equals(realAdsPkg, tmpEmojiAds.mAdsPkg)) {
                emojiAds = tmpEmojiAds;
                break;
            }
        }
        return emojiAds;
    }
}
