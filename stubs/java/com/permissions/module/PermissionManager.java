// Stand-in for the permissions module (outside code, not served): asks the system whether each
// permission is granted, and asks for the missing ones.
package com.permissions.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionManager {
    private static final PermissionManager sInstance = new PermissionManager();

    public static PermissionManager getInstance() {
        return sInstance;
    }

    public boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True while the permissions of that type still have to be asked for. */
    public boolean checkPermission(Context context, PermissionType type) {
        return !checkPermissions(context, type.permissions);
    }

    /** Asks for those not granted yet; the answer comes back with request code 801. */
    public void requestPermission(Activity activity, PermissionType type) {
        if (checkPermission(activity, type)) {
            ActivityCompat.requestPermissions(activity, type.permissions, 801);
        }
    }
}
