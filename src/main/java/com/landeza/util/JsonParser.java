/*
 * Extracts image URLs and titles from a JSON object whose "data" array holds entries with "images"
 * and "title" fields. Both methods swallow parse errors, but in different ways: the URL lookup
 * keeps what it has collected so far, while the title lookup returns null.
 */
package com.landeza.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Indexed by getUrls' size argument: 0, 1 and 2 select these rendition keys in order.
     */
    private static final String[] imageSizeKeys = new String[]{"original", "fixed_width", "fixed_width_small"};

    public JsonParser() {
    }

    // Uses the "fixed_width" rendition.
    public static ArrayList<String> getImageUrls(JSONObject data) {
        return getUrls(data, 1);
    }

    /**
     * If an entry lacks "images", the chosen rendition or "url", the loop stops there. For
     * example, if the third entry lacks one of these, only the first two URLs are returned.
     */
    private static ArrayList<String> getUrls(JSONObject data, int size) {
        ArrayList<String> urls = new ArrayList();
        String KEY_SIZE = imageSizeKeys[size];

        try {
            JSONArray array = data.getJSONArray("data");

            for(int i = 0; i < array.length(); ++i) {
                JSONObject object = (JSONObject) array.get(i);
                object = (JSONObject)object.get("images");
                object = (JSONObject)object.get(KEY_SIZE);
                urls.add(object.getString("url"));
            }
        } catch (Exception e) {
        }

        return urls;
    }

    /**
     * Returns one title per entry, in order, or null if "data" or any entry's title is missing.
     */
    public static String[] getTitles(JSONObject data) {
        String[] titles = null;

        try {
            JSONArray array = data.getJSONArray("data");
            titles = new String[array.length()];

            for(int i = 0; i < array.length(); ++i) {
                JSONObject object = (JSONObject) array.get(i);
                titles[i] = object.getString("title");
            }
        } catch (Exception e) {
            titles = null;
        }

        return titles;
    }
}
