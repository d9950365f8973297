/*
 * Holds a font's package and file path, plus a Typeface that is loaded on demand through
 * ScanTtf.getTtfFont and can be dropped again.
 */
package com.android.keyboard.scanfonts;

import android.content.Context;
import android.graphics.Typeface;

public class TtfFontInfo {
    String pkg;
    String file;
    Typeface typeface;

    public TtfFontInfo(String _pkg, String _file) {
        pkg = _pkg;
        file = _file;
    }

    public String getPackageName() {
        return pkg;
    }

    public String getFileName() {
        return file;
    }

    /**
     * Returns the file name without folder or extension: "/a/b/Font.ttf" gives s 4 then 5 and e 9,
     * so "Font". The whole path comes back unchanged when the last slash is at index 0, when there
     * is no slash, or when the last dot comes before the name.
     */
    public String getFontName() {
        String name = file;
        if (file != null) {
            int s = file.lastIndexOf("/");
            int e = file.lastIndexOf(".");
            if (s > 0)
                s++;
            if (s > 0 && e < file.length() && s < e) {
                name = file.substring(s, e);
            }
        }
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Context context) {
        typeface = ScanTtf.getTtfFont(context, pkg, file);
    }

    public void clearTypeface() {
        typeface = null;
    }
}
