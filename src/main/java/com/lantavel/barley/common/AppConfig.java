package com.lantavel.barley.common;

/**
 * Build constants: this build has no ad unit ids of its own.
 */
public class AppConfig {

    public static final String EXIT_BANNER_ADS_ID = "";
}
