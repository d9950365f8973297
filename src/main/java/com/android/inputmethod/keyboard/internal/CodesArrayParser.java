package com.android.inputmethod.keyboard.internal;

/**
 * Reads the emoji arrays: each entry is the hex code points of one emoji, joined by ",".
 */
public final class CodesArrayParser {

    private CodesArrayParser() {
    }

    /**
     * The text of an entry, e.g. "1f600" or "1f1fa,1f1f8"; an entry that is not hex is its own
     * text.
     */
    public static String parseLabel(String codesArraySpec) {
        StringBuilder label = new StringBuilder();
        try {
            for (String code : codesArraySpec.split(",")) {
                label.appendCodePoint(Integer.parseInt(code.trim(), 16));
            }
        } catch (NumberFormatException e) {
            return codesArraySpec;
        }
        return label.toString();
    }
}
