/*
 * Static helpers that send one-pair events through Analytics.onEvent, which adds the common params
 * before sending.
 */
package com.talmetec.umeng;

import android.content.Context;

import java.util.HashMap;

public class EventTracker {
    /**
     * The GIF tag is sent under the category key.
     */
    public static void reportGifClick(Context context, String gifTag) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("category", gifTag);
        Analytics.onEvent(context, "event_gif_click", args);
    }

    public static void reportEvent(Context context, String eventId, String key, String value) {
        // Delegates with the flag set to true, giving a map with just key and value before
        // enrichment.
        reportEventWithFlag(context, eventId, key, value, true);
    }

    public static void reportEventWithFlag(Context context, String eventId, String key, String value, boolean flag) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        Analytics.onEvent(context, eventId, map);
    }
}
