/*
 * Keeps per-entry "new" flags as integers in a private SharedPreferences file. needShowNew reports
 * an entry as new until markReadNew stores a positive value for its key. postActiveEvent uses the
 * same file under the key active_time, so that it sends a keyboard-popup analytics event at most
 * once per day.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talmetec.umeng.Analytics;

import java.util.HashMap;

/**
 * 此工具类用于发送某个入口是否对用户“新”的标记工具类
 * 
 */
public class ShowNewUtils {
    public static final String FLAG_FILE = "show_new_flag";
    private static final int DEFAULT_INT = 0;
    private static final boolean DEFAULT_BOOLEAN = true;
    /**
     * 86,400,000 ms, one day.
     */
    private static final long ACTIVE_INTERVAL = 1000 * 60 * 60 * 24;

    public static boolean needShowNew(Context c, String key) {
        if (c == null) {
            return DEFAULT_BOOLEAN;
        }
        SharedPreferences flag = getConfigFile(c);
        if (flag == null) {
            return DEFAULT_BOOLEAN;
        }
        // An absent key reads as 0, so a fresh entry counts as new; storing 0 or a negative v
        // through markReadNew makes the entry new again.
        return flag.getInt(key, DEFAULT_INT) <= 0;
    }

    public static void markReadNew(Context c, String key) {
        // 1 is the smallest value that makes needShowNew return false.
        markReadNew(c, key, 1);
    }

    public static void markReadNew(Context c, String key, int v) {
        if (c == null) {
            return;
        }
        SharedPreferences flag = getConfigFile(c);
        if (flag == null) {
            return;
        }
        flag.edit().putInt(key, v).commit();
    }

    private static SharedPreferences getConfigFile(Context c) {
        return c.getSharedPreferences(FLAG_FILE, Context.MODE_PRIVATE);
    }

    public static void postActiveEvent(Context context, String where) {
        if (context == null) {
            return;
        }
        final String key = "active_time";
        SharedPreferences flag = getConfigFile(context);
        long activeTime = 0;
        if (flag != null) {
            activeTime = flag.getLong(key, 0);
        }
        // Example: a stored 1,000 and a current 86,401,000 differ by exactly one day, so the event
        // fires. With no stored time the value is 0, so the first call fires.
        if ((System.currentTimeMillis() - activeTime) >= ACTIVE_INTERVAL) {
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(where)) {
                params.put("where", where);
            }
            Analytics.onEvent(context, "inputview_popup", params);
            if (flag != null) {
                flag.edit().putLong(key, System.currentTimeMillis()).commit();
            }
        }
    }
}
