// Stand-in for the Umeng call the theme store's buy-pro row makes under a scrambled name
// (com.b.a.c_2): the event is logged through the MobclickAgent stand-in; nothing is bought.
package com.b.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class c_2 {

    public static void a(Context context, String event) {
        MobclickAgent.onEvent(context, event, null);
    }
}
