package com.android.inputmethod.toolbar.menupanel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The menu's pages, one grid of items each.
 */
public class MenuPager extends ViewPager {

    public MenuPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws the items' icons on every page.
     */
    public void updateIcon() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuPageView) {
                ((MenuPageView) getChildAt(i)).updateIcon();
            }
        }
    }
}
