package com.lantavel.common.uimodule.coolviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter that reuses page views: a page that leaves the pager is recycled and bound
 * again for the next position that needs one.
 */
public abstract class CoolPagerAdapter extends PagerAdapter {

    private final ArrayList<View> mRecycled = new ArrayList<View>();

    protected abstract View createView();

    protected abstract void bindView(View view, int position);

    protected void recycleView(View view, int position) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mRecycled.isEmpty() ? createView() : mRecycled.remove(mRecycled.size() - 1);
        bindView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycleView(view, position);
        mRecycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are bound again after each data change, since pages come and go.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void clearViews() {
        mRecycled.clear();
    }
}
