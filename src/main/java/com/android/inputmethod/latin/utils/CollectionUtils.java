/*
 * Creates an empty HashMap whose key and value types are inferred from the caller.
 */
package com.android.inputmethod.latin.utils;

import java.util.HashMap;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
