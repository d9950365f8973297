// Stand-in for Umeng's agent as the app calls it under a scrambled name (com.b.a.a_2): the online
// config values and the page pause/resume go to the MobclickAgent stand-in.
package com.b.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class a_2 {

    /** The online config value of key; "" when there is none. */
    public static String a(Context context, String key) {
        return MobclickAgent.getConfigParams(context, key);
    }

    public static void a(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void b(Context context) {
        MobclickAgent.onPause(context);
    }
}
