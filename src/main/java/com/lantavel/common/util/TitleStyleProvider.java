package com.lantavel.common.util;

import android.graphics.Typeface;

/**
 * The typeface and size of the theme pages' item titles; null and 0 keep the defaults.
 */
public interface TitleStyleProvider {

    Typeface getItemTitleTypeface();

    int getItemTitleSize();
}
