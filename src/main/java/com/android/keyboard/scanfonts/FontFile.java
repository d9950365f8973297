/*
 * Holds a font's display name, its file path and a Typeface field; getBaseName derives the bare
 * file name from the path.
 */
package com.android.keyboard.scanfonts;

import android.graphics.Typeface;

public class FontFile {
    String path;
    String name;
    Typeface typeface;

    public FontFile(String name, String path) {
        this.name = name;
        this.path = path;
    }
    
    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the text between the last "/" and the last ".", e.g. "/system/fonts/Roboto.ttf"
     * gives "Roboto"; a null path, a path with no "/" or only a leading one, or no "." after the
     * slash returns the path unchanged.
     */
    public String getBaseName() {
        String baseName = path;
        if (path != null) {
            int start = path.lastIndexOf("/");
            int end = path.lastIndexOf(".");
            if (start > 0) {
                start++;
            }
            if (start > 0 && end < path.length() && start < end) {
                baseName = path.substring(start, end);
            }
        }
        return baseName;
    }
    
    public Typeface getTypeface() {
        return typeface;
    }
}
