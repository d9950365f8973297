// Stand-in for the exit-app module's own-poster screen (an ad service, not rebuilt): own ads are
// off, so nothing starts it; started anyway, it closes at once. The install check is real.
package com.lantavel.exitapp.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class OwnAdsActivity extends Activity {

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            return pkg != null && context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
