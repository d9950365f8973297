/*
 * Hosts the search SDK's SearchActivity with a custom header layout holding a YahooSearchView and
 * a search bar. onCreate decides from the intent whether the floating trends window opens on
 * attach, passes the app id on, and wires the bar's tap and back callbacks to onBack. onBack and
 * onBackPressed share the mIsShowTrends flag, so the search bar's own back handling and the system
 * back do not both act on one press. Lifecycle callbacks drive TrackManager tracking, and
 * onDestroy clears the image loader's memory cache.
 */
package com.lantavel.yahoosearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.common.track.TrackManager;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.yahoo.mobile.client.android.yahoosearchlibrary.R;
import com.yahoo.mobile.client.share.search.ui.SearchBarView;
import com.yahoo.mobile.client.share.search.ui.activity.SearchActivity;

public class KeyboardSearchActivity extends SearchActivity {
	private static final String TAG = "HuitengSearchActivity";
	
	/**
	 * 30 * 1024 * 1024 = 31,457,280 bytes for the image loader's memory cache.
	 */
	private final static int UIL_MEMORY_CACHE_SIZE = 30 * 1024 * 1024; 
	
	/**
	 * Intent extra whose string is handed to the search view as its app id.
	 */
	public static final String YAHOO_SEARCH_APPID_KEY = "yahoo_search_appid_key";
	
	private YahooSearchView mYahooSearchView = null;
	
	private SearchBarView mSearchBarView;
	
	/**
	 * Set when onBack reopens the trends popup; the next onBackPressed only clears it, so one back
	 * press is not handled twice.
	 */
	private boolean mIsShowTrends = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Stays true unless the intent carries a non-empty query_string, in which case the
		// floating window is not shown on attach.
		boolean isOpenWindow = true;
		if (intent != null) {
			// set customer view to sdk
			intent.putExtra("header_resource", R.layout.keyboard_yahoo_search_view);
			
			String extraString = intent.getStringExtra("query_string");
			if(null != extraString && !TextUtils.isEmpty(extraString)){
				isOpenWindow = false;
			}
		}
		
		// The header extra is in the intent before this call so it is in place when the superclass
		// sets up its views; the findViewById calls below need those views.
		super.onCreate(savedInstanceState);
		
		TrackManager trackManager = TrackManager.getInstance(this);
		trackManager.setErrorHandler(this); // 设置错误处理
		
		// image loader related
		AppLifecycleTracker.initImageLoader(this, UIL_MEMORY_CACHE_SIZE, -1, -1, Bitmap.Config.ARGB_8888);
		
		// init custom layout
		mYahooSearchView = (YahooSearchView) findViewById(R.id.yahoo_keyboard_search_view);
		
		mSearchBarView = (SearchBarView) findViewById(R.id.search_panel); 
		if(null != mSearchBarView){
			mSearchBarView.a(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                onBack();
	                // No system back press follows a tap, so nothing is left to skip.
	                mIsShowTrends = false;
	            }
	        });
			
			mSearchBarView.a(new SearchBarView.BackPressedListener() {
	            @Override
	            public void onBackPressed() {
	                onBack();
	            }
	        });
		}
		
		if(null != mYahooSearchView){
			mYahooSearchView.setShowOnAttach(isOpenWindow); // 是否直接显示浮动窗口
			
			if(null != intent){
				String YahooAppStr = intent.getStringExtra(YAHOO_SEARCH_APPID_KEY);
				mYahooSearchView.setAppId(YahooAppStr);
			}
		}
	}
	
	private void onBack() {  
        // While the search field has focus the keyboard is hidden first; if a query exists it is
        // cancelled and nothing more happens, so the first back only clears the query.
        if (d_2 != null && d_2.hasFocus()) {  
            // close keyboard  
            if (mSearchBarView != null) {  
                mSearchBarView.hideKeyboard();  
            }  
            if (d_2.getQuery() != null) {  
                d_2.onCancelPressed(mSearchBarView);  
                return;  
            }  
        }  
        // If trends are already showing the activity finishes; otherwise the popup is reopened and
        // mIsShowTrends records that this back was already handled.
        if (null != mYahooSearchView) {
        	if(mYahooSearchView.trendsIsShow()) {
        		super.finish();
        	} else {
        		mYahooSearchView.againPopupWindow();
        		mIsShowTrends = true;
        	}
        } else {  
            super.finish();  
        }
    }
	
	@Override  
    public void onBackPressed() {  
        if (null != mYahooSearchView) {
        	// Flag false: a showing trends window lets the system back finish the activity,
        	// otherwise the popup is reopened.
        	if(!mIsShowTrends) {
        		if(mYahooSearchView.trendsIsShow()) {
        			super.onBackPressed();
        		} else {
    				mYahooSearchView.againPopupWindow();
        		}
        	} else {
        		// Consumes the flag left by onBack, so this press changes nothing else.
        		mIsShowTrends = false;
        	}
        } else {
        	super.onBackPressed();  
        }
    }
	
	@Override
	protected void onStart() {
		// Tracking start and stop, resume and pause are paired with the matching lifecycle calls,
		// each after the super call.
		super.onStart();
		
		TrackManager trackManager = TrackManager.getInstance(this);
		trackManager.startTrack(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		TrackManager trackManager = TrackManager.getInstance(this);
		trackManager.stopTrack(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		TrackManager trackManager = TrackManager.getInstance(this);
		trackManager.resumeTrack(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		TrackManager trackManager = TrackManager.getInstance(this);
		trackManager.pauseTrack(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the shared image loader memory cache sized in onCreate, releasing the bitmaps it
		// held when the activity goes.
		MemoryCache memoryCache = AppLifecycleTracker.getMemoryCache();
		if(null != memoryCache){
			memoryCache.clear(); // 清除UIL缓存的内存cache
		}
	}
}
