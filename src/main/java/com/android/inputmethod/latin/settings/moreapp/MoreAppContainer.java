/*
 * A concrete container that forwards each of its four hooks to a ContainerDataListener. This lets
 * the hosting activity supply the app id, list edits and click handling without subclassing the
 * view.
 */
package com.android.inputmethod.latin.settings.moreapp;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MoreActivity container.
 */
public class MoreAppContainer extends AbsMoreContainer {
    public interface ContainerDataListener {
        String getAppId();

        void beforeFetchData();

        void afterFetchData();

        void clickItem(MoreAppInfo info);
    }

    private ContainerDataListener mContainerDataListener;

    /**
     * Must be set before onCreate, since init calls getAppId and beforeFetchData through it
     * straight away.
     */
    public void setContainerDataListener(ContainerDataListener listener) {
        mContainerDataListener = listener;
    }

    public MoreAppContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MoreAppContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreAppContainer(Context context) {
        super(context);
    }

    @Override
    protected String getAppId() {
        // Each hook dereferences the listener directly, so hooks work only while a listener is
        // set.
        return mContainerDataListener.getAppId();
    }

    @Override
    protected void beforeFetchData() {
        mContainerDataListener.beforeFetchData();
    }

    @Override
    protected void afterFetchData() {
        mContainerDataListener.afterFetchData();
    }

    @Override
    protected void clickItem(MoreAppInfo info) {
        mContainerDataListener.clickItem(info);
    }
}
