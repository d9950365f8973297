// Stand-in for the ads SDK's app-recommendation switch (the SDK is not served; called only under
// this scrambled name): no app is recommended.
package com.adsdk.android.ads;

import android.content.Context;

public class d {

    /** Whether the SDK's recommendation is on. */
    public static boolean b(Context context) {
        return false;
    }

    /** Whether the package is the app that the SDK recommends. */
    public static boolean a(String pkg) {
        return false;
    }

    /** Whether the recommended app may stay in lists. */
    public static boolean c(Context context) {
        return false;
    }

    /** Whether the recommended app is set for this user. */
    public static boolean a(Context context, String pkg) {
        return false;
    }
}
