/*
 * Builds ad entries from a flat typed-array resource in which every five consecutive items
 * describe one ad: key, icon drawable name, active icon drawable name, title and summary. loadAds
 * turns the two drawable names into resource ids within the app's own package.
 */
package com.android.inputmethod.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;

public class EmojiAdsEntry {
    
    public String key;
    public int iconId;
    public int activeIconId;
    public String title;
    public String summary;
    
    public static ArrayList<EmojiAdsEntry> loadAds(Context context, int resId) {
        String pkg = context.getPackageName();
        Resources res = context.getResources();
        TypedArray a = res.obtainTypedArray(resId);
        ArrayList<EmojiAdsEntry> list = new ArrayList<EmojiAdsEntry>();
        int len = a.length();
        // A length that is not a multiple of five yields an empty list, e.g. 12 items load
        // nothing.
        if ((len % 5) != 0) {
            // must be 5X
        } else {
            for (int i = 0; i < len; i += 5) {
                EmojiAdsEntry entry = new EmojiAdsEntry();
                try {
                    entry.key = a.getString(i);
                    // getIdentifier gives 0 when no drawable has that name.
                    entry.iconId = res.getIdentifier(a.getString(i + 1), "drawable", pkg);
                    entry.activeIconId = res.getIdentifier(a.getString(i + 2), "drawable", pkg);
                    entry.title = a.getString(i + 3);
                    entry.summary = a.getString(i + 4);
                    list.add(entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        a.recycle();
        return list;
    }
}
