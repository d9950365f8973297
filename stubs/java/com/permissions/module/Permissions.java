// Stand-in for the permissions module (outside code, not served): the permission sets it checks.
package com.permissions.module;

import android.Manifest;

public class Permissions {
    public static final String[] REQUIRED = {
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
