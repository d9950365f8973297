/*
 * A HorizontalScrollView holding one row of TextView tabs, one for each page of the pager's
 * adapter. setViewPager moves the page-change listener and a data-set observer from the previous
 * pager and adapter to the new ones. Each adapter change rebuilds the tabs, each page selection
 * recolours them, and a tap on a tab sets the pager's current item.
 */
package com.lantavel.common.uimodule.coolviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles over a pager: a tap on a title shows its page, and the shown page's title
 * stands out.
 */
public class CoolTitlePageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Text and background of the shown page's tab; the other tabs get COLOR_NORMAL on a
     * transparent background.
     */
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = Color.LTGRAY;
    private static final int COLOR_SELECTED_BACKGROUND = 0xFF546E7A;

    private final LinearLayout mTabs;
    private ViewPager mPager;
    /**
     * The adapter the observer was registered on, so it can be unregistered from that same adapter
     * even if the pager later gets another one.
     */
    private PagerAdapter mObservedAdapter;
    private DataSetObserver mObserver;

    public CoolTitlePageIndicator(Context context) {
        this(context, null);
    }

    public CoolTitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        // WRAP_CONTENT width lets the row grow past the view's width and scroll.
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Follows the titles of the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager, so its page changes no longer recolour these tabs.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mObserver);
            mObservedAdapter = null;
        }
        mPager = pager;
        mPager.addOnPageChangeListener(this);
        // An adapter set on the pager after this call is not observed.
        if (pager.getAdapter() != null) {
            mObservedAdapter = pager.getAdapter();
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            };
            mObservedAdapter.registerDataSetObserver(mObserver);
        }
        // Builds the tabs now, without waiting for an adapter change.
        notifyDataSetChanged();
    }

    /**
     * Builds the titles again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch; a missing pager or adapter leaves the row empty.
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 12dp of side padding in pixels; at a density of 2 this is 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Each tab's listener captures its own index through this final copy.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // New tabs start unstyled, so the pager's current page is highlighted again.
        select(mPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            // A position outside the tabs leaves every tab in the normal colours.
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setBackgroundColor(i == position ? COLOR_SELECTED_BACKGROUND : Color.TRANSPARENT);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
