package com.lantavel.common.remotemodule.core.config;

/**
 * Switches of the remote module.
 */
public class RemoteModuleConfig {

    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
