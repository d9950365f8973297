/*
 * Loads a remote list of suggested apps, wraps each decoded SuggestInfo in a MoreAppInfo and hands
 * the list to a MoreAppListView, leaving four hooks to subclasses. onCreate runs init, which
 * registers this object with the shared RemoteRequestManager, calls beforeFetchData and asks for
 * the cached copy of the list URL. A cache response shows the cached list and then requests the
 * same URL from the network; a network response replaces the list and saves it back to the cache.
 * Each response clears mMoreAppInfo, rebuilds it and calls afterFetchData, and only then passes
 * the list to the view, so subclasses can edit it first.
 */
package com.android.inputmethod.latin.settings.moreapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.inputmethod.latin.LatinApplication;
import com.crazystudio.emoji.kitkat.app.R;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
import com.lantavel.common.remotemodule.core.network.RemoteRawDecoder;
import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * MoreActivity container.
 */
public abstract class AbsMoreContainer extends FrameLayout implements MoreAppListView.ItemClickListener,
        RemoteRequestManager.ResponseListener {
    protected static final String TAG = AbsMoreContainer.class.getSimpleName();

    /**
     * getMoreAppData returns this same list rather than a copy, so afterFetchData implementations
     * edit it in place.
     */
    protected ArrayList<MoreAppInfo> mMoreAppInfo;

    protected MoreAppListView mListView = null;

    /**
     * Built once in init from the app id; responses and errors for any other URL are ignored.
     */
    private String mMoreApplistUrl = null;
    private String mMoreAppId = null; // suggest app id

    public AbsMoreContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbsMoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsMoreContainer(Context context) {
        super(context);
    }

    public ArrayList<MoreAppInfo> getMoreAppData() {
        return mMoreAppInfo;
    }

    public void onCreate() {
        init();
    }

    public void onResume() {
        AppLifecycleTracker.resume();
    }

    public void onPause() {
        AppLifecycleTracker.pause();
    }

    /**
     * Unregisters from RemoteRequestManager first, then clears each row's background image and
     * destroys the list. It then evicts every item's icon from the shared memory cache before
     * emptying the list.
     */
    public void onDestroy() {
        RemoteRequestManager.getInstance(getContext()).removeListener(this);
        if (null != mListView) {
            int count = mListView.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = mListView.getChildAt(i);
                if (null != view) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.more_app_img_background);
                    AppLifecycleTracker.recycleView(imageView);
                    imageView.setImageDrawable(null);
                }
            }
            mListView.destroy();
        }

        if (null != mMoreAppInfo) {
            final MemoryCache imageLoader = AppLifecycleTracker.getMemoryCache();
            if (null != imageLoader) {
                for (MoreAppInfo info : mMoreAppInfo) {
                    // Items are skipped when the item, its SuggestInfo or its icon is null,
                    // because the icon string is the key passed to remove.
                    if (null == info || null == info.mSuggestInfo || null == info.mSuggestInfo.icon) {
                        continue;
                    }
                    imageLoader.remove(info.mSuggestInfo.icon);
                }
            }
            mMoreAppInfo.clear();
        }
    }

    private void init() {
        // move these to onCreate?
        mMoreAppInfo = new ArrayList<MoreAppInfo>();
        Resources res = getContext().getResources();
        Drawable lodingRes = res.getDrawable(R.drawable.ic_loading);
        Drawable errorRes = res.getDrawable(R.drawable.ic_load_error);

        mListView = (MoreAppListView) findViewById(R.id.more_app_list);
        mListView.setItemBk(res.getDrawable(R.drawable.more_app_item_bk));
        mListView.setLoadingRes(lodingRes, errorRes);
        mListView.setItemClickListener(this);

        // The app id comes through the subclass hook, so it must be resolvable when onCreate is
        // called.
        mMoreAppId = getAppId();
        mMoreApplistUrl = RemoteUrlFactory.assembleGetAdsListUrl(mMoreAppId);
        RemoteRequestManager.getInstance(getContext()).addListener(this);
        beforeFetchData();
        // Only the cache is requested here; the network request follows from onCacheResponse.
        postGetMoreAppDataCache();
    }

    @Override
    public void onItemClick(MoreAppInfo info) {
        clickItem(info);
    }

    @Override
    public void onResponse(String url, Object response) {
        if (mMoreApplistUrl.equals(url)) {
            JSONObject json = null;
            try {
                // A response that is not a JSONObject fails the cast and is printed, leaving json
                // null, which is still passed on to the decoder.
                json = (JSONObject) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            onGetMoreAppResponse(json, false);
        }
    }

    @Override
    public void onCacheResponse(String url, Object response) {
        if (url != null && url.equals(mMoreApplistUrl)) {
            JSONObject json = null;
            try {
                json = (JSONObject) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            onGetMoreAppResponse(json, true);
        }
    }

    @Override
    public void onErrorResponse(String url, VolleyError error) {
        if (mMoreApplistUrl.equals(url)) {
            // For a Volley error that carries a network response, the tip reads for example "get
            // more app  error: ServerErrorerror code: 500". Debug builds replace the plain prefix
            // with one that includes the URL.
            String tip = "get more app  error: ";

            if (LatinApplication.isDebugBuild()) {
                tip = "get more app url: " + url + " error: ";
            }

            if (null == error) {
                tip += "unkown";
            } else {
                tip += error.getClass().getSimpleName();
                if (null != error.networkResponse) {
                    tip += "error code: " + error.networkResponse.statusCode;
                }
            }
            if (LatinApplication.isDebugBuild()) {
                Log.d(TAG, tip);
            }

            // The toast is shown in every build; only the log line is limited to debug builds.
            showTip(tip);
        }
    }

    private void onGetMoreAppResponse(JSONObject jsonData, boolean isCache) {
        if (null != mListView) {
            // Clearing first means a network response arriving after a cache response replaces the
            // list instead of appending, so afterFetchData sees only the newest items.
            mMoreAppInfo.clear();
            ArrayList<SuggestInfo> resultCSs = new ArrayList<SuggestInfo>();
            RemoteRawDecoder.decodeRemoteListRaw(resultCSs, jsonData);

            for (int i = 0; i < resultCSs.size(); ++i) {
                MoreAppInfo airItem = new MoreAppInfo();
                airItem.mSuggestInfo = resultCSs.get(i);
                mMoreAppInfo.add(airItem);
            }

            resultCSs.clear();
            // A cache hit triggers the network fetch, and a network result is written back to the
            // cache for the next start.
            if (isCache) {
                postFetchMoreAppData();
            } else {
                if (null != mMoreApplistUrl) {
                    RemoteRequestManager.getInstance(getContext()).saveCache(mMoreApplistUrl, jsonData);
                }
            }

            // afterFetchData runs before the list reaches the view, so subclass insertions,
            // removals and selection flags are what gets displayed.
            afterFetchData();
            mListView.setMoreAppInfo(mMoreAppInfo);
            showMoreAppInfoResult();
        }
    }

    private void postFetchMoreAppData() {
        // Any request still pending for the URL is cancelled before a new one is issued; the two
        // true flags are passed to RemoteRequestManager unchanged.
        RemoteRequestManager.getInstance(getContext()).cancelRequest(mMoreApplistUrl);

        RemoteRequestManager.getInstance(getContext()).request(mMoreApplistUrl, true, true);
    }

    private void postGetMoreAppDataCache() {
        RemoteRequestManager.getInstance(getContext()).cancelRequest(mMoreApplistUrl);
        RemoteRequestManager.getInstance(getContext()).requestCache(mMoreApplistUrl);
    }

    private void showMoreAppInfoResult() {
        if (LatinApplication.isDebugBuild()) {
            // Only logs each item in debug builds and changes nothing.
            for (int i = 0; i < mMoreAppInfo.size(); ++i) {
                MoreAppInfo temInfo = mMoreAppInfo.get(i);
                if (temInfo != null) {
                    Log.d(TAG, temInfo.toString());
                }
            }
        }
    }

    private void showTip(String tip) {
        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    protected abstract String getAppId();

    protected abstract void beforeFetchData();

    protected abstract void afterFetchData();

    protected abstract void clickItem(MoreAppInfo info);
}
