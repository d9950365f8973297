// Stand-in for the permissions module (outside code, not served): which mode the host runs in.
package com.permissions.module;

public class PermissionConfig {
    public static final int sdkMode = 0;
    public static final int appMode = 1;

    public static int mode = sdkMode;
}
