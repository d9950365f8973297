// Stand-in for the permissions module (outside code, not served): the groups of permissions the
// app asks for.
package com.permissions.module;

import android.Manifest;

public enum PermissionType {
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    final String[] permissions;

    PermissionType(String... permissions) {
        this.permissions = permissions;
    }
}
