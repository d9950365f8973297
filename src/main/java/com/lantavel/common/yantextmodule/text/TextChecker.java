package com.lantavel.common.yantextmodule.text;

import android.graphics.Paint;

import java.util.List;

/**
 * Tells whether the device's fonts can draw a list of texts.
 */
public class TextChecker {

    /**
     * True when every text has glyphs in the paint's font.
     */
    public static boolean check(int width, Paint paint, List<String> texts) {
        if (texts == null) {
            return false;
        }
        for (String text : texts) {
            if (!paint.hasGlyph(text)) {
                return false;
            }
        }
        return true;
    }
}
