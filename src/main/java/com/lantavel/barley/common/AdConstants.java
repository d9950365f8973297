package com.lantavel.barley.common;

/**
 * The app's built-in ad units, used where the online config names none.
 */
public final class AdConstants {

    /** The settings' full-screen ad (online config "publish-adsid-fullscreen_new"). */
    public static final String FULLSCREEN_AD_UNIT_ID = "fullscreen_new";

    private AdConstants() {
    }
}
