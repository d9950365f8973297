/*
 * Builds one tab view per pager page inside a horizontally scrolling strip and keeps the row in
 * step with the pager. setViewPager drops the old tabs and the old pager's listener, then
 * populateTabStrip creates the tabs from the adapter's titles using the settings given earlier.
 * The inner page listener moves the strip's indicator and scrolls the row as pages move, and
 * passes each event on to the caller's listener.
 */
package com.android.keyboard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row over a pager: one title a page, a tap shows its page, and an indicator under the
 * shown title follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Handed straight to the strip, which asks it for a color per tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Asked while the tabs are built; a null typeface leaves each title's default.
     */
    public interface TypefaceListener {
        Typeface getTypeface();
    }

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final InternalPageListener internalPageListener = new InternalPageListener();
    private boolean distributeEvenly;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private TypefaceListener typefaceListener;
    /**
     * Zero or less means the tab width is not set by a count.
     */
    private int tabCountPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least the view's width, which weighted tabs need
        // in order to share the space.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Each tab is inflated from layoutId, its title shown in the TextView textViewId.
     */
    public void setTabViewResource(int layoutId, int textViewId) {
        tabViewLayoutId = layoutId;
        tabViewTextViewId = textViewId;
    }

    public void setTypefaceListener(TypefaceListener listener) {
        typefaceListener = listener;
    }

    /**
     * Shows at most count tabs across the screen; the others are scrolled to.
     */
    public void setTabCountPager(int count) {
        tabCountPager = count;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Tells the listener of the pager's page changes too.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public View getTabStrip() {
        return tabStrip;
    }

    /**
     * The tab settings must be set before this call, since the tabs are built only here, and the
     * pager needs its adapter already set. Passing null leaves an empty row with no listener.
     */
    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        // Without this the old pager would keep driving the indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(internalPageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(internalPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            if (tabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // textViewId must name a TextView inside that layout.
                title = (TextView) tab.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                // The built-in tab is a centered TextView with 12dp padding on every side.
                title.setPadding(padding, padding, padding, padding);
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            if (typefaceListener != null && typefaceListener.getTypeface() != null) {
                title.setTypeface(typefaceListener.getTypeface());
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the page fires the inner listener, which moves the indicator; the
                    // tap itself does not move it.
                    viewPager.setCurrentItem(position);
                }
            });
            // The tab count wins over even spread: on a 1080px screen with a count of 4, each tab
            // is 270px whatever the view's width. With even spread each tab gets weight 1 and zero
            // width; otherwise tabs wrap their content.
            LinearLayout.LayoutParams lp = tabCountPager > 0
                    ? new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels
                            / tabCountPager, LayoutParams.WRAP_CONTENT)
                    : distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tab, lp);
        }
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The strip gets the page and the fraction toward the next page, for drawing the
            // indicator.
            tabStrip.onPagerScrolled(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Scrolls so the current page's tab meets the row's left edge, as far as the
                // scroll range allows.
                smoothScrollTo(tab.getLeft(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Pins the indicator to the chosen page with no offset, so a jump by setCurrentItem
            // ends exactly on it.
            tabStrip.onPagerScrolled(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
