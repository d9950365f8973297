// Stand-in for the exit-app module's launcher promotion (an ad service, not rebuilt): no package
// is promoted.
package com.lantavel.exitapp.module;

import android.content.Context;

public class KeyboardLauncher {

    public static String getBarleyOwnAdsPkg(Context context) {
        return null;
    }
}
