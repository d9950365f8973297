/*
 * Draws a centred row of page dots, with the current page using the selected drawable. computeSize
 * derives the dot size and offsets from the view size, padding and page count. It runs on layout
 * changes and when the page count changes; setCurrentPage only triggers a redraw.
 */
package com.android.inputmethod.toolbar.menupanel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.crazystudio.emoji.kitkat.res.R;

public class MenuIndicator extends View {
    private Drawable mDrNormal;
    private Drawable mDrSelected;
    private int mCurrent;
    private int mTotal;
    private int mIndicatorSize;
    private int mOffsetX;
    private int mOffsetY;

    public MenuIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MenuIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Resources res = context.getResources();
        mDrNormal = res.getDrawable(R.drawable.menu_indicator_normal);
        mDrSelected = res.getDrawable(R.drawable.menu_indicator_selected);

        // -1 means no dot is highlighted until setCurrentPage is called.
        mCurrent = -1;
        mTotal = 0;
        mIndicatorSize = 0;
        mOffsetX = 0;
        mOffsetY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for (int i = 0; i < mTotal; i++) {
            Drawable dr = (i == mCurrent) ? mDrSelected : mDrNormal;
            // Each dot is followed by a gap of the same size: with size 10 and offset 5, dots
            // start at x = 6, 26 and 46.
            int l = mOffsetX + 1 + i * 2 * mIndicatorSize;
            int t = mOffsetY;
            int r = l + mIndicatorSize;
            int b = mOffsetY + mIndicatorSize;
            dr.setBounds(l, t, r, b);
            dr.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are recomputed only when the layout actually changed.
        if (changed) {
            computeSize();
        }
    }

    public void setTotalPage(int total) {
        if (total != mTotal) {
            mTotal = total;
            computeSize();
            invalidate();
        }
    }

    public void setCurrentPage(int position) {
        if (position != mCurrent) {
            mCurrent = position;
            invalidate();
        }
    }

    private void computeSize() {
        // With zero pages, the previous size and offsets are kept and onDraw draws nothing.
        if (mTotal > 0) {
            int w = getWidth();
            int h = getHeight();
            int pl = getPaddingLeft();
            int pr = getPaddingRight();
            int pt = getPaddingTop();
            int pb = getPaddingBottom();

            w -= (pl + pr);
            h -= (pt + pb);

            // Each page gets twice the dot size in width, and the dot is capped by the padded
            // height: width 200, height 12, 5 pages gives ws = 20 and size 12, a 120-wide row, and
            // offsetX 40.
            int ws = (w / (2 * mTotal));
            if (ws < h) {
                mIndicatorSize = ws;
            } else {
                mIndicatorSize = h;
            }
            w = mIndicatorSize * 2 * mTotal;
            // Offsets are centred within the full view size, not the padded area.
            mOffsetX = (getWidth() - w) / 2;
            mOffsetY = (getHeight() - mIndicatorSize) / 2;
        }
    }
}
