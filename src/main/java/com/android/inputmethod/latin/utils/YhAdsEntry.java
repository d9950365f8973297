package com.android.inputmethod.latin.utils;

/**
 * A gift ad shown on a toolbar icon; the toolbar's setGiftEnv hands it to the panels.
 */
public class YhAdsEntry {
}
