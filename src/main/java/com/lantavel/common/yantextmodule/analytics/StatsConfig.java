/*
 * Keeps one static flag, false until setEnabled sets it.
 */
package com.lantavel.common.yantextmodule.analytics;

public class StatsConfig {
    private static boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

}
