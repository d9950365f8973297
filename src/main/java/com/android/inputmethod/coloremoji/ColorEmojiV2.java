/*
 * Builds an emoji catalogue for an external emoji package from a JSON asset in that package and
 * serves it as numbered categories. load resolves the package's Resources and registers an empty
 * recents category as id 0. It then decodes the asset, adds one category per JSON entry, and adds
 * an emoticons category from this app's own string array. Three maps keyed by category id hold
 * labels, state icons and emoji strings, and a fourth links each emoji string to the drawable name
 * it is drawn from. The instance getters read these maps, so they return null or empty results
 * before load and after destroy.
 */
package com.android.inputmethod.coloremoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.crazystudio.emoji.kitkat.core.R;
import com.lantavel.common.utilsmodule.AccessResUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应emoji v2版本
 *
 */
public class ColorEmojiV2 extends ColorEmoji{
    public static final String TAG = ColorEmojiV2.class.getSimpleName();

    /**
     * Asset read by load and probed by isBelongV2. Its bytes are stored bit-inverted and hold an
     * object whose datas array lists categories, each with a name, a two-element icon array and a
     * data array of single-key objects.
     */
    private static final String JSON_FILE = "hevdata_emoji.json";
    private static final String JSON_KEY_DATAS = "datas";
    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_ICON = "icon";
    private static final String JSON_KEY_DATA = "data";

    /**
     * Recents always takes id 0, JSON categories follow from 1, and the emoticons category takes
     * the next id after them.
     */
    public static final int CATEGORY_ID_RECENTS = 0;

    private static final String LABEL_RECENTS = "recents";
    private static final String LABEL_EMOTICONS = "emoticons"; //颜文字使用的名称

    private static final int[] sStateSetFocused = new int[] {
            android.R.attr.state_focused
    };
    private static final int[] sStateSetPressed = new int[] {
            android.R.attr.state_pressed
    };
    private static final int[] sStateSetSelected = new int[] {
            android.R.attr.state_selected
    };

    // <categoryId, icon>
    private HashMap<Integer, Drawable> mIcons;

    /**
     * Category id to label. getCategoryId searches it by value, and the emoticons label marks the
     * emoticon category.
     */
    private HashMap<Integer, String> mLabels;

    // <emoji, url>
    private HashMap<String, String> mEmojiUrls;

    /**
     * Category id to the emoji strings shown in it; its size is the category count.
     */
    private HashMap<Integer, String[]> mEmojiDatas;

    /**
     * isInternal returns false for every package, so mEmojiRes is left for load to resolve.
     */
    public ColorEmojiV2(Context context, String pkg) {
        super(context, pkg);

        if(ColorEmojiV2.isInternal(mPkgName)) {
            // 内置
            mEmojiRes = context.getResources();
        }

        mIcons = new HashMap<Integer, Drawable>();
        mLabels = new HashMap<Integer, String>();
        mEmojiUrls = new HashMap<String, String>();
        mEmojiDatas = new HashMap<Integer, String[]>();
    }

    @Override
    public void load() {
        // The package's Resources are resolved again on every load; a null result leaves only
        // recents.
        if(ColorEmojiV2.isInternal(mPkgName)) {
            // 内置
            mEmojiRes = mSelfRes;
        }
        else {
            mEmojiRes = AccessResUtils.getRes(mContext, mPkgName);
        }

        int id = CATEGORY_ID_RECENTS;

        // config recents
        mLabels.put(id, LABEL_RECENTS);
        mIcons.put(id, mSelfRes.getDrawable(R.drawable.ic_emoji_v2_recent));
        String[] recents = {};
        mEmojiDatas.put(id, recents);

        if (null == mEmojiRes) {
            // Resources of the package are unavailable, so only recents is set up.
            return;
        }
        AssetManager assetManager = mEmojiRes.getAssets();
        // Null here means the asset could not be opened or read, and then the method ends with
        // recents only and no emoticons category.
        String json = ColorEmojiV2.readJsonFileFromAssets(assetManager, JSON_FILE);

        if (null != json) {
            JSONArray datas;
            try {
                JSONObject object = new JSONObject(json);
                // A malformed document or a missing datas array stops loading right after recents,
                // so the emoticons category is skipped as well.
                datas = object.getJSONArray(JSON_KEY_DATAS);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            for (int i = 0; i < datas.length(); ++i) {
                // The id advances before parsing, so an entry that throws still consumes its id.
                // With three entries and the second failing, the categories get ids 1 and 3,
                // emoticons gets 4, and getCategorySize reports 4.
                ++id;
                try {
                    JSONObject data = datas.getJSONObject(i);
                    String title = data.getString(JSON_KEY_NAME);
                    JSONArray drawableIdNames = data.getJSONArray(JSON_KEY_ICON);
                    // The icon array needs at least two names; fewer throw JSONException and drop
                    // the whole entry.
                    String drawableIdName1 = drawableIdNames.getString(0);
                    String drawableIdName2 = drawableIdNames.getString(1);
                    Drawable dr1 = ColorEmojiV2.getResDrawable(
                            mEmojiRes,
                            drawableIdName1,
                            mPkgName
                    );
                    Drawable dr2 = ColorEmojiV2.getResDrawable(
                            mEmojiRes,
                            drawableIdName2,
                            mPkgName
                    );
                    // The second icon name becomes the focused, pressed and selected image, and
                    // the first becomes the default.
                    Drawable dr = ColorEmojiV2.assembleIconStateDrawable(dr2, dr1);
                    JSONArray emojis = data.getJSONArray(JSON_KEY_DATA);
                    String[] strEmojis = new String[emojis.length()];
                    for (int j = 0; j < emojis.length(); ++j) {
                        JSONObject emojiJsonObject = emojis.getJSONObject(j);
                        // Only the first key of each object is read: the key is the drawable name
                        // and its value the emoji text. An object mapping "e1" to an emoji puts
                        // that emoji in the category, and getEmojiDrawable later looks up e1 for
                        // it.
                        String key = emojiJsonObject.keys().next();
                        String strEmoji = emojiJsonObject.getString(key);
                        strEmojis[j] = strEmoji;
                        mEmojiUrls.put(strEmoji, key);
                    }
                    mLabels.put(id, title);
                    mIcons.put(id, dr);
                    mEmojiDatas.put(id, strEmojis);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // init emoticons
            ++id;
            // The emoticons list comes from this app's own resources, not from the emoji package;
            // if reading it fails, the id stays unused.
            try {
                String[] emoticons = mSelfRes.getStringArray(R.array.emoji_emoticons_ex);
                mLabels.put(id, LABEL_EMOTICONS);
                mIcons.put(id, mSelfRes.getDrawable(R.drawable.ic_emoji_emoticons));
                mEmojiDatas.put(id, emoticons);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the maps but keeps mEmojiRes, so isInstalled is unaffected; a later load can fill
     * the same ids again.
     */
    @Override
    public void destroy() {
        mIcons.clear();
        mLabels.clear();
        mEmojiUrls.clear();
        mEmojiDatas.clear();
    }

    @Override
    public boolean isInstalled() {
        return null != mEmojiRes;
    }

    @Override
    public boolean isEmoticons(int categoryId) {
        return LABEL_EMOTICONS.equals(mLabels.get(categoryId));
    }

    /**
     * The first JSON category, id 1, is the one treated as the ads category.
     */
    @Override
    public boolean isEmojiAds(int categoryId) {
        return CATEGORY_ID_RECENTS + 1 == categoryId;
    }

    @Override
    public String getVersion() {
        return TAG;
    }

    /**
     * Joins label and page: category 0, page 2 gives "recents_2", and an unknown id gives
     * "null_2".
     */
    @Override
    public String getCategoryName(int categoryId, int categoryPageId) {
        return mLabels.get(categoryId) + "_" + categoryPageId;
    }

    /**
     * Inverse of getCategoryName: only the text before the first underscore is compared with the
     * labels.
     */
    @Override
    public int getCategoryId(String categoryName) {
        String[] s = categoryName.split("_");
        Set<Map.Entry<Integer, String>> labels =  mLabels.entrySet();
        Iterator<Map.Entry<Integer, String>> iterator = labels.iterator();
        int id = 0;
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            if(entry.getValue().equals(s[0])) {
                id = entry.getKey();
                break;
            }
        }
        // Falls back to 0, the recents id, when no label matches; a label that itself contains an
        // underscore never matches.
        return id;
    }

    @Override
    public Drawable getCategoryIcon(int categoryId) {
        return mIcons.get(categoryId);
    }

    @Override
    public String getCategoryLabel(int categoryId) {
        return mLabels.get(categoryId);
    }

    @Override
    public int getCategorySize() {
        return mEmojiDatas.size();
    }

    /**
     * Returns the number of emojis in the category, and 0 for an unknown id.
     */
    @Override
    public int getCategoryPageSize(int categoryId) {
        String[] datas = getCategoryEmojis(categoryId);
        return null != datas ? datas.length : 0;
    }

    @Override
    public String[] getCategoryEmojis(int categoryId) {
        return mEmojiDatas.get(categoryId);
    }

    /**
     * Maps the emoji text back to the drawable name recorded by load and resolves it in the
     * package's resources; any exception is swallowed and yields null.
     */
    @Override
    public Drawable getEmojiDrawable(String str) {
        Drawable drawable = null;
        try {
            if(null != mEmojiRes) {
                String drawableName = mEmojiUrls.get(str);
                drawable = ColorEmojiV2.getResDrawable(mEmojiRes, drawableName, mPkgName);
            }
        } catch (Exception e) {
        }
        return drawable;
    }

    /**
     * 是否属于该版本
     * @param context
     * @param pkg
     * @return
     */
    public static boolean isBelongV2(Context context, String pkg) {
        // True only when the package's Resources resolve and its assets contain the JSON file;
        // opening a missing asset throws, which ends in false.
        Resources res = AccessResUtils.getRes(context, pkg);
        if (null != res) {
            AssetManager assetManager = res.getAssets();
            InputStream is = null;
            try {
                is = assetManager.open(JSON_FILE);
                return null != is;
            } catch (Exception e) {
            } finally{
                if(null != is) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否为内置主题包，如果是则不入读取库
     * @param pkg
     * @return
     */
    public static boolean isInternal(String pkg) {
        return false;
    }

    private static String readJsonFileFromAssets(AssetManager assetManager, String fileName) {
        InputStream is = null;
        String json = null;
        try {
            is = assetManager.open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, size);
            // invert bits
            for(int i = 0; i < buffer.length; ++i) {
                buffer[i] ^= 0xFFFFFFFF;
            }
            // The buffer is decoded as UTF-8 only after the inversion; any exception while opening
            // or reading leaves json null.
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

        return json;
    }

    /**
     * StateListDrawable picks the first entry whose state set matches, so the wildcard must stay
     * last or it would hide the pressed image.
     */
    private static Drawable assembleIconStateDrawable(Drawable pressedDrawable, Drawable unpressedDrawable) {
        StateListDrawable sld = new StateListDrawable();

        sld.addState(ColorEmojiV2.sStateSetFocused, pressedDrawable);
        sld.addState(ColorEmojiV2.sStateSetPressed, pressedDrawable);
        sld.addState(ColorEmojiV2.sStateSetSelected, pressedDrawable);
        sld.addState(StateSet.WILD_CARD, unpressedDrawable);

        return sld;
    }
}
