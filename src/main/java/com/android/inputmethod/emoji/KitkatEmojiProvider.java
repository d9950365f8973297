/*
 * Emoji style built from seven fixed categories in the app's own string arrays: id 0 recents, ids
 * 1 to 5 emoji groups and id 6 emoticons, used as indexes into parallel static tables of names,
 * icons and array ids. Emoji lists always come from the app's resources; only emoji images depend
 * on the style, looked up in styleResources as a prefix plus the lowercase hex code point of the
 * emoji's first character. The "default" style draws no images, and "kitkat" uses images in the
 * app's own package.
 */
package com.android.inputmethod.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.internal.CodesArrayParser;
import com.android.inputmethod.latin.LatinApplication;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.util.ResourceUtil;

import java.util.HashMap;

public class KitkatEmojiProvider extends EmojiStyleProvider {
    
    public static final String TAG = KitkatEmojiProvider.class.getSimpleName();
    
    private static final String[] CATEGORY_NAMES;
    private static final int[] CATEGORY_ICONS;
    private static final int[] CATEGORY_LABELS;
    /**
     * Maps each category name to its index, e.g. "nature" to 3, for getCategoryIndex.
     */
    private static final HashMap<String, Integer> CATEGORY_INDEX;
    
    static {
        CATEGORY_NAMES = new String[] {
            "recents",
            "people", "objects", "nature", "places", "symbols",
            "emoticons"
        };
        CATEGORY_ICONS = new int[] {
            R.drawable.ic_emoji_v1_recent,
            R.drawable.ic_emoji_people_light,
            R.drawable.ic_emoji_objects_light,
            R.drawable.ic_emoji_nature_light,
            R.drawable.ic_emoji_places_light,
            R.drawable.ic_emoji_symbols_light,
            R.drawable.ic_emoji_emoticons
        };
        CATEGORY_LABELS = new int[] {
            R.array.emoji_recents,
            R.array.emoji_faces,
            R.array.emoji_objects,
            R.array.emoji_nature,
            R.array.emoji_places,
            R.array.emoji_symbols,
            R.array.emoji_emoticons_ex
        };
        CATEGORY_INDEX = new HashMap<String, Integer>();
        for (int i = 0; i < CATEGORY_NAMES.length; ++i) {
            CATEGORY_INDEX.put(CATEGORY_NAMES[i], i);
        }
    }
    
    private HashMap<Integer, String[]> loadedCategories;
    
    public KitkatEmojiProvider(Context context, String emojiStyle) {
        super(context, emojiStyle);
        if (isKitkatStyle(styleName)) {
            styleResources = context.getResources();
        }
        loadedCategories = new HashMap<Integer, String[]>();
    }
    
    @Override
    public void reload() {
        // kitkat and default use the app's resources; any other style name gets resources from
        // ResourceUtil.getPackageResources, which supply only the images.
        if (isKitkatStyle(styleName)) {
            styleResources = defaultResources;
        } else {
            styleResources = ResourceUtil.getPackageResources(context, styleName);
        }
        // Every category from 0 to 6 is loaded, so getCategoryCount is 7 after reload.
        loadCategory(0);
        loadCategory(1);
        loadCategory(2);
        loadCategory(3);
        loadCategory(4);
        loadCategory(5);
        loadCategory(6);
    }
    
    @Override
    public void clearCache() {
        loadedCategories.clear();
    }
    
    @Override
    public boolean isEmoticonCategory(int category) {
        return 6 == category;
    }
    
    @Override
    public boolean isSkinToneCategory(int category) {
        return 1 == category;
    }
    
    @Override
    public String getName() {
        return TAG;
    }
    
    @Override
    public String getEmojiKey(int category, int index) {
        // The category must be 0 to 6, e.g. (2, 5) gives "objects_5".
        return CATEGORY_NAMES[category] + "_" + index;
    }
    
    @Override
    public int getCategoryIndex(String emojiKey) {
        String[] a = emojiKey.split("_");
        // "objects_5" splits to "objects" and returns 2.
        return CATEGORY_INDEX.get(a[0]);
    }

    @Override
    public Drawable getCategoryIcon(int categoryId) {
        int resId = CATEGORY_ICONS[categoryId];
        return resId > 0 ? defaultResources.getDrawable(resId) : null;
    }
    
    @Override
    public String getCategoryName(int categoryId) {
        return CATEGORY_NAMES[categoryId];
    }

    @Override
    public int getCategoryCount() {
        // 0 before reload and after clearCache.
        return loadedCategories.size();
    }
    
    @Override
    public int getEmojiCount(int categoryId) {
        String[] list = getEmojis(categoryId);
        return list != null ? list.length : 0;
    }
    
    @Override
    public String[] getEmojis(int categoryId) {
        return loadedCategories.get(categoryId);
    }
    
    @Override
    public Drawable getEmojiDrawable(String emojiText) {
        Drawable d = null;
        // The default style returns null for every emoji.
        if (!isDefaultStyle() && styleResources != null) {
            try {
                // Only the first code point is used, so a sequence of several code points maps to
                // the image of its first one.
                int codePoint = emojiText.codePointAt(0);
                // E.g. U+1F600 under kitkat gives emoji_u1f600, looked up in the app's own
                // package.
                String imageName = getDrawablePrefix() + Integer.toHexString(codePoint);
                d = loadDrawable(styleResources, imageName, getResourcePackage());
            } catch (Exception e) {
            }
        }
        return d;
    }
    
    
    public static boolean isKitkatStyle(String styleName) {
        return "kitkat".equals(styleName) || "default".equals(styleName);
    }
    
    private boolean isDefaultStyle() {
        return "default".equals(styleName);
    }
    
    private void loadCategory(int category) {
        String[] emojis = defaultResources.getStringArray(CATEGORY_LABELS[category]);
        // Emoticons are stored as they are; every other entry is replaced by the result of
        // CodesArrayParser.parseLabel.
        if (isEmoticonCategory(category)) {
            loadedCategories.put(category, emojis);
        } else {
            String[] textList = new String[emojis.length];
            for (int i = 0; i < emojis.length; ++i) {
                textList[i] = CodesArrayParser.parseLabel(emojis[i]);
            }
            loadedCategories.put(category, textList);
        }
    }
    
    private String getDrawablePrefix() {
        String styleName = this.styleName;
        // An empty or null name gives emoji_u.
        if (TextUtils.isEmpty(styleName)) {
            return "emoji_u";
        }
        
        // A few package names have their own prefixes; otherwise "ios" gives ios_emoji_u, "kitkat"
        // gives emoji_u and any unlisted name emojiplugin_u.
        if (styleName.equals(LatinApplication.getEmojiTwPkgName())) {
            return "emoji_tw";
        } else if (styleName.equals("com.emojiplugin.coloremoji.samemoji")) {
            return "emoji_sam";
        } else if (styleName.equals("ios") || styleName.equals("com.crazystudio.inputmethod.inputdict")) {
            return "ios_emoji_u";
        } else {
            if (styleName.equals("kitkat"))
                return "emoji_u";
            else
                return "emojiplugin_u";
        }
    }

    private String getResourcePackage() {
        // For kitkat and default, images come from the app's own package; otherwise the style name
        // is used as the package.
        return isKitkatStyle(styleName) ? packageName : styleName;
    }
}
