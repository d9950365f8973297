/*
 * Shows a paged list of online themes under a row of suggested posters, loading both through
 * RemoteInteractor. startWorking asks for cached copies first; each cache reply starts a network
 * fetch, and a good network reply updates the list and rewrites the cache. Replies come back
 * through onResponse, onCacheResponse and onErrorResponse, which tell suggest from theme data by
 * matching the URL against the current request URLs. nextPage moves the page counter and rebuilds
 * the theme URLs: page 1 replaces the list, later pages append, and failed or empty pages roll the
 * counter back. setOnlineInfos must run before startWorking, because the URLs are built from
 * mAppId.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.lantavel.common.remotemodule.core.data.AdsInfo;
import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.RemoteInteractor;
import com.lantavel.common.remotemodule.core.network.RemoteRawDecoder;
import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;
import com.lantavel.common.remotemodule.ui.R;
import com.lantavel.common.uimodule.swiperefreshlayout.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class OnlineThemeFragment extends ThemeFragment implements
        RemoteInteractor.RemoteResponseListener, SwipeRefreshLayout.OnRefreshListener,
        CompatListView.CompatListListener {

    private static final String TAG = OnlineThemeFragment.class.getSimpleName();

    /**
     * Reply kinds returned by getResponseType; DATA_UNKNOWN replies are ignored by all three
     * response callbacks.
     */
    private static final int DATA_UNKNOWN = 0;
    private static final int DATA_SUGGEST = 1;
    private static final int DATA_THEME = 2;

    /**
     * Handler message that restarts the refresh spinner SHOW_REFRESH_DELAY ms after a cached theme
     * page is shown.
     */
    private static final int MSG_SHOW_REFRESH = 9000;
    private static final long SHOW_REFRESH_DELAY = 500l;

    private String mAppId = null;
    private String mCurrentTheme = null;

    private String mGetThemeListUrl = null;
    /**
     * URL of the page before mGetThemeListUrl, set by nextPage; postFetchThemeData and onPause
     * cancel requests under this URL.
     */
    private String mOldGetThemeListUrl = null;
    private String mGetSuggestListUrl = null;

    /**
     * Start times of the last posted requests, used by onResponse to measure how long a reply
     * took.
     */
    private long mGetThemeListStartTime = 0l;
    private long mGetSuggestListStartTime = 0l;

    private String mStrFetchThemeError = null;

    /**
     * Page size sent with every theme request; setOnlineInfos turns zero or negative values into
     * 10.
     */
    private int mPageItemNum = 10;
    /**
     * 1-based number of the page in mGetThemeListUrl once nextPage has run; it stays 0 only before
     * startWorking.
     */
    private int mCurrentPage = 0;
    /**
     * Counts automatic suggest retries after errors; capped at 3 in onErrorResponse and reset on
     * each onResume.
     */
    private int mSuggestRetryCount = 0;
    /**
     * Stays true until a network fetch has been posted, so onResume does not refetch before
     * startWorking has run.
     */
    private boolean mIsFirstFetch = true;

    /**
     * Reused decode targets: each response handler clears the buffer before decoding into it.
     */
    private ArrayList<RemotePkgInfo> mSuggestInfoBuffer = null;
    private ArrayList<ThemeInfo> mThemeInfoBuffer = null;

    private CompatListView mCompatListView = null;
    private SwipeRefreshLayout mRefreshLayout = null;

    private Handler mUIHandler = null;

    private InstallReceiver mInstallReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered for the whole fragment life and is unregistered in
        // onDestroyImpl, not in onPause.
        super.onCreate(savedInstanceState);
        mInstallReceiver = new InstallReceiver();
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        itFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        itFilter.addDataScheme("package");
        // A failed registration is only logged; the list then simply stops tracking installs.
        try {
            mContext.registerReceiver(mInstallReceiver, itFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container,
                                 Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.remote_online_theme_fragment, container, false);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.remote_online_refresh_layout);
        mCompatListView = (CompatListView) view.findViewById(R.id.remote_online_list_view);

        mRefreshLayout.setColorScheme(R.color.remote_refresh_color1, R.color.remote_refresh_color2, R.color.remote_refresh_color3, R.color.remote_refresh_color4);
        mRefreshLayout.setRefreshMode(1);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener means replies that arrive while paused are not delivered; onResume
        // refetches to cover that gap.
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(mContext).cancelRequest(mOldGetThemeListUrl);
        RemoteInteractor.getInstance(mContext).removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        RemoteInteractor.getInstance(mContext).addListener(this);
        mSuggestRetryCount = 0;
        // After a pause, the themes are refetched if nothing is shown or the spinner is still on,
        // since that means a reply may have been missed.
        if (!mIsFirstFetch && null != mCompatListView) {
            if (mCompatListView.getThemeCount() <= 0
                    || (null != mRefreshLayout && mRefreshLayout.isRefreshing())) {
                postFetchThemeData();
            }
            if (mCompatListView.getPosterCount() <= 0) {
                postFetchSuggestData();
            }
        }
    }

    @Override
    protected void onDestroyImpl() {
        try {
            mContext.unregisterReceiver(mInstallReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mCompatListView) {
            if (null != mListener) {
                // Image load statistics are read before release, because mCompatListView is
                // cleared right after.
                mListener.onCompatFragmentThemeImgFetchStat(mCompatListView.getSingleImageFetchTime(),
                        mCompatListView.getImageFetchSuccessPercent());
            }
            mCompatListView.release();
            mCompatListView = null;
        }
        if (null != mSuggestInfoBuffer) {
            mSuggestInfoBuffer.clear();
            mSuggestInfoBuffer = null;
        }
        if (null != mThemeInfoBuffer) {
            mThemeInfoBuffer.clear();
            mThemeInfoBuffer = null;
        }
        if (null != mRefreshLayout) {
            mRefreshLayout.setOnClickListener(null);
            mRefreshLayout = null;
        }
        RemoteInteractor.getInstance(mContext).removeListener(this);
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetThemeListUrl);
        // Removing the pending spinner message before dropping the handler keeps it from firing on
        // views that are gone.
        cancelDelayShowRefresh();
        mUIHandler = null;
    }

    @Override
    public void setOnlineInfos(String appId, int pageItemNum) {
        mAppId = appId;
        mPageItemNum = pageItemNum;
        // Example: setOnlineInfos("x", 0) stores 10 as the page size, so requests never ask for
        // empty pages.
        if (mPageItemNum <= 0) {
            mPageItemNum = 10;
        }
    }

    @Override
    public void setUIDrawables(Drawable posterDefault, Drawable itemDefault, Drawable iconDefault,
                               Drawable iconLoading, Drawable iconRetry) {
        // The setUI methods have effect only after onCreateViewImpl has set mCompatListView;
        // earlier calls are dropped.
        if (null != mCompatListView) {
            mCompatListView.setItemBk(posterDefault, itemDefault);
            mCompatListView.setLoadingRes(iconDefault, iconLoading, iconRetry);
        }
    }

    @Override
    public void setUIStyles(boolean showTitle, boolean showInstall, boolean showFetchStats) {
        if (null != mCompatListView) {
            mCompatListView.needShowTitle(showTitle);
            mCompatListView.needShowInstalled(showInstall);
            mCompatListView.needImageFetchStats(showFetchStats);
        }
    }

    @Override
    public void setUISize(float posterRatio, float contentRatio) {
        if (null != mCompatListView) {
            mCompatListView.setPosterRatio(posterRatio);
            mCompatListView.setThemeRatio(contentRatio);
        }
    }

    @Override
    public void startWorking() {

        if (null != mRefreshLayout) {
            mRefreshLayout.setOnRefreshListener(this);
        }
        if (null != mCompatListView) {
            mCompatListView.setCompatListListener(this);
        }

        // The error text is loaded here because onErrorResponse prefixes every user tip with it.
        mStrFetchThemeError = getResources().getString(R.string.remote_fetch_theme_error);

        mThemeInfoBuffer = new ArrayList<ThemeInfo>();
        mSuggestInfoBuffer = new ArrayList<RemotePkgInfo>();

        // The suggest URL is fixed for the fragment's life, unlike the theme URLs that nextPage
        // rebuilds.
        mGetSuggestListUrl = RemoteUrlFactory.assembleGetAdsListUrl(mAppId);

        initHandler();
        // nextPage must run before the cache request so mGetThemeListUrl points at page 1, the
        // page whose reply is cached.
        nextPage();

        postGetThemeDataCache();
        postGetSuggestDataCache();
    }

    private void initHandler() {
        // Runs on the main looper so the delayed spinner change touches views on the UI thread.
        mUIHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                boolean isConsumed = true;
                switch (msg.what) {
                    case MSG_SHOW_REFRESH: {
                        // Forced mode restarts a spinner that is already turning, so it shows
                        // again after cached data appeared.
                        switchThemeUI(1, true);
                        break;
                    }
                    default:
                        isConsumed = false;
                        break;
                }
                return isConsumed;
            }
        });
    }

    @Override
    public void setCurrentTheme(String pkg) {
        mCurrentTheme = pkg;

        if (null != mCompatListView) {
            mCompatListView.setCurrentTheme(pkg);
        }
    }

    @Override
    public void setAdsInfo(AdsInfo adsInfo) {
        if (null != mCompatListView) {
            mCompatListView.setAdsInfo(adsInfo);
        }
    }

    @Override
    public void onRefresh(int mode) {
        switchThemeUI(1);
        nextPage();
        postFetchThemeData();
    }

    @Override
    public void onCompatSuggestPosterClick(String url) {
        if (null != mListener) {
            mListener.onCompatFragmentSuggestPosterClick(url);
        }
    }

    @Override
    public void onCompatThemeClick(ThemeInfo info) {
        if (null != mListener) {
            mListener.onCompatFragmentThemeClick(info);
        }
    }

    @Override
    public void onCompatLoadImgDone(String url, boolean success) {
        if (null != mListener) {
            mListener.onCompatFragmentLoadImgDone(url, success);
        }
    }

    @Override
    public void onCompatBindAds(CompatListAdapter.AdsViewHolder holder, AdsInfo adsInfo, ImageLoadingListener imageLoadingHandler) {
        if (null != mListener) {
            mListener.onCompatFragmentBindAds(holder, adsInfo, imageLoadingHandler);
        }
    }

    @Override
    public void onResponse(String url, Object response) {
        // Only replies whose URL equals a current request URL are handled; a late reply for an
        // older page URL falls to DATA_UNKNOWN and is dropped.
        int responseType = getResponseType(url);
        if (responseType != DATA_UNKNOWN) {
            JSONObject jsonObject = null;
            try {
                // If the reply is not a JSONObject, the cast fails, the error is logged, and null
                // is passed to the decode step.
                jsonObject = (JSONObject) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            long currentTime = 0l;
            switch (responseType) {
                case DATA_SUGGEST: {
                    currentTime = System.currentTimeMillis() - mGetSuggestListStartTime;
                    // The start time is reset so a later reply on the same URL is measured from
                    // this one.
                    mGetSuggestListStartTime = System.currentTimeMillis();
                    if (mIsDebug) {
                        Log.d(TAG, "fetch url=" + url + " cost time " + currentTime + " ms");
                    }
                    onGetSuggestDataResponse(jsonObject, false);
                    break;
                }
                case DATA_THEME: {
                    currentTime = System.currentTimeMillis() - mGetThemeListStartTime;
                    mGetThemeListStartTime = System.currentTimeMillis();
                    if (mIsDebug) {
                        Log.d(TAG, "fetch url=" + url + " cost time " + currentTime + " ms");
                    }
                    if (mListener != null) {
                        mListener.onCompatFragmentThemeListFetchTimeStat(currentTime);
                        // The page-1 success stat is sent only for the first page, not for later
                        // pages.
                        if (1 == mCurrentPage) {
                            mListener.onCompatFragmentThemeListFetchStatusStat("update_s");
                        }
                    }
                    onGetThemeDataResponse(jsonObject, false);
                    break;
                }
            }
        }
    }

    @Override
    public void onCacheResponse(String url, Object response) {
        int responseType = getResponseType(url);
        if (responseType != DATA_UNKNOWN) {
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (responseType) {
                case DATA_SUGGEST: {
                    // Cache replies skip the timing stats; the handlers use the true flag to start
                    // the network fetch that follows.
                    onGetSuggestDataResponse(jsonObject, true);
                    break;
                }
                case DATA_THEME: {
                    onGetThemeDataResponse(jsonObject, true);
                    break;
                }
            }
        }
    }

    @Override
    public void onErrorResponse(String url, VolleyError error) {
        int responseType = getResponseType(url);
        if (responseType != DATA_UNKNOWN) {
            StringBuilder logBuilder = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            builder.append(mStrFetchThemeError);
            logBuilder.append("get request url: ");
            logBuilder.append(url);
            logBuilder.append(" error: ");

            // Three cases build the user tip: no error object, no HTTP response, or an HTTP
            // status. Example: a ServerError with status 500 gives the error text followed by
            // "ServerError error code: 500".
            if (null == error) {
                logBuilder.append(" unkown");
                builder.append(" unkown");
            } else {
                if (null == error.networkResponse) {
                    String desc = error.getClass().getSimpleName();
                    logBuilder.append(desc);
                    logBuilder.append(" status code null");
                    builder.append(desc);
                    builder.append(" error code unkown");
                } else {
                    String desc = error.getClass().getSimpleName();
                    logBuilder.append(desc);
                    logBuilder.append(" status code: ");
                    logBuilder.append(error.networkResponse.statusCode);
                    builder.append(desc);
                    builder.append(" error code: ");
                    builder.append(error.networkResponse.statusCode);
                }
            }
            if (mIsDebug) {
                Log.d(TAG, logBuilder.toString());
            }
            switch (responseType) {
                case DATA_SUGGEST: {
                    // Suggest errors are retried only while no posters are shown, up to 3 times; a
                    // fourth failure is left alone until the next onResume resets the count.
                    if (null != mCompatListView && mCompatListView.getPosterCount() <= 0
                            && mSuggestRetryCount < 3) {
                        mSuggestRetryCount += 1;
                        Log.d(TAG, "retry No." + mSuggestRetryCount + " to fetch suggest info !!");
                        postFetchSuggestData();
                    }
                    break;
                }
                case DATA_THEME: {
                    boolean isNoneData = false;
                    if (null != mCompatListView) {
                        int count = mCompatListView.getThemeCount();
                        // For page 1, the stat tells apart a failed update over existing items
                        // ("update_f") from having nothing at all ("none").
                        if (mListener != null && 1 == mCurrentPage) {
                            if (count > 0) {
                                mListener.onCompatFragmentThemeListFetchStatusStat("update_f");
                            } else {
                                mListener.onCompatFragmentThemeListFetchStatusStat("none");
                                isNoneData = true;
                            }
                        }
                        // The counter steps back so the next nextPage asks for the same page
                        // again. Example: page 3 fails, the counter becomes 2, and the next
                        // refresh builds page 3 again.
                        if (mCurrentPage > 1) {
                            mCurrentPage -= 1;
                        }
                        if (count <= 0) {
                            switchThemeUI(2);
                        } else {
                            switchThemeUI(0);
                        }
                        // The tip is shown only while the list view exists, like the UI switch
                        // above it.
                        showTip(builder.toString());
                    }
                    if (mListener != null) {
                        if (isNoneData) {
                            mListener.onCompatFragmentThemeFetchNoData();
                        }
                        // A time of -1 reports a failed theme fetch to the same stat that gets
                        // real times on success.
                        mListener.onCompatFragmentThemeListFetchTimeStat(-1l);
                    }
                    break;
                }
            }
        }

    }

    /**
     * 缓存数据返回后再发起一次网络请求，以获取最新数据
     *
     * @param object    后台返回的数据
     * @param fromCache 返回数据时是否是缓存
     */
    private void onGetSuggestDataResponse(JSONObject object, boolean fromCache) {
        if (null != mCompatListView) {
            // The decode result lives in the shared buffer, so it is cleared first to drop the
            // previous reply's items.
            mSuggestInfoBuffer.clear();
            RemoteRawDecoder.decodeRemoteListRaw(mSuggestInfoBuffer, object);
            // An empty cache reply leaves the posters as they are, but a network fetch is still
            // posted.
            if (fromCache) {
                if (!mSuggestInfoBuffer.isEmpty()) {
                    if (null != mListener) {
                        mListener.onCompatFragmentApplySuggestPosterPolicy(mSuggestInfoBuffer);
                    }
                    mCompatListView.setPosterList(mSuggestInfoBuffer);
                }
                postFetchSuggestData();
            } else {
                // An empty network reply neither clears the shown posters nor overwrites the
                // cache, so the last good list stays.
                if (!mSuggestInfoBuffer.isEmpty()) {
                    if (null != mListener) {
                        mListener.onCompatFragmentApplySuggestPosterPolicy(mSuggestInfoBuffer);
                    }
                    mCompatListView.setPosterList(mSuggestInfoBuffer);
                    RemoteInteractor.getInstance(mContext).postCacheJson(mGetSuggestListUrl, object);
                }
            }

        }
    }

    private void onGetThemeDataResponse(JSONObject object, boolean fromCache) {
        if (null != mCompatListView) {
            mThemeInfoBuffer.clear();
            // The current theme package goes to the decoder along with the context, so it can mark
            // the applied theme while decoding.
            RemoteRawDecoder.decodeThemeListRaw(mThemeInfoBuffer, object,
                    mContext, mCurrentTheme);
            if (fromCache) {
                if (!mThemeInfoBuffer.isEmpty()) {
                    // Cached items are appended rather than set, so they sit after anything
                    // already listed.
                    mCompatListView.addThemeInfoList(mThemeInfoBuffer);
                }

                postFetchThemeData();
                // postFetchThemeData has just shown the spinner; the delayed message forces it to
                // restart after 500 ms unless a network reply calls switchThemeUI(0) or (2) first,
                // which cancels it.
                delayShowRefresh();

            } else {
                if (mThemeInfoBuffer.isEmpty()) {
                    Log.i(TAG, "fetch theme page is empty, current page=" + mCurrentPage + ", may be is not more data");
                    // An empty page means the end of the data: the counter steps back so a later
                    // refresh asks for the same page, and page 1 is never lowered.
                    if (mCurrentPage > 1) {
                        mCurrentPage -= 1;
                    }
                    showTip(R.string.remote_no_more_theme);
                } else {
                    Log.i(TAG, "fetch done, current page=" + mCurrentPage);
                    // Only page 1 is cached, under the same URL that postGetThemeDataCache reads
                    // at startup.
                    if (1 == mCurrentPage) {
                        // refresh 成功后，需要建立缓存，下一次进来时去缓存那边查询
                        RemoteInteractor.getInstance(mContext).postCacheJson(mGetThemeListUrl, object);
                        mCompatListView.setThemeInfoList(mThemeInfoBuffer);
                    } else {
                        mCompatListView.addThemeInfoList(mThemeInfoBuffer);
                    }
                }
                // The UI follows the total item count, so an empty page after earlier pages still
                // shows content.
                if (mCompatListView.getItemCount() <= 0) {
                    switchThemeUI(2);
                } else {
                    switchThemeUI(0);
                }
            }
            // The buffer is emptied after each use, for cache and network replies alike.
            mThemeInfoBuffer.clear();
        }
    }

    private int getResponseType(String url) {
        int type = DATA_UNKNOWN;
        if (null != url) {
            // Exact string match: any change to how RemoteUrlFactory builds URLs between request
            // and reply makes the reply unknown.
            if (url.equals(mGetSuggestListUrl)) {
                type = DATA_SUGGEST;
            } else if (url.equals(mGetThemeListUrl)) {
                type = DATA_THEME;
            }
        }
        return type;
    }

    private void switchThemeUI(int mode) {
        switchThemeUI(mode, false);
    }

    // mode: 0 显示内容，1 显示刷新进度，其它隐藏
    private void switchThemeUI(int mode, boolean isForce) {
        // Does nothing until both views exist, and again after onDestroyImpl clears them.
        if (null != mCompatListView && null != mRefreshLayout) {
            if (0 == mode) {
                // Content and hidden modes cancel the delayed spinner message so it cannot turn
                // the spinner back on over the result.
                cancelDelayShowRefresh();
                mRefreshLayout.setVisibility(View.VISIBLE);
                mRefreshLayout.setRefreshing(false);
            } else if (1 == mode) {
                mRefreshLayout.setVisibility(View.VISIBLE);
                // Forced mode turns refreshing off and on again; without isForce an already
                // running spinner is left as it is.
                if (isForce && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                mRefreshLayout.setRefreshing(true);
            } else {
                cancelDelayShowRefresh();
                mRefreshLayout.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void delayShowRefresh() {
        if (null != mUIHandler) {
            // Removing first keeps at most one pending message, so repeated cache replies only
            // push the show time back.
            mUIHandler.removeMessages(MSG_SHOW_REFRESH);
            mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH, SHOW_REFRESH_DELAY);
        }
    }

    private void cancelDelayShowRefresh() {
        if (null != mUIHandler) {
            mUIHandler.removeMessages(MSG_SHOW_REFRESH);
        }
    }

    private void nextPage() {
        // Example: with mCurrentPage 1, the old URL is built for page 1 and the current URL for
        // page 2, after which mCurrentPage is 2.
        mOldGetThemeListUrl = RemoteUrlFactory.assembleGetThemeListUrl(mAppId, mCurrentPage, mPageItemNum);
        mCurrentPage += 1;
        mGetThemeListUrl = RemoteUrlFactory.assembleGetThemeListUrl(mAppId, mCurrentPage, mPageItemNum);
    }

    private void postFetchSuggestData() {
        mIsFirstFetch = false;
        mGetSuggestListStartTime = System.currentTimeMillis();
        // An earlier request on the same URL is cancelled first so only one suggest fetch is in
        // flight.
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(mContext).postGetJsonObjectRequest(mGetSuggestListUrl, true, true);
        if (mIsDebug) {
            Log.d(TAG, "postFetchSuggestData: " + mGetSuggestListUrl);
        }
    }

    private void postGetSuggestDataCache() {
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetSuggestListUrl);
        // The cached copy comes back through onCacheResponse, which then posts the network fetch.
        RemoteInteractor.getInstance(mContext).postGetCacheJson(mGetSuggestListUrl);
        if (mIsDebug) {
            Log.d(TAG, "postGetSuggestDataCache: " + mGetSuggestListUrl);
        }
    }

    private void postFetchThemeData() {
        mIsFirstFetch = false;
        mGetThemeListStartTime = System.currentTimeMillis();
        // The spinner is shown before the request; the reply handlers or onErrorResponse switch it
        // off again.
        switchThemeUI(1);
        // Cancels the request for the previous page URL before asking for the current one.
        RemoteInteractor.getInstance(mContext).cancelRequest(mOldGetThemeListUrl);
        RemoteInteractor.getInstance(mContext).postGetJsonObjectRequest(mGetThemeListUrl, true, true);
        if (mIsDebug) {
            Log.d(TAG, "postFetchThemeData: " + mGetThemeListUrl);
        }
    }

    private void postGetThemeDataCache() {
        // Cancels any network request on the current page URL before reading the cache for that
        // URL.
        switchThemeUI(1);
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetThemeListUrl);
        RemoteInteractor.getInstance(mContext).postGetCacheJson(mGetThemeListUrl);
        if (mIsDebug) {
            Log.d(TAG, "postGetThemeDataCache: " + mGetThemeListUrl);
        }
    }

    /**
     * Keeps the installed marks in the list in step with package installs and removals made while
     * the fragment lives.
     */
    private class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Uri uri = intent.getData();
            if (null != uri && null != mCompatListView) {
                // For package: URIs the scheme-specific part is the package name compared against
                // the themes.
                String pkg = uri.getSchemeSpecificPart();
                if (null != pkg) {
                    String action = intent.getAction();
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        mCompatListView.markThemeInstalled(pkg);
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        mCompatListView.markThemeUninstall(pkg);
                    }
                }
            }
        }
    }
}
