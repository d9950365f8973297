/*
 * A single shared instance fetches a list of suggested apps from a remote URL, parses it into
 * AppInfo entries and starts icon loads for them. Calls go in this order: getInstance, then
 * initData (which registers for responses and builds the list URL), then postFetchTask (which
 * sends the request). onResponse then replaces the list, and getSuggestAppInfo cycles through it.
 * getIcon reads icon bitmaps from the image loader's memory cache by URL. clean cancels the
 * request and unregisters. release does the same, then evicts cached icons and drops the context,
 * list and ads entry.
 */
package com.android.inputmethod.toolbar.menupanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.inputmethod.emojimodule.appinfo.AppInfo;
import com.android.inputmethod.emojimodule.appinfo.AppInfoUtils;
import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.utils.YhAdsEntry;
import com.adsdk.android.ads.d;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class AppIconFetcher implements ImageLoadingListener, RemoteRequestManager.ResponseListener {
    public interface OnFetchTaskListener {
        public void onIconFetchDone();
    }

    private static final String TAG = "AppIconFetcher";

    private static final String CACHE_PATH = "app_icon";
    private static final String ICON_FORMAT = "png";
    private static final String APP_SECTION_NAME = "suggestapp";
    private static final String APP_ONLINE_NAME = "suggestapp_icons";

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppIconFetcher sInstance = null;
    private Context mContext = null;
    private String mCachePath = null;

    /**
     * When true, initData and postFetchTask skip the remote list request.
     */
    private boolean mUseYhData = false;
    private ArrayList<AppInfo> mAppInfos = null;
    private String mGetAppInfoListUrl = null;
    private Random mRandom;
    /**
     * Rotating cursor into mAppInfos, advanced by getSuggestAppInfo.
     */
    private int mAppInfoIndex;

    private YhAdsEntry mAdsIconEntry = null;
    private OnFetchTaskListener mFetchListener = null;

    private AppIconFetcher() {
        mAppInfos = new ArrayList<AppInfo>();
        mRandom = new Random();
        mAppInfoIndex = 0;
    }

    public static AppIconFetcher getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // keeps racing threads from building two instances.
        if (sInstance == null) {
            synchronized (AppIconFetcher.class) {
                if (sInstance == null) {
                    sInstance = new AppIconFetcher();
                }
            }
        }
        return sInstance;
    }

    public void initData(Context context, YhAdsEntry iconAdsEntry, boolean useYahooData) {
        mContext = context;
        mAdsIconEntry = iconAdsEntry;
        mUseYhData = useYahooData;

        // With a null context, no response listener is registered and the tracker is not resumed.
        if (mContext != null) {
            RemoteRequestManager.getInstance(mContext).addListener(this);
            AppLifecycleTracker.resume();
        }
        
        // Only remote-list mode resets the list and builds the list URL from the menu id.
        if (!mUseYhData) {
            mAppInfos.clear();
            mGetAppInfoListUrl = AppInfoUtils.buildAppListUrl(LatinApplication.getAppIconMenuId());
            mRandom.setSeed(System.currentTimeMillis());
        }
    }

    private void checkCachePath() {
        File appPath = new File(mCachePath);
        if (!appPath.exists()) {
            appPath.mkdirs();
        }
    }

    /**
     * Unlike release, clean keeps the context, list and ads entry, so postFetchTask can be called
     * again afterwards.
     */
    public void clean() {
        if (mContext != null) {
            RemoteRequestManager.getInstance(mContext).cancelRequest(mGetAppInfoListUrl);
            RemoteRequestManager.getInstance(mContext).removeListener(this);
        }
    }

    public void release() {
        if (mContext != null) {
            RemoteRequestManager.getInstance(mContext).cancelRequest(mGetAppInfoListUrl);
            RemoteRequestManager.getInstance(mContext).removeListener(this);

            // Evicts each app's icon from the shared memory cache by its URL, which is the same
            // key getIcon uses.
            MemoryCache imageCache = AppLifecycleTracker.getMemoryCache();
            if (imageCache != null && mAppInfos != null && imageCache != null ) {
                for (final AppInfo app : mAppInfos) {
                    if (app != null) {
                        if (app.iconUrl != null) {
                            imageCache.remove(app.iconUrl);
                        }
                    }
                }
            }
        }
        // Cleared only after eviction, because eviction walks this list.
        mContext = null;
        mAppInfos.clear();
        mAdsIconEntry = null;
        clearRunningTask();
    }

    private void clearRunningTask() {
        // no use now
    }

    private void checkPostTaskDone() {
        // no use now     
    }

    public void onFinish(AppInfo appInfo) {

    }

    /**
     * Replaces any earlier listener; in remote mode it cancels a pending request for the list URL
     * before sending a new one, so at most one list request is in flight.
     */
    public void postFetchTask(OnFetchTaskListener listener){

        clearRunningTask();
        mFetchListener = listener;

        if (mUseYhData) { // yh data
            if (mAdsIconEntry != null) {

            }
        } else {
            RemoteRequestManager.getInstance(mContext).cancelRequest(mGetAppInfoListUrl);
            RemoteRequestManager.getInstance(mContext).request(mGetAppInfoListUrl, true, true);
        }
    }

    public String assembleCachePath(AppInfo appInfo) {
        return mCachePath + appInfo.getId() + "." + ICON_FORMAT;
    }

    /**
     * The key is an icon URL; returns null for a null key, no cache, or a missing or recycled
     * bitmap, otherwise wraps the cached bitmap.
     */
    public Drawable getIcon(String key) {
        Drawable result = null;

        if (key != null) {

            MemoryCache imageCache = AppLifecycleTracker.getMemoryCache();

            if (imageCache != null) {
                Bitmap appIconBitmap = imageCache.get(key);
                if (appIconBitmap != null && !appIconBitmap.isRecycled()) {
                    result = new BitmapDrawable(mContext.getResources(), appIconBitmap);
                }
            }
        }
        return result;
    }

    private void fetchIconTask(AppInfo appInfo) {

        if (mContext != null && appInfo != null) {
            if (appInfo.iconUrl != null) {
            	AppLifecycleTracker.loadImage(appInfo.iconUrl, null, this, null);
            }
        }
    }

    public void clearFecthTask() {
        mFetchListener = null;
    }

    public AppInfo getSuggestAppInfo() {
        if(mAppInfos.isEmpty()) {
            return null;
        }
        int size = mAppInfos.size();
        // Round robin with modulo at read time: with 3 apps, calls return 0, 1, 2, 0; if the index
        // was 2 and a new response leaves 2 apps, it reads 2 % 2 = 0.
        int currentIndex = mAppInfoIndex % size;
        mAppInfoIndex = (currentIndex + 1) % size;
        Log.d(TAG, "getSuggestAppInfo app index=" + currentIndex + ", next=" + mAppInfoIndex);  
        return mAppInfos.get(currentIndex);
    }


    // remote listener
    @Override
    public void onResponse(String url, Object response) {
        // Only the list URL is handled; responses for other URLs are ignored.
        if (url == null ) return;

        if (url.equals(mGetAppInfoListUrl)) {
            JSONObject obj = null;
            try {
                // A response that is not a JSONObject fails the cast, and null is passed on to
                // onGetAppInfoResponse.
                obj = (JSONObject)response;
            } catch(Exception e) {
                e.printStackTrace();
            }
            onGetAppInfoResponse(obj);
        }
    }

    @Override
    public void onCacheResponse(String url, Object response) {
        // no use
    }

    @Override
    public void onErrorResponse(String url, VolleyError error) {
        // Builds a message with the error class and HTTP status when available, logs it only in
        // debug builds, and leaves the current list unchanged.
        if (url == null) return;

        String errorStr = "get request url: " + url + " error: ";
        String statusCode = "status code ";
        if (error == null) {
            errorStr += " unkown";
        } else {
            if (error.networkResponse == null) {
                errorStr += error.getClass().getSimpleName() + " " + statusCode + "null";
            } else {
                errorStr += error.getClass().getSimpleName() + " status code: " + error.networkResponse.statusCode;
            }
        }

        if (LatinApplication.isDebugBuild()) {
            Log.d(TAG, errorStr);
        }

    }

    private void onGetAppInfoResponse(JSONObject obj) {
        // A response arriving after release, when the context is null, is dropped.
        if (mContext == null) return;

        mAppInfos.clear();
        AppInfoUtils.parseAppInfos(mAppInfos, obj);

        // Check the first app with a package name and hide it if needed
        int i = 0;
        // Skips entries until d.a(packageName) is true; that one entry is removed when
        // d.c(mContext) is false or d.a(mContext, packageName) is true, and the scan stops there
        // either way.
        while (i < mAppInfos.size()) {
            String packageName = mAppInfos.get(i).packageName;
            if (!d.a(packageName)) {
                i++;
                continue;
            }
            if (!d.c(mContext) || d.a(mContext, packageName)) {
                mAppInfos.remove(i);
            }
            break;
        }

        for (final AppInfo app : mAppInfos) {
            if (app != null) {
                if (app.iconUrl == null) {
                }
            }
        }

        // Starts an asynchronous load for each icon URL, with this object as the loading listener.
        for (final AppInfo app : mAppInfos) {
            if (app != null) {
                if (app.iconUrl != null) {
                    AppLifecycleTracker.loadImage(app.iconUrl, null, this, null);
                }
            }

        }
    }

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && loadedImage.isRecycled()) {
        }
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
			
	}


}
