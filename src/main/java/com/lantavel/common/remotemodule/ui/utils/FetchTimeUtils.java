package com.lantavel.common.remotemodule.ui.utils;

/**
 * Puts a fetch time in a bucket for the stats, so that events group by speed.
 */
public class FetchTimeUtils {

    private static final long[] BOUNDS_MS = {500, 1000, 2000, 5000, 10000};

    /**
     * "<500ms", "<1000ms", ... or ">=10000ms".
     */
    public static String convertFetchTime(long timeMs) {
        for (long bound : BOUNDS_MS) {
            if (timeMs < bound) {
                return "<" + bound + "ms";
            }
        }
        return ">=" + BOUNDS_MS[BOUNDS_MS.length - 1] + "ms";
    }
}
