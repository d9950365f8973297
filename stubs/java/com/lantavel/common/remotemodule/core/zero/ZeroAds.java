// Stand-in for the zero-ads popup (an ad service, not rebuilt): no popup is shown.
package com.lantavel.common.remotemodule.core.zero;

import android.app.Activity;

public class ZeroAds {

    public static void show(Activity activity, int useDays, String type, boolean adFree,
            String currentTheme, int themeNum) {
    }
}
