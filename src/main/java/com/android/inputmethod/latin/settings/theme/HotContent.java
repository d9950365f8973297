/*
 * Shows a more-apps list whose app id, fetch hooks and item clicks are all delegated to an
 * owner-supplied listener. Each hook forwards without a null check, so the listener must be set
 * before the base container calls any of them.
 */
package com.android.inputmethod.latin.settings.theme;

import android.content.Context;
import android.util.AttributeSet;

import com.android.inputmethod.latin.settings.moreapp.AbsMoreContainer;
import com.android.inputmethod.latin.settings.moreapp.MoreAppInfo;

public class HotContent extends AbsMoreContainer {
    /**
     * Owner hooks: the app id to fetch for, calls before and after data is fetched, and handling
     * of a tapped item.
     */
    public interface ContainerDataListener {
        public String getAppId();

        public void beforeFetchData();

        public void afterFetchData();
        
        public void clickItem(MoreAppInfo itemInfo);
        
    }
    private ContainerDataListener mContainerDataListener;

    public HotContent(Context context) {
        super(context);
    }

    public HotContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null detaches the owner, as HotContainer does on destroy.
     */
    public void setContainerDataListener(ContainerDataListener containerDataListener) {
        mContainerDataListener = containerDataListener;
    }
    
    @Override
    protected String getAppId() {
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
    protected void clickItem(MoreAppInfo itemInfo) {
    	mContainerDataListener.clickItem(itemInfo);
    }
}
