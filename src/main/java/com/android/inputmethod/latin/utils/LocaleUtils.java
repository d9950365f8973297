/*
 * Scores how well a desired locale string fits a system locale string, and turns scores into rank
 * strings that sort. It also caches Locale objects built from strings and converts locale-to-time
 * maps to and from a comma-separated text form. Locale strings are split on "_" into at most
 * language, country and variant.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Definitions and utility methods for locale.
 */
public final class LocaleUtils {
    // 此应该放desire locale字符串中，使用在系统语言字符串中无效，匹配任何
    public static final int LOCALE_ANY_MATCH = 10;
    public static final int LOCALE_NO_MATCH = 0;
    public static final int LOCALE_LANGUAGE_MATCH_COUNTRY_DIFFER = 3;
    public static final int LOCALE_LANGUAGE_AND_COUNTRY_MATCH_VARIANT_DIFFER = 6;
    public static final int LOCALE_LANGUAGE_MATCH = 15;
    public static final int LOCALE_LANGUAGE_AND_COUNTRY_MATCH = 20;
    public static final int LOCALE_FULL_MATCH = 30;

    /**
     * isMatch passes levels of 10 and above: any (10), language (15), language and country (20)
     * and full (30). Levels 3 and 6 do not pass.
     */
    private static final int LOCALE_MATCH = 10;

    private LocaleUtils() {
    }

    // 匹配等级范围多个等级，整化为名次关系
    private static final int MATCH_LEVEL_MAX = LOCALE_FULL_MATCH;

    public static int getMatchLevel(String desiredLocaleStr, String systemLocaleStr) {
        // en-CA 与 en-CA 完全匹配 30
        // en-CA 匹配 en-US 区别匹配 3
        // en-CA 匹配 en 区别匹配 3
        // en 匹配 en-CA 语言匹配 15
        // en-CA-xxx 匹配 en-CA 变体区别匹配 6
        // desire为空, 系统不为空则为any匹配 10
        if (TextUtils.isEmpty(desiredLocaleStr)) {
            // If both are empty the result is a full match; a system locale with no desired locale
            // gets the any level.
            return !TextUtils.isEmpty(systemLocaleStr) ? LOCALE_ANY_MATCH : LOCALE_FULL_MATCH;
        }
        if (systemLocaleStr == null) {
            return LOCALE_NO_MATCH;
        }
        // The limit of 3 keeps extra underscores inside the variant, so "en_US_POSIX_x" has the
        // variant "POSIX_x". The languages must be equal before any level above no match is given.
        String[] desiredSegs = desiredLocaleStr.split("_", 3);
        String[] systemSegs = systemLocaleStr.split("_", 3);
        if (!desiredSegs[0].equals(systemSegs[0])) {
            return LOCALE_NO_MATCH;
        }
        // For example, desired "en_US" against system "en_US_POSIX" takes the three-segment system
        // case and scores 20, but against "en" it scores only 3.
        switch (desiredSegs.length) {
            case 1:
                if (1 == systemSegs.length) { //hi hi
                    return LOCALE_FULL_MATCH;
                }
                return LOCALE_LANGUAGE_MATCH;
            case 2:
                if (1 == systemSegs.length) {  //en-US en
                    return LOCALE_LANGUAGE_MATCH_COUNTRY_DIFFER;
                }
                if (!desiredSegs[1].equals(systemSegs[1])) {  //en-US en-CA
                    return LOCALE_LANGUAGE_MATCH_COUNTRY_DIFFER;
                }
                if (3 == systemSegs.length) {  //en-US en-US-zzz
                    return LOCALE_LANGUAGE_AND_COUNTRY_MATCH;
                }
                //en-US en-US
                return LOCALE_FULL_MATCH;
            // A desired variant scores full only when the system variant is identical; a missing
            // or different variant drops the score to 6.
            case 3:
                if (1 == systemSegs.length) { //en-US-var en
                    return LOCALE_LANGUAGE_MATCH_COUNTRY_DIFFER;
                }
                if (!desiredSegs[1].equals(systemSegs[1])) { //en-US-var en-CA
                    return LOCALE_LANGUAGE_MATCH_COUNTRY_DIFFER;
                }
                if (2 == systemSegs.length) { //en-US-var en-US
                    return LOCALE_LANGUAGE_AND_COUNTRY_MATCH_VARIANT_DIFFER;
                }
                if (!desiredSegs[2].equals(systemSegs[2])) { //en-US-var en-US-var2
                    return LOCALE_LANGUAGE_AND_COUNTRY_MATCH_VARIANT_DIFFER;
                }
                //en-US-var en-US-var
                return LOCALE_FULL_MATCH;
        }
        return LOCALE_NO_MATCH;
    }

    public static String getMatchLevelSortedString(int matchLevel) {
        // Turns the level into a two-digit rank so that ascending string order puts better matches
        // first: 30 gives "00", 15 gives "15", and 0 gives "30".
        return String.format(Locale.ROOT, "%02d", MATCH_LEVEL_MAX - matchLevel);
    }

    public static boolean isMatch(int matchLevel) {
        return LOCALE_MATCH <= matchLevel;
    }

    private static final HashMap<String, Locale> sLocaleCache = CollectionUtils.newHashMap();

    /**
     * Convert a string to a {@link Locale} object.
     * Only language, country and variant are used.
     * The string must be in the format of {@link Locale#toString()}.
     *
     * @param localeStr the string to be converted.
     * @return the result {@link Locale} object.
     */
    public static Locale constructLocaleFromString(String localeStr) {
        if (localeStr == null) {
            return null;
        }
        Locale retval = null;
        // Lookup and insert happen under one lock, so callers get the same cached Locale for the
        // same string; the cache has no size limit.
        synchronized(sLocaleCache) {
            if (sLocaleCache.containsKey(localeStr)) {
                return sLocaleCache.get(localeStr);
            }
            String[] localeParams = localeStr.split("_", 3);
            if (localeParams.length == 1) {
                retval = new Locale(localeParams[0]);
            } else if (localeParams.length == 2) {
                retval = new Locale(localeParams[0], localeParams[1]);
            } else if (localeParams.length == 3) {
                retval = new Locale(localeParams[0], localeParams[1], localeParams[2]);
            }
            if (retval != null) {
                sLocaleCache.put(localeStr, retval);
            }
        }
        return retval;
    }

    /**
     *  Locale and time 存储格式为“locale1, time1, locale2, time2” 注意中间以逗号分割
     *  locale = language + '_' + country + '_' + variant
     *  对locale数量没有限制，但元素至少要有两个
     */
    private static final String LOCALE_AND_TIME_STR_SEPARATER = ","; // "_" 不能用
    /**
     * Empty and invalid inputs all return this one shared map, so the same instance comes back
     * each time.
     */
    private static final HashMap<String, Long> EMPTY_LT_HASH_MAP = CollectionUtils.newHashMap();
    /**
     * 把locale and time string 转换成 hashmap
     * 字符串序列合法性，元素个数大于等于2，并且为偶数，满足key-value的个数
     */
    public static HashMap<String, Long> localeAndTimeStrToHashMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return EMPTY_LT_HASH_MAP;  //空有效字符串
        }
        String[] segs = str.split(LOCALE_AND_TIME_STR_SEPARATER);
        int segLen = segs.length;
        // "en_US,100,fr,200" splits into four segments and gives {en_US=100, fr=200};
        // "en_US,100,fr" has three segments and gives the empty map.
        if (segLen < 2 || (segLen % 2 != 0)) { // 元素个数大于等于2并且为偶数
            return EMPTY_LT_HASH_MAP; //无效字符串
        }
        HashMap<String, Long> retMap = CollectionUtils.newHashMap();
        for (int i = 0; i < segLen / 2; i++) {
            // Long.valueOf throws NumberFormatException if a time is not numeric; a repeated
            // locale keeps its last time.
            retMap.put(segs[2 * i], Long.valueOf(segs[2 * i + 1]));
        }
        return retMap;
    }

    public static String localeAndTimeHashMapToStr(HashMap<String, Long> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Set<String> keySet = map.keySet();
        // Entries come out in HashMap iteration order, not insertion order, each written as
        // locale, comma, time, with a comma between pairs.
        for (String locale : keySet) {
            if (builder.length() > 0) {
                builder.append(LOCALE_AND_TIME_STR_SEPARATER);
            }
            Long timeLong = map.get(locale);
            builder.append(locale).append(LOCALE_AND_TIME_STR_SEPARATER);
            builder.append(String.valueOf(timeLong));
        }
        return builder.toString();
    }
}
