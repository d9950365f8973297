package com.sms.common.fontpickermodule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.lantavel.common.util.ResourceUtil;

/**
 * Loads a font named "package:asset path".
 */
public class FontLoader {

    /**
     * The typeface of the font, or null for an empty name or a font that cannot be read.
     */
    public static Typeface loadTypeface(Context context, String font) {
        if (font == null) {
            return null;
        }
        int split = font.indexOf(':');
        if (split <= 0) {
            return null;
        }
        Resources res = ResourceUtil.getPackageResources(context, font.substring(0, split));
        if (res == null) {
            return null;
        }
        try {
            return Typeface.createFromAsset(res.getAssets(), font.substring(split + 1));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
