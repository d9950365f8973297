/*
 * Static accessor for a GridView's spacing between rows.
 */
package com.lantavel.common.utils;

import android.widget.GridView;

public class ViewUtils {

    public static int getVerticalSpacing(GridView grid) {
        return grid.getVerticalSpacing();
    }
}
