/*
 * Base activity for a theme-browsing screen. It declares itself the listener for remote server
 * responses, view clicks, suggestion poster clicks and theme grid events. It holds the state such
 * a screen works with: paging counters, theme and suggestion lists, ad ids, rating figures, and
 * references to its views and dialog. Subclasses supply the theme icon and name, the local poster
 * resource, and the actions taken when a theme or a poster is clicked.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.RemoteInteractor;

import java.util.ArrayList;

public abstract class AbsThemeActivity extends Activity implements RemoteInteractor.RemoteResponseListener, View.OnClickListener,
        SuggestPosterAdapter.PosterClickListener, ThemeGridView.ThemeGridListener {

    private static final String TAG = AbsThemeActivity.class.getSimpleName();

    private static final int SUGGEST_RETRY_COUNT = 3;

    private static final String NO_ADS = "noads";

    /**
     * These keys are protected, so subclasses can use the same strings for the theme app id and
     * the two ad ids.
     */
    protected static final String KEY_THEME_ID = "THEME_APPID";
    protected static final String KEY_ADS_ID = "THEME_ADSID";
    protected static final String KEY_FBADS_ID = "THEME_FBADSID";
    protected static final String DEFAULT_KEYBOARD_PKG = "com.crazystudio.emoji.kitkat";
    private static final String ONLINE_THEME_ID_PREFIX = "theme-id-";
    private static final String ONLINE_ADS_ID_PREFIX = "publish-exitbanner-adsid-";
    private static final String ONLINE_FBADS_ID_PREFIX = "publish-exitbanner-fbadsid-";
    private static final String ONLINE_SUGGEST_PKG_PREFIX = "theme-suggest-apk-";

    /**
     * Screen display states: showing data, loading, or nothing to show.
     */
    private static final int UI_WTIH_DATA = 0;
    private static final int UI_LOADING = 1;
    private static final int UI_NO_DATA = 2;

    /**
     * 15 MB in bytes: 15 * 1024 * 1024 = 15,728,640.
     */
    private static final int MEMORY_CACHE_SIZE = 15 * 1024 * 1024;

    /**
     * Cached images are capped at 1024 by 1024 pixels and use RGB_565, which takes 2 bytes per
     * pixel instead of 4 for ARGB_8888; a full-size image therefore needs 1024 * 1024 * 2 =
     * 2,097,152 bytes.
     */
    private static final int MAX_CACHE_W = 1024;
    private static final int MAX_CACHE_H = 1024;
    private static final Bitmap.Config IMG_CONFIG = Bitmap.Config.RGB_565;


    /**
     * Message id and delay, kept together, for the ad-loading message.
     */
    private static final int MSG_LOAD_ADS = 100;
    private static final long DELAY_LOAD_ADS = 500;
    protected String mPkgName = null;
    protected String mSuggestPkg = null;
    private StringBuffer mBuffer = null;


    private String mGetThemeListUrl = null;
    private String mGetSuggestListUrl = null;
    private Drawable mLoadingIcon = null;
    private Drawable mLoadErrorIcon = null;
    private String mStrFetchThemeError;
    private Drawable mLoadingBk = null;

    protected String mAppId = null;

    /**
     * Defaults are nine items per page, with paging starting at page 0.
     */
    private int mPageItemNum = 9;
    private int mCurrentPage = 0;
    private int mCommentNum = 0;
    private int mLikeNum = 0;
    private float mRateNum = 0.0f;
    private int mSuggestRetryCount = 0;
    private RemotePkgInfo mLocalPosterInfo = null;


    private ArrayList<RemotePkgInfo> mSuggestBuffer = null;
    private ArrayList<RemotePkgInfo> mSuggestInfoList = null;
    private ArrayList<ThemeInfo> mThemeInfoList = null;

    private Menu mMenu = null;
    private Handler mUIHandler = null;

    private String mAdsId = null;
    private String mFbAdsId = null;
    private DialogInterface.OnClickListener mAdsCloseListener = null;

    private TextView mBtnComment = null;
    private TextView mBtnLike = null;
    private TextView mBtnRate = null;
    private Button mBtnPosterAction = null;
    private View mIvRefersh = null;
    private SuggestPoster mSuggestPoster = null;
    private ThemeGridView mThemeListView = null;
    private View mNoDataView = null;

    private RateDialog mRateDlg = null;
    private ObjectAnimator mAnimRefersh = null;

    /**
     * These five hooks are declared here but implemented only by concrete subclasses.
     */
    protected abstract String getLocalPosterRes();

    protected abstract void themeClickImpl(ThemeInfo info);

    protected abstract Drawable getThemeIcon();

    protected abstract String getThemeName();

    protected abstract void posterClickImpl(String url);


}
