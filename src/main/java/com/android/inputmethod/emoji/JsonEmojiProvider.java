/*
 * Emoji style read from a JSON asset, hevdata_emoji.json, in the package named by the style.
 * reload assigns category ids in order: 0 for recents with an empty list, 1 to n for the entries
 * of the JSON "datas" array, and n+1 for emoticons from the app's own array; titles, icons, emoji
 * lists and an emoji-to-image map are filled from those ids. getEmojiKey and getCategoryIndex
 * convert between ids and "title_index" keys, and getEmojiDrawable resolves an emoji text to its
 * image in the style package.
 */
package com.android.inputmethod.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.util.ResourceUtil;

public class JsonEmojiProvider extends EmojiStyleProvider {
    
    public static final String TAG = JsonEmojiProvider.class.getSimpleName();
    
    private static final int[] STATE_FOCUSED = new int[] { android.R.attr.state_focused };
    private static final int[] STATE_PRESSED = new int[] { android.R.attr.state_pressed };
    private static final int[] STATE_SELECTED = new int[] { android.R.attr.state_selected };
    
    /**
     * Category id to title, e.g. 0 to "recents"; getCategoryIndex searches the values of this map.
     */
    private HashMap<Integer, String> names;
    private HashMap<Integer, Drawable> drawables;
    /**
     * Emoji text to the drawable name it was paired with in the JSON data.
     */
    private HashMap<String, String> keyToName;
    private HashMap<Integer, String[]> emojis;
    
    public JsonEmojiProvider(Context context, String emojiStyle) {
        super(context, emojiStyle);
        if (isJsonStyle(styleName)) {
            styleResources = context.getResources();
        }
        drawables = new HashMap<Integer, Drawable>();
        names = new HashMap<Integer, String>();
        keyToName = new HashMap<String, String>();
        emojis = new HashMap<Integer, String[]>();
    }
    
    @Override
    public void reload() {
        // isJsonStyle returns false for every name, so styleResources comes from the package named
        // by the style.
        if (isJsonStyle(styleName)) {
            styleResources = defaultResources;
        } else {
            styleResources = ResourceUtil.getPackageResources(context, styleName);
        }
        // for Recent category
        int categoryId = 0;
        names.put(categoryId, "recents");
        drawables.put(categoryId, defaultResources.getDrawable(R.drawable.ic_emoji_v2_recent));
        emojis.put(categoryId, new String[0]);
        // for emoji category datas from json
        String jsonContent = readAssetString(styleResources.getAssets(), "hevdata_emoji.json");
        if (jsonContent != null) {
            JSONObject jsonObj;
            JSONArray jsonArray;
            try {
                jsonObj = new JSONObject(jsonContent);
                jsonArray = jsonObj.getJSONArray("datas");
            } catch (Exception e) {
                e.printStackTrace();
                // If the top level or "datas" cannot be read, reload stops after recents.
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // The id advances before parsing, so a category that throws JSONException is
                // skipped but its id stays used, e.g. a bad second entry leaves ids 1, 3, 4.
                categoryId += 1;
                try {
                    JSONObject one = jsonArray.getJSONObject(i);
                    String title = one.getString("name");
                    JSONArray jsonIcon = one.getJSONArray("icon");
                    // icon holds two drawable names: index 0 for the normal icon, index 1 for the
                    // active one.
                    String offIcon = jsonIcon.getString(0);
                    String onIcon = jsonIcon.getString(1);
                    Drawable offDrawable = loadDrawable(styleResources, offIcon, styleName);
                    Drawable onDrawable = loadDrawable(styleResources, onIcon, styleName);
                    Drawable sdState = createStateDrawable(onDrawable, offDrawable);
                    JSONArray jsonData = one.getJSONArray("data");
                    String datas[] = new String[jsonData.length()];
                    for (int j = 0; j < jsonData.length(); j++) {
                        // Each data item is an object holding a drawable name to emoji text pair
                        // and only its first key is read, e.g. {"a1": "x"} puts "x" in the list
                        // and maps "x" to "a1".
                        JSONObject oneData = jsonData.getJSONObject(j);
                        Iterator<String> strs = oneData.keys();
                        String key = strs.next();
                        String val = oneData.getString(key);
                        datas[j] = val;
                        keyToName.put(val, key);
                    }
                    names.put(categoryId, title);
                    drawables.put(categoryId, sdState);
                    emojis.put(categoryId, datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Emoticons take the id after the last JSON entry, even when some entries failed.
            categoryId += 1;
            // last the Emoticon category
            try {
                String[] emoticons = defaultResources.getStringArray(R.array.emoji_emoticons_ex);
                names.put(categoryId, "emoticons");
                drawables.put(categoryId, defaultResources.getDrawable(R.drawable.ic_emoji_emoticons));
                emojis.put(categoryId, emoticons);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void clearCache() {
        drawables.clear();
        names.clear();
        keyToName.clear();
        emojis.clear();
    }
    
    @Override
    public boolean isEmoticonCategory(int category) {
        // Found by title, since its id depends on how many JSON entries were read.
        return "emoticons".equals(names.get(category));
    }
    
    @Override
    public boolean isSkinToneCategory(int category) {
        // Id 1 is the first JSON category.
        return 1 == category;
    }
    
    @Override
    public String getName() {
        return TAG;
    }
    
    @Override
    public String getEmojiKey(int category, int index) {
        // An id that was not loaded gives "null_" plus the index.
        return names.get(category) + "_" + index;
    }
    
    @Override
    public int getCategoryIndex(String emojiKey) {
        int categoryId = 0;
        // Only the text before the first underscore is matched, e.g. "people_3" finds the id
        // titled "people"; an unknown title gives 0.
        String[] a = emojiKey.split("_");
        for (Map.Entry<Integer, String> entry : names.entrySet()) {
            if (entry.getValue().equals(a[0])) {
                categoryId = entry.getKey();
                break;
            }
        }
        return categoryId;
    }

    @Override
    public Drawable getCategoryIcon(int categoryId) {
        return drawables.get(categoryId);
    }
    
    @Override
    public String getCategoryName(int categoryId) {
        return names.get(categoryId);
    }
    
    @Override
    public int getCategoryCount() {
        // Counts stored ids, so it is 0 after clearCache until the next reload.
        return emojis.size();
    }
    
    @Override
    public int getEmojiCount(int categoryId) {
        String[] list = getEmojis(categoryId);
        return list != null ? list.length : 0;
    }
    
    @Override
    public String[] getEmojis(int categoryId) {
        return emojis.get(categoryId);
    }
    
    @Override
    public Drawable getEmojiDrawable(String emojiText) {
        Drawable d = null;
        if (styleResources != null) {
            try {
                // An emoji text not seen in reload gives a null name, which loadDrawable turns
                // into a null drawable.
                String imageName = keyToName.get(emojiText);
                d = loadDrawable(styleResources, imageName, styleName);
            } catch (Exception e) {
            }
        }
        return d;
    }
    
    /**
     * True only when the asset opens for that style; the stream is closed straight away.
     */
    public static boolean hasJsonData(Context context, String styleName) {
        boolean hasData = false;
        Resources res = ResourceUtil.getPackageResources(context, styleName);
        if (res != null) {
            AssetManager am = res.getAssets();
            InputStream is = null;
            try {
                is = am.open("hevdata_emoji.json");
                if (is != null) {
                    hasData = true;
                }
            } catch (Exception e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return hasData;
    }
    
    public static boolean isJsonStyle(String styleName) {
        return false;
    }
    
    private static String readAssetString(AssetManager am, String filePath) {
        InputStream input = null;
        try {
            input = am.open(filePath);
            int size = input.available();
            byte[] buffer = new byte[size];
            // Reads available() bytes with a single read call.
            input.read(buffer, 0, size);
            // Convert inversed bytes to original bytes.
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = (byte) ~buffer[i];
            }
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        // Any failure returns null, which reload treats as having no JSON data.
        return null;
    }
    
    private static Drawable createStateDrawable(Drawable on, Drawable off) {
        StateListDrawable sd = new StateListDrawable();
        sd.addState(STATE_FOCUSED, on);
        sd.addState(STATE_PRESSED, on);
        sd.addState(STATE_SELECTED, on);
        // StateListDrawable uses the first matching entry, so the wildcard off icon must come last
        // or it would hide the on icon.
        sd.addState(StateSet.WILD_CARD, off);
        return sd;
    }
}
