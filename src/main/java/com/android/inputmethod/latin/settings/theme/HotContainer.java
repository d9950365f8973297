/*
 * Provides the theme settings tab that lists hot apps, creating its HotContent lazily on the first
 * scroll-in and supplying the listener that content delegates to. The listener gives the app id,
 * drops one ads-clear entry from fetched data when those should not show, and routes item clicks
 * either to the theme flow or to launching or installing the app. Lifecycle calls reach the
 * content only after that first scroll-in.
 */
package com.android.inputmethod.latin.settings.theme;

import android.content.Context;
import android.util.AttributeSet;

import com.android.common.inbuymodule.AdsControlUtils;
import com.android.common.inbuymodule.SuggestApkUtils;
import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.settings.moreapp.MoreAppInfo;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.android.keyboard.baseitem.ThemeManager;
import com.crazystudio.emoji.kitkat.core.R;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;

public class HotContainer extends TabContainer {
    private static final String TAG = "Theme-Hot";
    /**
     * Keeps init, onCreate and onResume of the content to a single run, however often the tab
     * scrolls in.
     */
    private boolean mIsInit = false;
    private HotContent mHotContent = null;
    public HotContainer(Context context) {
        super(context);
    }

    public HotContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Before the first scroll-in mHotContent is null, so these lifecycle calls are ignored.
     */
    @Override
    public void onResume() {
    	if(mHotContent != null){
    		mHotContent.onResume();
    	}
    }
    
    @Override
    public void onPause() {
    	if(mHotContent != null){
    		mHotContent.onPause();
    	}
    }
    
    @Override
    public void onDestroy() {
    	if(mHotContent != null){
    		mHotContent.onDestroy();
    		// Clears the listener so the content no longer references this container's anonymous
    		// listener.
    		mHotContent.setContainerDataListener(null);
    	}
    }
    
	@Override
    public void onScrollIn(){
		if(!mIsInit){
	        init();
	        // The listener is set in init before onCreate, so the content's delegated callbacks
	        // have somewhere to go.
	        mHotContent.onCreate();
	        mHotContent.onResume();
	        mIsInit = true;
		}
    }
    
    private void init(){
        // The cast requires the hot_content view in this layout to be a HotContent.
        mHotContent = (HotContent) findViewById(R.id.hot_content);
        mHotContent.setContainerDataListener(new HotContent.ContainerDataListener() {

            @Override
            public String getAppId() {
                return LatinApplication.getHotAppId();
            }

            @Override
            public void beforeFetchData() {
            }

            // Skips when there is no data or ads-clear entries may show. Otherwise it removes at
            // most the first ads-clear entry, skipping null items: for [A, null, X, Y] with X and
            // Y both matching, only X at index 2 is removed.
            @Override
            public void afterFetchData() {
                if (mHotContent.getMoreAppData() == null) {
                    return;
                }

                if(AdsControlUtils.showAdsClearMaster(getContext())){
                    return;
                }
                
                int removeIndex = -1;
                for (int i = 0; i < mHotContent.getMoreAppData().size(); i++) {
                    MoreAppInfo moreAppInfo = mHotContent.getMoreAppData().get(i);
                    if (moreAppInfo == null || moreAppInfo.mSuggestInfo == null) {
                        continue;
                    }
                    if(AdsControlUtils.isAdsClearMaster(moreAppInfo.mSuggestInfo.mData)){
                    	removeIndex = i;
                    	break;
                    }
                }
                if (-1 == removeIndex) {
                    return;
                }
                mHotContent.getMoreAppData().remove(removeIndex);
            }

            // Theme packages open through themeClick with info built from the suggestion. Other
            // apps are launched when installed, else sent to install. The stats event gets the
            // install target only on install, the launched package only on launch, and neither for
            // themes.
            @Override
            public void clickItem(MoreAppInfo itemInfo) {
                String pkgName = itemInfo.mSuggestInfo.mData;
                // The raw mData is kept for install checks, launching and installing, while the
                // extracted package name is used for the theme check and stats.
                String realPkgName = SuggestApkUtils.getPkgNameFromInstallSource(pkgName);
                String dstPkgName = null;
                String launchPkg = null;
                if (ThemeManager.getInstance(getContext()).isKeyboradTheme(realPkgName)) {
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.mPreviewSUrl = itemInfo.mSuggestInfo.mImgUrl;
                    themeInfo.mPkgName = itemInfo.mSuggestInfo.mData;
                    themeInfo.mName = itemInfo.mSuggestInfo.mTitle;
                    themeInfo.mInstalled = SuggestApkUtils.isApkInstalled(getContext(), pkgName);
                    themeClick(themeInfo, false, TAG);
                } else {
                    if (SuggestApkUtils.isApkInstalled(getContext(), pkgName)) {
                        SuggestApkUtils.launchAppMainActivity(getContext(), pkgName);
                        launchPkg = realPkgName;
                    } else {
                    	dstPkgName = realPkgName;
                        SuggestApkUtils.goToInstallApk(getContext(), pkgName,
                                getContext().getPackageName(), TAG);
                    }
                }

                StatsUtils.postHotAppClickEvent(
                        getContext(),
                        realPkgName,
                        dstPkgName,
                        launchPkg);
            }
        });
    }
}
