/*
 * Runs the online theme tab: a swipe-refresh list of themes fetched page by page from a remote
 * service, a set of suggested app posters, and an optional native ad item. On create it builds the
 * page-1 url and asks the shared RemoteInteractor for the cached JSON of both the theme list and
 * the suggest list. Each cache response then starts a network fetch of the same url. Responses
 * arrive through the listener methods and are routed by comparing the request url with the current
 * theme and suggest urls. Paging state lives in mCurrentPage and the url fields, which nextPage,
 * the error path and the empty-page path move together. onStop and onDestroy cancel requests and
 * remove the listener, onRestart adds it back, and onDestroy drops the views so the view-based
 * handlers return early.
 */
package com.android.inputmethod.latin.settings.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.common.inbuymodule.SuggestApkUtils;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.utils.PublishUtils;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.android.keyboard.baseitem.ThemeManager;
import com.android.volley.VolleyError;
import com.crazystudio.emoji.kitkat.core.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.lantavel.common.remotemodule.core.data.AdsInfo;
import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.common.remotemodule.core.network.RemoteInteractor;
import com.lantavel.common.remotemodule.core.network.RemoteRawDecoder;
import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;
import com.lantavel.common.remotemodule.core.utils.LocalResUtils;
import com.lantavel.common.remotemodule.ui.themestyle.CompatListAdapter;
import com.lantavel.common.remotemodule.ui.themestyle.CompatListView;
import com.lantavel.common.remotemodule.ui.themestyle.SuggestPosterAdapter;
import com.lantavel.common.uimodule.swiperefreshlayout.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own network listener, swipe listener and list click/bind listener, so all of the
 * tab's callbacks meet in the fields below.
 */
public class OnlineContainer extends TabContainer implements
        RemoteInteractor.RemoteResponseListener, SwipeRefreshLayout.OnRefreshListener,
        SuggestPosterAdapter.PosterClickListener, CompatListView.CompatListListener {

    private static final String TAG = "Theme-Online";
    /**
     * Key read through UpdateVersion.getOnlineKeyValue in updatePageNum; a positive integer stored
     * under it overrides the per-page item count taken from resources.
     */
    private static final String THEME_PAGE_NUM_ONLINE_KEY = "online_theme_page_num";

    /**
     * Scratch buffer shared by the two debug dumps; each dump empties it first, and onDestroy
     * releases it.
     */
    private StringBuffer mBuffer = null;

    private String mAppId = null;
    private String mGetThemeListUrl = null;
    /**
     * Url of the page before mCurrentPage, set by nextPage, so postFetchThemeData can cancel a
     * still-running request for the previous page.
     */
    private String mOldGetThemeListUrl = null;
    private String mGetSuggestListUrl = null;
    private String mStrFetchThemeError;

    /**
     * Holds the start time in milliseconds when a fetch is posted, then is overwritten with the
     * elapsed time when the network response arrives; posted at 1000 and answered at 1350 gives
     * 350.
     */
    private long mGetThemeListCostTime = 0;
    private long mGetSuggestListCostTime = 0;

    private NativeAd mNativeAds = null;
    private View mAdHostView = null;

    /**
     * Items per page sent in each theme list url; init replaces this default with the resource
     * value, then with any positive online override.
     */
    private int mPageItemNum = 10;
    /**
     * Page number of the latest theme list request: 0 until the first nextPage in onCreate makes
     * it 1. The error and empty-page paths step it back but leave it at 1 when it is already 1.
     */
    private int mCurrentPage = 0;

    /**
     * Delay in milliseconds before the refresh spinner is restarted after a cached theme list has
     * been shown.
     */
    private static final long SHOW_REFRESH_DELAY = 500;

    /**
     * Modes for switchThemeUI: normal list, loading spinner, and no data, which hides the refresh
     * layout.
     */
    private static final int UI_NORMAL = 0;
    private static final int UI_LOADING = 1;
    private static final int UI_NO_DATA = 2;

    /**
     * Suggest-list retries made since init or the last onRestart; onErrorResponse stops retrying
     * once it reaches SUGGEST_RETRY_COUNT.
     */
    private int mSuggestRetryCount;
    private static final int SUGGEST_RETRY_COUNT = 3;

    private static final int MSG_SHOW_REFRESH = 100;

    /**
     * Result of getResponseType; DATA_UNKNOWN makes every response handler ignore the url.
     */
    private static final int DATA_UNKNOWN = 0;
    private static final int DATA_THEME = 1;
    private static final int DATA_SUGGEST = 2;

    /**
     * Scratch lists that each response handler clears and refills from the decoder, so items from
     * one response never carry into the next.
     */
    private ArrayList<RemotePkgInfo> mSuggestInfoBuffer = null;
    private ArrayList<ThemeInfo> mThemeInfoBuffer = null;

    private CompatListView mCompatListView = null;
    private SwipeRefreshLayout mRefreshLayout = null;
    private Handler mUIHandler = null;

    private OnlineContainerListener mListener = null;

    /**
     * Called when the first page fails to load and the list has nothing to show.
     */
    public static interface OnlineContainerListener {
        public void onFetchNoneData();
    }

    public OnlineContainer(Context context) {
        super(context);
        init(context);
    }

    public OnlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnlineContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the suggest url once; the theme urls are built later by nextPage from onCreate.
     * Registering with RemoteInteractor here is undone by onStop and onDestroy and redone by
     * onRestart.
     */
    private void init(Context context) {
        Resources res = mContext.getResources();

        mAppId = LatinApplication.getThemeId();
        Log.d(TAG, "appid is: " + mAppId);
        // The resource value is the default; updatePageNum may replace it with the online setting.
        mPageItemNum = res.getInteger(R.integer.theme_page_default_item_num);
        updatePageNum();

        mStrFetchThemeError = res.getString(R.string.fetch_theme_error);

        mSuggestRetryCount = 0;
        mCurrentPage = 0;
        mGetSuggestListUrl = RemoteUrlFactory.assembleGetAdsListUrl(mAppId);
        mThemeInfoBuffer = new ArrayList<ThemeInfo>();
        mSuggestInfoBuffer = new ArrayList<RemotePkgInfo>();

        mBuffer = new StringBuffer();
        RemoteInteractor.getInstance(mContext).addListener(this);

        initHandler();
    }

    /**
     * Integer.decode accepts decimal as well as 0x- or #-prefixed hex and leading-zero octal. "20"
     * gives 20 items per page, while "abc" throws, is caught and keeps the default, as does any
     * value of 0 or less.
     */
    private void updatePageNum() {
        String strConfig = UpdateVersion.getOnlineKeyValue(mContext, THEME_PAGE_NUM_ONLINE_KEY);
        int config = 0;
        if (strConfig != null && !TextUtils.isEmpty(strConfig)) {
            try {
                config = Integer.decode(strConfig);
            } catch (Exception e) {
                e.printStackTrace();
                config = 0;
            }
        }
        if (config > 0) {
            mPageItemNum = config;
        }
    }

    private void initHandler() {
        // Bound to the main looper because the callback touches views; returning false for other
        // codes lets the Handler fall back to its own handleMessage.
        mUIHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean ret = true;
                switch (msg.what) {
                    case MSG_SHOW_REFRESH:
                        // startAnim true makes switchThemeUI stop and restart a spinner that is
                        // already running, instead of leaving it as is.
                        switchThemeUI(UI_LOADING, true);
                        break;
                    default:
                        ret = false;
                        break;
                }
                return ret;
            }
        });
    }

    public void setOnlineContainerListener(OnlineContainerListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate() {
        // The view fields stay null until this runs, and handlers that arrive earlier or after
        // onDestroy check them and return early.
        mCompatListView = (CompatListView) findViewById(R.id.compal_list);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        mRefreshLayout.setColorScheme(
                R.color.theme_activity_refresh_color1, R.color.theme_activity_refresh_color2,
                R.color.theme_activity_refresh_color3, R.color.theme_activity_refresh_color4);
        mRefreshLayout.setRefreshMode(1);
        mRefreshLayout.setOnRefreshListener(this);

        Resources res = mContext.getResources();
        Drawable drLoadingIcon = res.getDrawable(R.drawable.ic_loading);
        Drawable drLoadErrorIcon = res.getDrawable(R.drawable.ic_load_error);
        Drawable drLoadingBk = null;
        Drawable drThemeBk = null;
        Drawable drPosterBk = null;
        // Release and preview builds differ only in which item background is used; the poster
        // background comes from LocalResUtils.cloneDrawableWithState rather than passing the same
        // instance twice.
        if (PublishUtils.isRelease(mContext)) {
            drThemeBk = res.getDrawable(R.drawable.theme_item_shadow_bk);
            drPosterBk = LocalResUtils.cloneDrawableWithState(mContext, drThemeBk);
        } else {
            drThemeBk = res.getDrawable(R.drawable.theme_item_shadow_bk_preview);
            drPosterBk = LocalResUtils.cloneDrawableWithState(mContext, drThemeBk);
        }
        mCompatListView.setItemBk(drPosterBk, drThemeBk);
        mCompatListView.setLoadingRes(drLoadingBk, drLoadingIcon, drLoadErrorIcon);
        mCompatListView.needShowInstalled(true);
        mCompatListView.needShowTitle(true);
        mCompatListView.setCompatListListener(this);

        // Order matters: nextPage moves the page from 0 to 1 and builds the page-1 url that both
        // cache reads below depend on. Each cache response then starts the matching network fetch.
        nextPage();
        postGetThemeDataCache();
        postGetSuggestDataCache();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {
        // Cancels the suggest, previous-page and current-page requests before removing the
        // listener; onRestart refetches whatever is still missing.
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(mContext).cancelRequest(mOldGetThemeListUrl);
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetThemeListUrl);
        RemoteInteractor.getInstance(mContext).removeListener(this);
    }

    @Override
    public void onRestart() {
        // Refetches what is still empty or was still loading at the stop, and the suggest retry
        // budget starts over.
        if (mCompatListView != null && (mCompatListView.getThemeCount() <= 0
                || (mRefreshLayout != null && mRefreshLayout.isRefreshing()))) {
            postFetchThemeData();
        }

        mSuggestRetryCount = 0;
        if (mCompatListView != null && mCompatListView.getPosterCount() <= 0) {
            postFetchSuggestData();
        }
        RemoteInteractor.getInstance(mContext).addListener(this);
    }

    @Override
    public void onDestroy() {
        // The list view reports -99 when it has no measurement, so only real values are posted as
        // stats before the view is released.
        if (mCompatListView != null) {
            int value = mCompatListView.getSingleImageFetchTime();
            if (-99 != value) {
                StatsUtils.postFetchStatsEvent(mContext,
                        "fetch_theme_img_time",
                        "fetch_time", "" + value);
            }
            value = mCompatListView.getImageFetchSuccessPercent();
            if (-99 != value) {
                StatsUtils.postFetchStatsEvent(mContext,
                        "fetch_theme_img_status",
                        "fetch_success_percent", "" + value);
            }

            mCompatListView.release();
            mCompatListView = null;
        }
        mAdHostView = null;
        mNativeAds = null;
        if (mSuggestInfoBuffer != null) {
            mSuggestInfoBuffer.clear();
            mSuggestInfoBuffer = null;
        }

        if (mThemeInfoBuffer != null) {
            mThemeInfoBuffer.clear();
            mThemeInfoBuffer = null;
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setOnClickListener(null);
            mRefreshLayout = null;
        }

        if (mBuffer != null) {
            mBuffer.delete(0, mBuffer.length());
            mBuffer = null;
        }

        // mContext is cleared only after these calls, because RemoteInteractor.getInstance still
        // needs it.
        RemoteInteractor.getInstance(mContext).removeListener(this);
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetThemeListUrl);

        mContext = null;
        mListener = null;
        mUIHandler = null;
    }

    /**
     * Copies the ad's cover image, icon and texts into an AdsInfo for the list, and a null ad
     * clears the ad item. Before onCreate the ad is only stored and the list is not updated.
     */
    public void setNativeAds(NativeAd nativeAds) {
        mNativeAds = nativeAds;
        if (mCompatListView != null) {
            if (mNativeAds != null) {
                AdsInfo adsInfo = new AdsInfo();
                NativeAd.Image adPoster = mNativeAds.getAdCoverImage();
                // A missing cover or icon leaves those AdsInfo fields unset while the text fields
                // are still filled.
                if (adPoster != null) {
                    adsInfo.mPosterUrl = adPoster.getUrl();
                    adsInfo.mPosterWidth = adPoster.getWidth();
                    adsInfo.mPosterHeight = adPoster.getHeight();
                }
                NativeAd.Image adIcon = mNativeAds.getAdIcon();
                if (adIcon != null) {
                    adsInfo.mIconUrl = adIcon.getUrl();
                }

                adsInfo.mTitle = mNativeAds.getAdTitle();
                adsInfo.mDesc = mNativeAds.getAdBody();
                adsInfo.mActionText = mNativeAds.getAdCallToAction();
                mCompatListView.setAdsInfo(adsInfo);
            } else {
                mCompatListView.setAdsInfo(null);
            }

        }
    }

    @Override
    public void setCurrentTheme(String pkgName) {
        if (mCompatListView != null) {
            mCompatListView.setCurrentTheme(pkgName);
        }
    }
    @Override
    public void themeInstalled(String pkgName) {
        if (mCompatListView != null) {
            themeInstalled(mCompatListView, pkgName, false);
        }
    }

    @Override
    public void themeUninstall(String pkgName) {
        if (mCompatListView != null) {
            themeUninstall(mCompatListView, pkgName, false);
        }
    }

    @Override
    public void onPosterClick(String pkgName) {
        String dstPkg = null;
        String launchPkg = null;
        String previewPkg = null;
        // The keyboard-theme check uses the name from getPkgNameFromInstallSource, while the
        // install check and the actions use the raw pkgName.
        String pkg = SuggestApkUtils.getPkgNameFromInstallSource(pkgName);
        boolean isKeyTheme = ThemeManager.getInstance(mContext).isKeyboradTheme(pkg);
        if (!SuggestApkUtils.isApkInstalled(mContext, pkgName)) {
            SuggestApkUtils.goToInstallApk(mContext, pkgName,
                    mPkgName, "suggestposter");
            dstPkg = pkgName;
        } else if (isKeyTheme) {
            if (mCallback != null) {
                mCallback.onThemeChange(pkgName);
                previewPkg = pkg;
            }
        } else {
            SuggestApkUtils.launchAppMainActivity(mContext, pkgName);
            launchPkg = pkgName;
        }
        StatsUtils.postThemePosterClickEvent(mContext, pkgName, dstPkg, launchPkg, previewPkg);
    }

    @Override
    public void onCompatThemeClick(ThemeInfo themeInfo) {
        themeClick(themeInfo, true, TAG);
    }

    @Override
    public void onCompatLoadImgDone(String url, boolean isSuccess) {
        StatsUtils.postFetchStatsEvent(mContext,
                "fetch_theme_img_status",
                "fetch_status", isSuccess);
    }

    @Override
    public void onCompatSuggestPosterClick(String pkgName) {
        String dstPkg = null;
        String launchPkg = null;
        String previewPkg = null;
        String pkg = SuggestApkUtils.getPkgNameFromInstallSource(pkgName);
        boolean isKeyTheme = ThemeManager.getInstance(mContext).isKeyboradTheme(pkg);
        if (!SuggestApkUtils.isApkInstalled(mContext, pkgName)) {
            SuggestApkUtils.goToInstallApk(mContext, pkgName,
                    mPkgName, "suggestposter");
            dstPkg = pkgName;
        } else if (isKeyTheme) {
            if (mCallback != null) {
                mCallback.onThemeChange(pkgName);
                previewPkg = pkg;
            }
        } else {
            SuggestApkUtils.launchAppMainActivity(mContext, pkgName);
            launchPkg = pkgName;
        }
        StatsUtils.postThemePosterClickEvent(mContext, pkgName, dstPkg, launchPkg, previewPkg);
    }

    @Override
    public void onCompatBindAds(CompatListAdapter.AdsViewHolder viewHolder, AdsInfo adsInfo,
            ImageLoadingListener imageLoadingHandler) {
        if (viewHolder == null || adsInfo == null) {
            return;
        }
        // Each image is reposted only when the view's tag differs from the ad's url, so rebinding
        // the same holder while scrolling does not restart its load.
        String url = (String) viewHolder.mIvPoster.getTag();
        if (!TextUtils.equals(url, adsInfo.mPosterUrl)) {
            ImageLoaderWrapper.postDisplayTask(adsInfo.mPosterUrl, viewHolder.mIvPoster,
                    imageLoadingHandler, null);
        }

        String url1 = (String) viewHolder.mIvIcon.getTag();
        if (!TextUtils.equals(url1, adsInfo.mIconUrl)) {
            ImageLoaderWrapper.postDisplayTask(adsInfo.mIconUrl, viewHolder.mIvIcon,
                    imageLoadingHandler, null);
        }

        viewHolder.mTvTitle.setText(adsInfo.mTitle);
        viewHolder.mTvDesc.setText(adsInfo.mDesc);
        viewHolder.mActionView.setText(adsInfo.mActionText);
        if (PublishUtils.isRelease(mContext)) {
            viewHolder.mActionView.setBackgroundResource(R.drawable.btn_ads_action_bk);
        } else {
            viewHolder.mActionView.setBackgroundResource(R.drawable.btn_ads_action_bk_preview);
        }

        // The native ad is registered with one container at a time. When a different container
        // binds, the AdChoices badge is rebuilt there and the ad is unregistered before it is
        // registered on the new view; mAdHostView remembers the host so rebinding the same one
        // skips this.
        if (mNativeAds != null) {
            if (!viewHolder.mAdsContainer.equals(mAdHostView)) {
                AdChoicesView adChoicesView =
                        new AdChoicesView(mContext, mNativeAds, true);
                viewHolder.mAdsTagContainer.removeAllViews();
                viewHolder.mAdsTagContainer.addView(adChoicesView);
                mNativeAds.unregisterView();
                mNativeAds.registerViewForInteraction(viewHolder.mAdsContainer);
            }
            mAdHostView = viewHolder.mAdsContainer;
        }
    }

    @Override
    public void onRefresh(int refreshDirection) {
        switchThemeUI(UI_LOADING);
        nextPage();
        postFetchThemeData();
    }

    /*
     * Advances to the next page and rebuilds the theme list request urls.
     */
    private void nextPage() {
        // Example: with the counter at 1, the old url is page 1, the counter becomes 2 and the new
        // url is page 2. If page 2 fails, the counter drops to 1 but mGetThemeListUrl keeps page
        // 2, so the next call rebuilds and retries page 2.
        mOldGetThemeListUrl = RemoteUrlFactory.assembleGetThemeListUrl(mAppId, mCurrentPage,
                mPageItemNum);
        mCurrentPage ++;
        mGetThemeListUrl = RemoteUrlFactory.assembleGetThemeListUrl(mAppId, mCurrentPage,
                mPageItemNum);
    }

    private void postFetchSuggestData() {
        mGetSuggestListCostTime = System.currentTimeMillis();
        // Cancelling before posting keeps a single suggest request for this url in flight.
        RemoteInteractor.getInstance(mContext)
                .cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(mContext)
                .postGetJsonObjectRequest(mGetSuggestListUrl,
                        true, true);
        if (LatinApplication.isDebugBuild()) {
            Log.d(TAG, "postFetchSuggestData: " + mGetSuggestListUrl);
        }
    }

    private void postGetSuggestDataCache() {
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetSuggestListUrl);
        RemoteInteractor.getInstance(mContext).postGetCacheJson(mGetSuggestListUrl);
        if (LatinApplication.isDebugBuild()) {
            Log.d(TAG, "postGetSuggestDataCache: " + mGetSuggestListUrl);
        }
    }

    private void postFetchThemeData() {
        mGetThemeListCostTime = System.currentTimeMillis();
        switchThemeUI(UI_LOADING);
        // Only the previous page's request is cancelled here; a repeat fetch of the current url is
        // posted without cancelling one that is already pending.
        RemoteInteractor.getInstance(mContext).cancelRequest(mOldGetThemeListUrl);
        RemoteInteractor.getInstance(mContext).postGetJsonObjectRequest(mGetThemeListUrl,
                true, true);
        if (LatinApplication.isDebugBuild()) {
            Log.d(TAG, "postFetchThemeData: " + mGetThemeListUrl);
        }
    }

    private void postGetThemeDataCache() {
        switchThemeUI(UI_LOADING);
        // A cache read replaces any pending network request for the same url; the network fetch is
        // started afterwards by the cache response handler.
        RemoteInteractor.getInstance(mContext).cancelRequest(mGetThemeListUrl);
        RemoteInteractor.getInstance(mContext).postGetCacheJson(mGetThemeListUrl);
        if (LatinApplication.isDebugBuild()) {
            Log.d(TAG, "postGetThemeDataCache: " + mGetThemeListUrl);
        }
    }

    private void delayShowRefresh() {
        if (mUIHandler != null) {
            // Removing the pending message first means only the latest call counts. It fires once,
            // 500 ms later, unless switchThemeUI switches to normal or no-data mode before then.
            mUIHandler.removeMessages(MSG_SHOW_REFRESH);
            mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_REFRESH, SHOW_REFRESH_DELAY);
        }
    }

    private void cancelDelayShowRefresh() {
        if (mUIHandler != null) {
            mUIHandler.removeMessages(MSG_SHOW_REFRESH);
        }
    }

    @Override
    public void onResponse(String requestUrl, Object response) {
        // Responses for any other url, such as the previous page's, are dropped here.
        int type = getResponseType(requestUrl);
        if (type == DATA_UNKNOWN) {
            return;
        }
        JSONObject object = null;
        try {
            // A response that is not a JSONObject throws ClassCastException, which is caught, and
            // the handler receives null.
            object = (JSONObject) response;
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        switch (type) {
            case DATA_THEME:
                mGetThemeListCostTime = (System.currentTimeMillis() - mGetThemeListCostTime);
                if (LatinApplication.isDebugBuild()) {
                    Log.d(TAG, "fetch url=" + requestUrl + " cost time " + mGetThemeListCostTime
                        + " ms");
                }
                StatsUtils.postFetchStatsEvent(mContext,
                        "fetch_theme_list",
                        "fetch_time",
                        StatsUtils.convertFetchStatsTime(mGetThemeListCostTime));
                StatsUtils.postFetchStatsEvent(mContext,
                        "fetch_theme_list",
                        "fetch_status", true);
                // Only a successful first page is recorded as a data update in the stats.
                if (1 == mCurrentPage) {
                    StatsUtils.postFetchStatsEvent(mContext,
                        "fetch_theme_list",
                        "data_status",
                        "update_s");
                }
                onGetThemeDataResponse(object, false);
                break;
            case DATA_SUGGEST:
                mGetSuggestListCostTime = (System.currentTimeMillis() - mGetSuggestListCostTime);
                if (LatinApplication.isDebugBuild()) {
                Log.d(TAG,"fetch url="+requestUrl+" cost time "+ mGetSuggestListCostTime +" ms");
                }
                onGetSuggestDataResponse(object, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCacheResponse(String requestUrl, Object response) {
        int type = getResponseType(requestUrl);
        if (type == DATA_UNKNOWN) {
            return;
        }
        JSONObject object = null;
        try {
            object = (JSONObject) response;
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        switch (type) {
            case DATA_THEME:
                onGetThemeDataResponse(object, true);
                break;
            case DATA_SUGGEST:
                onGetSuggestDataResponse(object, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(String requestUrl, VolleyError error) {
        int type = getResponseType(requestUrl);
        if (type == DATA_UNKNOWN) {
            return;
        }
        // The toast text starts with the fetch_theme_error string. A TimeoutError without a
        // network response appends "TimeoutError error code unkown", and a response with status
        // 500 ends in "error code: 500".
        String tip = mStrFetchThemeError;
        String msg = "get request url: " + requestUrl + " error: ";
        if (error == null) {
            msg += " unkown";
            tip += " unkown";
        } else if (error.networkResponse == null) {
            msg += error.getClass().getSimpleName() + " status code null";
            tip += error.getClass().getSimpleName() + " error code unkown";
        } else {
            msg += error.getClass().getSimpleName() + " status code: "
                    + error.networkResponse.statusCode;
            tip += error.getClass().getSimpleName() + " error code: "
                    + error.networkResponse.statusCode;
        }
        if (LatinApplication.isDebugBuild()) {
            Log.d(TAG, msg);
        }
        switch (type) {
            case DATA_THEME:
                boolean isNoneData = false;
                if (mCompatListView != null) {
                    int themeCount = mCompatListView.getThemeCount();
                    // Only a first-page failure sets data_status: update_f when items from the
                    // cache or earlier are still shown, none when the list is empty. The none case
                    // also calls onFetchNoneData after the stats are posted.
                    if (1 == mCurrentPage) {
                        if (themeCount > 0) {
                            StatsUtils.postFetchStatsEvent(mContext,
                                    "fetch_theme_list",
                                    "data_status",
                                    "update_f");
                        } else {
                            StatsUtils.postFetchStatsEvent(mContext,
                                    "fetch_theme_list",
                                    "data_status",
                                    "none");
                            isNoneData = true;
                        }
                    }
                    // Steps back so the next swipe requests the failed page again; page 1 stays at
                    // 1.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    if (themeCount <= 0) {
                        switchThemeUI(UI_NO_DATA);
                    } else {
                        switchThemeUI(UI_NORMAL);
                    }
                    showTip(tip);
                }
                StatsUtils.postFetchStatsEvent(mContext,
                        "fetch_theme_list",
                        "fetch_time",
                        StatsUtils.convertFetchStatsTime(-1L));
                StatsUtils.postFetchStatsEvent(mContext,
                        "fetch_theme_list",
                        "fetch_status", false);
                if (isNoneData && mListener != null) {
                    mListener.onFetchNoneData();
                }
                break;
            case DATA_SUGGEST:
                // Retries only while no posters are shown and fewer than 3 retries have been made.
                // Failures in a row with an empty poster list give retries 1, 2 and 3, and the
                // fourth failure stops.
                if (mCompatListView != null
                        && mCompatListView.getPosterCount() <= 0
                        && mSuggestRetryCount < SUGGEST_RETRY_COUNT) {
                    mSuggestRetryCount++;
                    Log.d(TAG, "retry No." + mSuggestRetryCount
                            + " to fetch suggest info !!");
                    postFetchSuggestData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * For a cache reply, decoded items are added and the same page is then fetched from the
     * network with a delayed spinner restart. For a network reply, page 1 replaces the list and is
     * written to the cache, later pages are appended, and an empty page steps the counter back and
     * shows a "no more" tip. The buffer is logged and then cleared.
     */
    private void onGetThemeDataResponse(JSONObject object, boolean fromCache) {
        if (mCompatListView != null) {
            mThemeInfoBuffer.clear();
            RemoteRawDecoder.decodeThemeListRaw(mThemeInfoBuffer, object, mContext,
                    ThemeManager.getInstance(mContext).getCurrentThemeName());
            if (fromCache) {
                if (!mThemeInfoBuffer.isEmpty()) {
                    mCompatListView.addThemeInfoList(mThemeInfoBuffer);
                }
                postFetchThemeData();
                delayShowRefresh();
            } else {
                if (mThemeInfoBuffer.isEmpty()) {
                    Log.i(TAG,"fetch theme page is empty, current page=" + mCurrentPage
                            + ", may be is not more data");
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    showTip(R.string.no_more_theme);
                } else {
                    Log.i(TAG,"fetch done, current page=" + mCurrentPage);
                    if (1 == mCurrentPage) {
                        // Only page 1 is written to the cache, matching onCreate, which reads the
                        // cache for the page-1 url only.
                        RemoteInteractor.getInstance(mContext).postCacheJson(mGetThemeListUrl,
                                object);
                        mCompatListView.setThemeInfoList(mThemeInfoBuffer);
                    } else {
                        mCompatListView.addThemeInfoList(mThemeInfoBuffer);
                    }
                }

                // Uses the list's total item count, so an empty later page still leaves the normal
                // list up when earlier pages are shown.
                if (mCompatListView.getItemCount() <= 0) {
                    switchThemeUI(UI_NO_DATA);
                } else {
                    switchThemeUI(UI_NORMAL);
                }
            }

            showThemeInfoResult();
            mThemeInfoBuffer.clear();
        }
    }

    /**
     * Cached posters are shown first, then a network fetch follows. A network reply replaces the
     * posters and is cached only when it decodes to a non-empty list, so an empty or null reply
     * leaves the cached posters in place. Before showing, the list is passed through
     * ThemeListPolicy.excludeSuggestPkg with this app's package.
     */
    private void onGetSuggestDataResponse(JSONObject object, boolean fromCache) {
        if (mCompatListView != null) {
            mSuggestInfoBuffer.clear();
            RemoteRawDecoder.decodeRemoteListRaw(mSuggestInfoBuffer, object);
            if (fromCache) {
                if (!mSuggestInfoBuffer.isEmpty()) {
                    ThemeListPolicy.excludeSuggestPkg(mContext, mSuggestInfoBuffer, mPkgName);
                    mCompatListView.setPosterList(mSuggestInfoBuffer);
                }
                postFetchSuggestData();
            } else {
                if (!mSuggestInfoBuffer.isEmpty()) {
                    ThemeListPolicy.excludeSuggestPkg(mContext, mSuggestInfoBuffer, mPkgName);
                    mCompatListView.setPosterList(mSuggestInfoBuffer);
                    RemoteInteractor.getInstance(mContext).postCacheJson(mGetSuggestListUrl,
                            object);
                }
            }

            showSuggestInfoResult();
        }
    }

    /**
     * Checks the theme url before the suggest url; a null url is DATA_UNKNOWN.
     */
    private int getResponseType(String requestUrl) {
        int type = DATA_UNKNOWN;
        if (requestUrl != null) {
            if (requestUrl.equals(mGetThemeListUrl)) {
                type = DATA_THEME;
            } else if (requestUrl.equals(mGetSuggestListUrl)) {
                type = DATA_SUGGEST;
            }
        }
        return type;
    }

    private void switchThemeUI(int uiMode) {
        switchThemeUI(uiMode, false);
    }

    /**
     * Returns early before onCreate and after onDestroy. In loading mode with startAnim, a running
     * spinner is switched off and on again for the delayed MSG_SHOW_REFRESH. Normal and no-data
     * modes cancel that message so it cannot restart the spinner after data is shown.
     */
    private void switchThemeUI(int uiMode, boolean startAnim) {
        if (mCompatListView == null || mRefreshLayout == null) {
            return;
        }
        if (uiMode == UI_NORMAL) {
            cancelDelayShowRefresh();
            mRefreshLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setRefreshing(false);
        } else if (UI_LOADING == uiMode) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            if (startAnim && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            mRefreshLayout.setRefreshing(true);
        } else {
            cancelDelayShowRefresh();
            mRefreshLayout.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
        }
    }
    private void showTip(String tip) {
        Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
    }

    private void showTip(int resId) {
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Debug builds only; it must run before onGetThemeDataResponse clears the buffer, or nothing
     * is logged.
     */
    private void showThemeInfoResult() {
        if (LatinApplication.isDebugBuild() && mBuffer != null) {
            mBuffer.delete(0, mBuffer.length());
            for (int index = 0; index < mThemeInfoBuffer.size(); index++) {
                ThemeInfo themeInfo = mThemeInfoBuffer.get(index);
                if (themeInfo != null) {
                    mBuffer.append("\nNo." + index + ": \n");
                    mBuffer.append(themeInfo.toString());
                }
            }
            Log.d(TAG, mBuffer.toString());
        }
    }

    private void showSuggestInfoResult() {
        if (LatinApplication.isDebugBuild() && mBuffer != null) {
            mBuffer.delete(0, mBuffer.length());
            for (int index = 0; index < mSuggestInfoBuffer.size(); index++) {
                RemotePkgInfo suggestInfo = mSuggestInfoBuffer.get(index);
                if (suggestInfo != null) {
                    mBuffer.append("\nNo." + index + ": \n");
                    mBuffer.append(suggestInfo.toString());
                }
            }
            Log.d(TAG, mBuffer.toString());
        }
    }
}
