// Stand-in for the permissions module (outside code, not served): asks the system whether each
// permission is granted.
package com.permissions.module;

import android.content.Context;
import android.content.pm.PackageManager;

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
}
