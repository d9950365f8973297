/*
 * Provides the first-generation emoji set: seven fixed categories, ids 0 to 6, described by
 * parallel arrays of names, icons and string-array resources. The emoji lists always come from
 * this application's resources, and only the images may come from an external package. load picks
 * the image resources and fills mEmojiDatas, and destroy empties it. Each image is found by name,
 * built from a package-specific prefix and the hex code point of the label's first character. The
 * "default" style returns no images at all.
 */
package com.android.inputmethod.coloremoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.LatinApplication;
import com.crazystudio.emoji.kitkat.core.R;
import com.lantavel.common.utilsmodule.AccessResUtils;

import java.util.HashMap;

public class ColorEmojiV1 extends ColorEmoji {
    /**
     * Also serves as the version string that ColorEmojiManager compares to detect a version
     * change.
     */
    public static final String TAG = ColorEmojiV1.class.getSimpleName();

    private static final String EMOJI_PREFIX_SAM = "emoji_sam";
    private static final String EMOJI_PREFIX_IOS = "ios_emoji_u";
    private static final String EMOJI_PREFIX_TW = "emoji_tw";
    private static final String EMOJI_PREFIX_INTERNAL = "emoji_u";
    private static final String EMOJI_PREFIX_PKG = "emojiplugin_u";

    private static final int CATEGORY_ID_RECENTS = 0;
    private static final int CATEGORY_ID_PEOPLE = 1;
    private static final int CATEGORY_ID_OBJECTS = 2;
    private static final int CATEGORY_ID_NATURE = 3;
    private static final int CATEGORY_ID_PLACES = 4;
    private static final int CATEGORY_ID_SYMBOLS = 5;
    private static final int CATEGORY_ID_EMOTICONS = 6;

    // The order of elements matches the category id constants above.
    private static final String[] sCategoryName = {
        "recents", "people", "objects", "nature", "places", "symbols", "emoticons"
    };
    /**
     * Indexed by category id like sCategoryName; an id outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException here and in the other lookups.
     */
    private static final int[] sCategoryIcon = {
        R.drawable.ic_emoji_v1_recent, R.drawable.ic_emoji_people_light,
        R.drawable.ic_emoji_objects_light, R.drawable.ic_emoji_nature_light,
        R.drawable.ic_emoji_places_light, R.drawable.ic_emoji_symbols_light,
        R.drawable.ic_emoji_emoticons
    };

    private static final int[] sCategoryEmojiId = {
        R.array.emoji_recents, R.array.emoji_faces, R.array.emoji_objects, R.array.emoji_nature,
        R.array.emoji_places, R.array.emoji_symbols, R.array.emoji_emoticons_ex,
    };

    /**
     * Reverse lookup from name to index, for example "nature" to 3, used by getCategoryId.
     */
    private static final HashMap<String, Integer> sCategoryNameToIdMap =
            new HashMap<String, Integer>();
    static {
        final int size = sCategoryName.length;
        for (int i = 0; i < size; i++) {
            sCategoryNameToIdMap.put(sCategoryName[i], i);
        }
    }

    /**
     * Keyed by category id; it is empty before load and after destroy.
     */
    private HashMap<Integer, String[]> mEmojiDatas;

    public ColorEmojiV1(Context context, String pkgName) {
        super(context, pkgName);

        // Before load, isInstalled is true only for built-in names; load assigns this field again
        // for all names.
        if (ColorEmojiV1.isInternal(mPkgName)) {
            mEmojiRes = context.getResources();
        }

        mEmojiDatas = new HashMap<Integer, String[]>();
    }

    @Override
    public void load() {
        if (ColorEmojiV1.isInternal(mPkgName)) {
            mEmojiRes = mSelfRes;
        } else {
            // If this returns null, isInstalled reports false and getEmojiDrawable returns null.
            mEmojiRes = AccessResUtils.getRes(mContext, mPkgName);
        }

        // Each entry is keyed by id, so the order of these calls does not matter; afterwards
        // getCategorySize returns 7.
        loadCategory(CATEGORY_ID_RECENTS);
        loadCategory(CATEGORY_ID_PEOPLE);
        loadCategory(CATEGORY_ID_OBJECTS);
        loadCategory(CATEGORY_ID_NATURE);
        loadCategory(CATEGORY_ID_PLACES);
        loadCategory(CATEGORY_ID_SYMBOLS);
        loadCategory(CATEGORY_ID_EMOTICONS);
    }

    @Override
    public void destroy() {
        mEmojiDatas.clear();
    }

    @Override
    public boolean isInstalled() {
        return null != mEmojiRes;
    }

    @Override
    public boolean isEmoticons(int categoryId) {
        return CATEGORY_ID_EMOTICONS == categoryId;
    }

    @Override
    public boolean isEmojiAds(int categoryId) {
        // Only the people category carries the ads slot.
        return CATEGORY_ID_PEOPLE == categoryId;
    }

    @Override
    public String getVersion() {
        return TAG;
    }

    @Override
    public String getCategoryName(int categoryId, int categoryPageId) {
        // Example: id 3 and page 2 give "nature_2".
        return sCategoryName[categoryId] + "_" + categoryPageId;
    }

    @Override
    public int getCategoryId(final String categoryName) {
        // Takes the text before the first underscore: "nature_2" gives "nature", then 3; a prefix
        // not in the map returns null, and unboxing it throws NullPointerException.
        final String[] strings = categoryName.split("_");
        return sCategoryNameToIdMap.get(strings[0]);
    }

    @Override
    public Drawable getCategoryIcon(int categoryId) {
        final int drawableId = sCategoryIcon[categoryId];
        // A non-positive id yields no icon.
        return drawableId > 0 ? mSelfRes.getDrawable(drawableId) : null;
    }

    @Override
    public String getCategoryLabel(int categoryId) {
        return sCategoryName[categoryId];
    }

    @Override
    public int getCategorySize() {
        return mEmojiDatas.size();
    }

    @Override
    public int getCategoryPageSize(int categoryId) {
        // Returns 0 for a category that has not been loaded.
        final String[] emojiData = getCategoryEmojis(categoryId);
        return null != emojiData ? emojiData.length : 0;
    }

    @Override
    public String[] getCategoryEmojis(int categoryId) {
        return mEmojiDatas.get(categoryId);
    }

    @Override
    public Drawable getEmojiDrawable(String label) {
        if (isUseSystemEmoji()) {
            return null;
        }

        if (null != mEmojiRes) {
            try {
                // Only the first code point is used; for example, U+1F600 with the kitkat set
                // gives the name "emoji_u1f600". An empty label throws, and the exception is
                // caught, so the method returns null.
                final int mCodePointAt = label.codePointAt(0);
                final String entry = getDrawablePrefix() + Integer.toHexString(mCodePointAt);
                // Built-in sets look up the name in this application's own package.
                return getResDrawable(mEmojiRes, entry, getPkgName());
            } catch (Exception e) {
            }
        }

        return null;
    }

    public static boolean isInternal(String pkgName) {
        return "kitkat".equals(pkgName) || "default".equals(pkgName);
    }

    private boolean isUseSystemEmoji() {
        return "default".equals(mPkgName);
    }

    private void loadCategory(final int categoryId) {
        final int arrayResId = sCategoryEmojiId[categoryId];
        // The lists are always read from this application's resources, whichever package supplies
        // the images.
        final String[] emojiArray = mSelfRes.getStringArray(arrayResId);

        // Emoticon strings are stored as they are, and the other categories pass each entry
        // through CodesArrayParser.parseLabel.
        if (isEmoticons(categoryId)) {
            mEmojiDatas.put(categoryId, emojiArray);
        } else {
            final String[] emojiData = new String[emojiArray.length];
            for (int i = 0; i < emojiArray.length; i++) {
                emojiData[i] = CodesArrayParser.parseLabel(emojiArray[i]);
            }
            mEmojiDatas.put(categoryId, emojiData);
        }
    }

    private String getDrawablePrefix() {
        // Checks run in order and the first match wins; an empty name uses the built-in prefix.
        if (TextUtils.isEmpty(mPkgName)) {
            return EMOJI_PREFIX_INTERNAL;
        }

        if (mPkgName.equals(LatinApplication.getEmojiTwPkgName())) {
            return EMOJI_PREFIX_TW;
        }

        if (mPkgName.equals("com.emojiplugin.coloremoji.samemoji")) {
            return EMOJI_PREFIX_SAM;
        }

        if (mPkgName.equals("ios")
                || mPkgName.equals("com.crazystudio.inputmethod.inputdict")) {
            return EMOJI_PREFIX_IOS;
        }

        if (mPkgName.equals("kitkat")) {
            return EMOJI_PREFIX_INTERNAL;
        }

        // Any other external package uses the generic plugin prefix.
        return EMOJI_PREFIX_PKG;
    }

    private String getPkgName() {
        return isInternal(mPkgName) ? mSelfPkg : mPkgName;
    }
}
