package com.lantavel.common.uimodule.coolviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the keyboard's popups: its pages are made and recycled by a CoolPagerAdapter.
 */
public class CoolViewPager extends ViewPager {

    public CoolViewPager(Context context) {
        super(context);
    }

    public CoolViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
