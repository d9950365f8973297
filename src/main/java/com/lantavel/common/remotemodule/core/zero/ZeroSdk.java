package com.lantavel.common.remotemodule.core.zero;

import android.content.Context;

/**
 * Holds the zero-ads app id that the zero-ads requests are made for.
 */
public class ZeroSdk {

    private static String sAppId = null;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }
}
