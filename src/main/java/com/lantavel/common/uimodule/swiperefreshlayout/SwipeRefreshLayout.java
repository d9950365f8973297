/*
 * Extends the support pull-to-refresh layout with its own listener type, which adds onLoadMore,
 * and a refresh mode whose MODE_REFRESH bit turns the pull gesture on or off.
 */
package com.lantavel.common.uimodule.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull to refresh over a list, whose listener also hears a request for more.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore(int position);
    }

    /** Pull down to refresh. */
    public static final int MODE_REFRESH = 1;

    private int mRefreshMode = MODE_REFRESH;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Only onRefresh is forwarded to the support layout's listener, and a null listener clears
        // it.
        super.setOnRefreshListener(listener == null ? null
                : new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        listener.onRefresh();
                    }
                });
    }

    /**
     * Takes color resource ids, not color values.
     */
    public void setColorScheme(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    /**
     * A pull refreshes only in MODE_REFRESH.
     */
    public void setRefreshMode(int mode) {
        mRefreshMode = mode;
        // A bit test: modes 1 and 3 enable pulling, and modes 0 and 2 disable it.
        setEnabled((mode & MODE_REFRESH) != 0);
    }
}
