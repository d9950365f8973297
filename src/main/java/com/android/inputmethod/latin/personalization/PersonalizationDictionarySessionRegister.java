/*
 * Provides empty hooks for personalization dictionary sessions: startup, configuration changes,
 * per-locale data updates and removals, and teardown all return without doing anything.
 */
package com.android.inputmethod.latin.personalization;

import android.content.Context;
import android.content.res.Configuration;

public class PersonalizationDictionarySessionRegister {
    public static void init(Context context) { }
    public static void onConfigurationChanged(Context context, Configuration conf) { }
    public static void onUpdateData(Context context, String localeStr) { }
    public static void onRemoveData(Context context, String localeStr) { }
    public static void onDestroy(Context context) { }

}
