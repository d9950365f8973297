/*
 * Runs the theme manager screen: a navigation drawer over a three-page tab pager whose hot, online
 * and local containers are built in initView and kept in mContentList for the activity's whole
 * life. Lifecycle callbacks, page selection, theme changes and package install or remove
 * broadcasts are forwarded to every container in that list. A main-looper handler runs two delayed
 * tasks: a setup prompt when this keyboard is not the current input method, and a jump to the
 * local tab when the online container reports no data. onResume and the closing of the theme
 * preview choose among a drawer guide, a rate prompt, a remote popup ad and a full-screen ad.
 * Purchase flows and their results go through InappBuy, and onDestroy releases views, dialogs,
 * listeners and caches.
 */
package com.android.inputmethod.latin.settings.theme;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.AdsActivity;
import com.android.common.inbuymodule.AdsControlUtils;
import com.android.common.inbuymodule.AppExitAds;
import com.android.common.inbuymodule.InappBuy;
import com.android.common.inbuymodule.SuggestApkUtils;
import com.android.common.inbuymodule.UmengStatsUtils;
import com.android.common.inbuymodule.UpdateVersion;
import com.android.common.inbuymodule.bill.IabHelper;
import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.settings.FullScreenAds;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.settings.moreapp.MoreAppActivity;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.android.inputmethod.latin.setup.SetupWizardActivity;
import com.android.inputmethod.latin.utils.AdsUtils;
import com.android.inputmethod.latin.utils.AppLinkUtils;
import com.android.inputmethod.latin.utils.PublishUtils;
import com.android.inputmethod.latin.utils.ShowNewUtils;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.android.keyboard.baseitem.ThemeManager;
import com.android.keyboard.view.SlidingTabLayout;
import com.android.keyboard.view.ThemePreviewDialog;
import com.crazystudio.emoji.kitkat.core.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.common.remotemodule.core.zero.ZeroApi;
import com.lantavel.common.remotemodule.core.zero.ZeroClient;
import com.lantavel.common.remotemodule.core.zero.data.ZeroAdsInfo;
import com.lantavel.common.remotemodule.ui.themestyle.HintDialog;
import com.lantavel.common.utilsmodule.AppUtils;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;

/**
 * Serves as its own listener for pager page changes, container callbacks, tab colouring, preview
 * dismissal and remote ad client events. The ad load, error and click callbacks override the
 * AdsActivity base and call it first.
 */
public class ThemeActivity extends AdsActivity implements
        ViewPager.OnPageChangeListener, TabContainer.TabContainerCallback,
        OnlineContainer.OnlineContainerListener, SlidingTabLayout.TabColorizer,
        ThemePreviewDialog.DismissListener, ZeroClient.ZeroClientListener {

    private static final String TAG = ThemeActivity.class.getSimpleName();

    /**
     * Delay in milliseconds (one second) between view setup and the check of whether this keyboard
     * is the current input method.
     */
    private static final long CHECK_IME_DELAY = 1000;
    private static final int MSG_CHECK_IME = 100;
    /**
     * Delay in milliseconds before handleNoneData moves the pager to the local tab.
     */
    private static final long HANDLE_NONE_DATA_DELAY = 200;
    private static final int MSG_HANDLE_NONE_DATA = 101;
    /**
     * These three indexes must match the order in which initView adds the containers to
     * mContentList: hot, then online, then local.
     */
    private static final int HOT_INDEX = 0;
    private static final int ONLINE_INDEX = 1;
    private static final int LOCAL_INDEX = 2;

    // app info
    private String mAppName = null;
    /**
     * The colours are picked in initData from release or preview resources. They are used for tab
     * titles and for the tab indicator.
     */
    private int mTabSelectedColor = 0;
    private int mTabUnSelectedColor = 0;

    // main UI part
    private DrawerLayout mDrawerLayout = null;
    private ActionBarDrawerToggle mDrawerToggle;
    private ThemeDrawerView mDrawerView = null;
    private ViewPager mContentPager = null;
    private SlidingTabLayout mTabLayout = null;
    /**
     * This is the inflated root layout. checkShowDrawerGuide opens the first-start drawer through
     * this view, not through mDrawerLayout.
     */
    private DrawerLayout mContentView = null;
    private ContentAdapter mPageAdapter = null;

    /**
     * The entries are kept in page order, and ContentAdapter reads this list directly. onDestroy
     * clears the list and sets it to null, which makes the adapter report zero pages.
     */
    private ArrayList<ContentData> mContentList = null;
    /**
     * The online container is also stored here so that onAdLoaded can hand it the loaded native
     * ad.
     */
    private OnlineContainer mOnlineContainer = null;
    private ThemePreviewDialog mPreviewDialog = null;

    private HintDialog mSetupDialog = null;
    private HintDialog mRateDialog = null;

    private Handler mUIHandler = null;

    private ThemeInstallReceiver mInstallReceiver = null;
    /**
     * The flag blocks a second setup prompt while one is open. It is set when the prompt is shown
     * and cleared on dismiss, or in onResume once the keyboard is active.
     */
    private boolean mSetupPopup = false;

    /**
     * ZeroApi callbacks compare their type with this string, so only events for this screen's
     * popup are logged.
     */
    private static final String ZERO_ADS_TYPE = "theme_activity";
    private static final String FB_ADS_TYPE_NATIVE = "theme_native";

    /**
     * Once a full-screen ad has been shown, onResume stops loading further ads and onDialogDismiss
     * stops showing them for the rest of this activity's life.
     */
    private boolean mHasFullScreenAdsShow = false;
    private FullScreenAds mFullScreenAds = null;
    private AppExitAds mAppExitAds = null;
    private DialogInterface.OnClickListener mAdsCloseListener = null;
    /**
     * This holds the dialog returned by showAdsDialog when Back is pressed. The next onResume
     * dismisses it.
     */
    private Dialog mAdsDialog = null;

    /**
     * Pairs a page view with the title that the tab strip shows for it.
     */
    private class ContentData {
        TabContainer mContainer;
        String mTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate call");

        // The extras are placed on the activity intent before super.onCreate. Any read of
        // getIntent inside the base class's onCreate therefore already sees them. A missing intent
        // is replaced by an empty one so the extras can still be attached.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // The purchase state is captured once, at creation time.
        intent.putExtra("buystatus", AdsControlUtils.checkBuy(this));

        intent.putExtra("adsid", AdsUtils.sGmsAdsFirstId);
        intent.putExtra("position", "first");
        intent.putExtra("fbadsid", AdsUtils.sFbAdsId);

        intent.putExtra("need_native_ads", true);
        intent.putExtra("native_ads_id", AdsUtils.sFbNativeId);

        setIntent(intent);
        // The action bar icon is set before the base onCreate runs.
        getActionBar().setIcon(R.drawable.action_icon_none);
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        mContentView = (DrawerLayout) inflater.inflate(R.layout.activity_theme, null);
        setContentView(mContentView);

        // initData must run first. initView adds to mContentList, which is created there, and
        // posts through mUIHandler. In the other order the add would throw, and the delayed IME
        // check would be silently skipped.
        initData();
        initView();

        Settings.setSecondPart(this);
        ShowNewUtils.postActiveEvent(this, "entry");
    }

    private void initData() {
        mAppName = PublishUtils.getSimpleAppName(this);

        mHasFullScreenAdsShow = false;
        // The ad helper is named from the tag, which gives "ThemeActivityFull".
        mFullScreenAds = new FullScreenAds(TAG + "Full");

        Resources res = getResources();
        // Release builds use the normal tab colours; other builds use the preview variants.
        if (PublishUtils.isRelease(this)) {
            mTabSelectedColor = res.getColor(R.color.thememanager_tab_color_selected);
            mTabUnSelectedColor = res.getColor(R.color.thememanager_tab_color_unselected);
        } else {
            mTabSelectedColor = res.getColor(R.color.thememanager_tab_color_selected_preview);
            mTabUnSelectedColor = res
                    .getColor(R.color.thememanager_tab_color_unselected_preview);
        }

        mContentList = new ArrayList<ContentData>();
        mInstallReceiver = new ThemeInstallReceiver();

        // The current theme is checked before any container is built, so the containers can read a
        // settled current theme.
        ThemeManager.getInstance(this).checkCurrentTheme();

        initHandler();
        // The package receiver is registered here and unregistered in onDestroy through
        // stopReceiver.
        startReceiver();
        UmengStatsUtils.updateOnlineConfig(this);
    }

    private void initView() {
        Resources res = getResources();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerView = (ThemeDrawerView) findViewById(R.id.drawer_content);

        // The toggle uses the drawer icon with zero for both accessibility strings. The overridden
        // open and close callbacks only call super.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_theme_drawer, 0, 0) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Enabling home makes the action bar icon a drawer button. onOptionsItemSelected offers
        // each item to the toggle first.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mContentPager = (ViewPager) findViewById(R.id.content_pager);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // The hot page is created first, at HOT_INDEX.
        ContentData contentData = new ContentData();
        contentData.mContainer = (HotContainer) layoutInflater.inflate(R.layout.hot_container,
                null);
        contentData.mTitle = res.getString(R.string.theme_hot_tab);
        contentData.mContainer.setCallback(this);
        mContentList.add(contentData);

        ContentData contentDataOnline = new ContentData();
        contentDataOnline.mContainer = (TabContainer) layoutInflater.inflate(
                R.layout.theme_online_container, null);
        contentDataOnline.mTitle = res.getString(R.string.theme_tab_online);
        contentDataOnline.mContainer.setCallback(this);
        ((OnlineContainer) contentDataOnline.mContainer).setOnlineContainerListener(this);
        mContentList.add(contentDataOnline);
        mOnlineContainer = (OnlineContainer) contentDataOnline.mContainer;

        ContentData contentDataLocal = new ContentData();
        contentDataLocal.mContainer = (TabContainer) layoutInflater.inflate(
                R.layout.theme_local_container, null);
        contentDataLocal.mTitle = res.getString(R.string.theme_tab_local);
        contentDataLocal.mContainer.setCallback(this);
        mContentList.add(contentDataLocal);

        mPageAdapter = new ContentAdapter();
        mContentPager.setAdapter(mPageAdapter);
        // The current item is set before the tab layout's page listener is attached, so
        // onPageSelected does not fire for the first page. updateTabTitle(ONLINE_INDEX) below
        // colours it by hand for that reason.
        mContentPager.setCurrentItem(ONLINE_INDEX);

        mTabLayout.setDistributeEvenly(true);
        if (PublishUtils.isRelease(this)) {
            mTabLayout.setCustomTabView(R.layout.theme_tab_view, R.id.tab_title);
        } else {
            mTabLayout.setCustomTabView(R.layout.theme_tab_preview_view, R.id.tab_title);
        }

        mTabLayout.setCustomTabColorizer(this);
        // setViewPager builds the tabs from the adapter's titles. It has to follow setAdapter and
        // setCustomTabView so the tabs use the chosen layout.
        mTabLayout.setViewPager(mContentPager);
        mTabLayout.setOnPageChangeListener(this);

        updateTabTitle(ONLINE_INDEX);

        mPreviewDialog = new ThemePreviewDialog(this, PublishUtils.isRelease(this));
        mPreviewDialog.setDialogDismissListener(this);

        // This queues the setup prompt check one second after the views exist.
        postCheckCurrentIME();
        applyVersionTheme();

        // The activity is registered with ZeroApi to receive ad events. onDestroy removes it
        // again.
        ZeroApi.addClientListener(this);
    }

    /**
     * Chooses the drawer logo and background for release or preview builds. If either view is
     * missing from the layout, that part is skipped.
     */
    private void applyVersionTheme() {
        Resources res = getResources();

        ImageView ivLogo = (ImageView) findViewById(R.id.drawer_logo);
        View drawerContext = findViewById(R.id.drawer_container);

        Drawable drLogo = null;
        int drawerBkResId = 0;
        if (PublishUtils.isRelease(this)) {
            drLogo = res.getDrawable(R.drawable.theme_drawer_logo);
            drawerBkResId = R.color.theme_drawer_bk_color;
        } else {
            drLogo = res.getDrawable(R.drawable.theme_drawer_logo_preview);
            drawerBkResId = R.color.theme_drawer_bk_color_preview;
        }

        if (ivLogo != null) {
            ivLogo.setImageDrawable(drLogo);
        }

        if (drawerContext != null) {
            drawerContext.setBackgroundResource(drawerBkResId);
        }
    }

    /**
     * The handler runs on the main looper, so dialogs and pager changes happen on the UI thread.
     * Unknown message codes return false and fall through to the handler's default handling.
     */
    private void initHandler() {
        mUIHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean ret = true;
                switch (msg.what) {
                    case MSG_CHECK_IME:
                        checkOpenSetupWizard();
                        break;

                    case MSG_HANDLE_NONE_DATA:
                        handleNoneData();
                        break;

                    default:
                        ret = false;
                        break;
                }

                return ret;
            }
        });
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // When exit ads exist, they are reloaded and any exit dialog left open from a Back press
        // is closed.
        if (mAppExitAds != null) {
            mAppExitAds.loadAdView(this);
            mAppExitAds.onResume();

            if (mAdsDialog != null) {
                mAdsDialog.dismiss();
                mAdsDialog = null;
            }
        }

        ImageLoaderWrapper.resumeImageLoader();

        // Every container gets onResume, in page order.
        if (mContentList != null) {
            for (ContentData contentData : mContentList) {
                if (contentData != null && contentData.mContainer != null) {
                    contentData.mContainer.onResume();
                }
            }
        }

        boolean needShowZeroAds = false;
        // The popup ad is shown only when the keyboard is active and nothing else claims the
        // screen. If the keyboard is active but this is the first start, the drawer guide opens
        // and no ad is shown. If it is active, not the first start, and no rate dialog is open,
        // the popup ad is shown. If the keyboard is inactive, no ad is shown.
        if (checkIsCurrentIME()) {
            needShowZeroAds = true;

            // Returning with the keyboard now active closes the setup prompt and allows it to
            // appear again later.
            if (mSetupDialog != null && mSetupDialog.isShowing()) {
                mSetupDialog.dismiss();
                mSetupPopup = false;
            }

            // first may show local guide.
            if (checkShowDrawerGuide()) {
                needShowZeroAds = false;
            }
        }

        // An open rate dialog is closed on return and also suppresses the popup ad for this
        // resume.
        if (mRateDialog != null && mRateDialog.isShowing()) {
            mRateDialog.dismiss();
            needShowZeroAds = false;
        }

        // A full-screen ad is preloaded only while none has been shown yet.
        if (!mHasFullScreenAdsShow && mFullScreenAds != null) {
            mFullScreenAds.checkAndLoadAds(this);
        }

        if (needShowZeroAds) {
            // The popup request carries the user's day count, the purchase state, the current
            // theme name and the number of installed themes.
            ZeroApi.popupAdsDialog(this, UpdateVersion.getUserDays(this), ZERO_ADS_TYPE,
                    AdsControlUtils.checkBuy(this), ThemeManager.getInstance(this)
                            .getCurrentThemeName(), ThemeManager.getInstance(this)
                            .getInstalledThemeNum());
        }

        StatsUtils.postActivityOpenEvent(this, TAG);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();

        if (mAppExitAds != null) {
            mAppExitAds.onPause();
        }

        // Every container is paused after the base class, in page order.
        if (mContentList != null) {
            for (ContentData contentData : mContentList) {
                if (contentData != null && contentData.mContainer != null) {
                    contentData.mContainer.onPause();
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (mContentList != null) {
            for (ContentData contentData : mContentList) {
                if (contentData != null && contentData.mContainer != null) {
                    contentData.mContainer.onRestart();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mContentList != null) {
            for (ContentData contentData : mContentList) {
                if (contentData != null && contentData.mContainer != null) {
                    contentData.mContainer.onStop();
                }
            }
        }

        // Open drawers are closed whenever the activity stops, so they do not reappear open on
        // return.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy call");
        super.onDestroy();

        if (mAppExitAds != null) {
            mAppExitAds.onDestroy();
            mAppExitAds = null;
            mAdsCloseListener = null;
        }

        // Each container is destroyed and detached from its entry. The list is then cleared and
        // the adapter notified, so the pager drops its pages while the adapter still exists. After
        // that the list is set to null.
        if (mContentList != null) {
            for (ContentData contentData : mContentList) {
                if (contentData != null && contentData.mContainer != null) {
                    contentData.mContainer.onDestroy();
                    contentData.mContainer = null;
                }
            }
            mContentList.clear();
            mPageAdapter.notifyDataSetChanged();
            mContentList = null;
        }

        mContentPager = null;
        mPageAdapter = null;

        ImageView ivLogo = (ImageView) findViewById(R.id.drawer_logo);
        if (ivLogo != null) {
            ivLogo.setImageDrawable(null);
        }

        mDrawerToggle = null;
        mDrawerLayout = null;
        if (mDrawerView != null) {
            mDrawerView.release();
            mDrawerView = null;
        }

        mTabLayout = null;
        mContentView = null;
        mSetupDialog = null;
        mRateDialog = null;
        if (mPreviewDialog != null) {
            mPreviewDialog.releaseReference();
            mPreviewDialog = null;
        }

        // The pending IME check is removed so no setup prompt is posted after destruction. With
        // the handler set to null, later post calls do nothing.
        if (mUIHandler != null) {
            mUIHandler.removeMessages(MSG_CHECK_IME);
            mUIHandler = null;
        }

        stopReceiver();

        // The shared image memory cache is cleared so theme thumbnails are not held after the
        // screen closes.
        MemoryCache memoryCache = ImageLoaderWrapper.getMemoryCache();
        if (memoryCache != null) {
            memoryCache.clear();
        }

        // Pending ThemeManager work and the billing instance are released. The activity is then
        // taken off ZeroApi, including any queued popup.
        ThemeManager.getInstance(this).cancelTask();

        InappBuy.getInstance(this).release();
        mFullScreenAds = null;

        ZeroApi.cancelPopupAdsDialog(this);
        ZeroApi.removeClientListener(this);

        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when exit ads exist and return a dialog. That dialog is stored in
        // the same expression so onResume can close it. Otherwise the key goes to the base class
        // as usual.
        if (KeyEvent.KEYCODE_BACK == keyCode && mAppExitAds != null
                && (mAdsDialog = mAppExitAds.showAdsDialog(this, mAdsCloseListener)) != null) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page gets onScrollIn and every other page gets onScrollOut. For example,
        // selecting position 2 brings the local page in and takes the hot and online pages out.
        if (mContentList != null) {
            for (int i = 0; i < mContentList.size(); i++) {
                ContentData contentData = mContentList.get(i);

                if (contentData != null && contentData.mContainer != null) {
                    if (i == position) {
                        contentData.mContainer.onScrollIn();
                    } else {
                        contentData.mContainer.onScrollOut();
                    }
                }
            }

            updateTabTitle(position);
        }
    }

    /**
     * Each child of the tab strip is cast to TextView and coloured selected or unselected by its
     * index. A failing cast or a null strip is caught, and the remaining tabs keep their previous
     * colours.
     */
    private void updateTabTitle(int position) {
        if (mTabLayout != null) {
            try {
                ViewGroup tabStrip = (ViewGroup) mTabLayout.getTabStrip();

                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    TextView titleView = (TextView) tabStrip.getChildAt(i);

                    if (position == i) {
                        titleView.setTextColor(mTabSelectedColor);
                    } else {
                        titleView.setTextColor(mTabUnSelectedColor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public int getIndicatorColor(int position) {
        return mTabSelectedColor;
    }

    @Override
    public void onThemeChange(String pkgName) {
        // If ThemeManager refuses the theme, the method returns early: no container is updated and
        // no preview is shown.
        if (!ThemeManager.getInstance(this).setCurrentTheme(pkgName)) {
            Log.w(TAG, "apply current theme failed !!");
            return;
        }

        if (mContentList != null) {
            for (ContentData contentData : mContentList) {
                if (contentData != null && contentData.mContainer != null) {
                    contentData.mContainer.setCurrentTheme(pkgName);
                }
            }
        }

        showThemePreview(pkgName);
    }

    @Override
    public void onFetchNoneData() {
        postHandleNoneData();
    }

    /**
     * Any open preview is closed first, so the same dialog is reused. Internal themes are
     * previewed with a null package; installed themes pass their package name.
     */
    private void showThemePreview(String currentTheme) {
        if (mPreviewDialog != null) {
            if (mPreviewDialog.isShowing()) {
                mPreviewDialog.dismiss();
            }

            if (ThemeManager.getInstance(this).isInternalTheme(currentTheme)) {
                mPreviewDialog.setPreviewPkg(null);
            } else {
                mPreviewDialog.setPreviewPkg(currentTheme);
            }

            mPreviewDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_theme, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // Each item is first offered to the drawer toggle, which handles the home button. Only a
        // toggle-handled item and menu_app return true; every other path returns false.
        if (mDrawerToggle == null || !mDrawerToggle.onOptionsItemSelected(item)) {
            if (R.id.menu_rate == item.getItemId()) {
                SuggestApkUtils.goToRateApk(this, getPackageName());
            } else if (R.id.menu_app == item.getItemId()) {
                Intent intent = new Intent(this, MoreAppActivity.class);
                AppLinkUtils.launchActivityFromToolBar(this, intent);
                return ret;
            }
            ret = false;
        }

        return ret;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState after restore makes the drawer icon match whether the drawer is open.
        super.onPostCreate(savedInstanceState);

        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The pages live in mContentList for the whole activity, so instantiateItem only attaches the
     * stored view and destroyItem only detaches it. The view itself is the key, which is why
     * isViewFromObject compares the view with the object. A position outside the list returns
     * null.
     */
    private class ContentAdapter extends PagerAdapter {

        public ContentAdapter() {
        }

        @Override
        public int getCount() {
            return mContentList == null ? 0 : mContentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null list yields an empty title instead of throwing.
            return mContentList == null ? "" : mContentList.get(position).mTitle;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabContainer mContainer = null;

            if (mContentList != null && position >= 0 && position < mContentList.size()) {
                ContentData contentData = mContentList.get(position);
                container.addView(contentData.mContainer);
                mContainer = contentData.mContainer;
            }

            return mContainer;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            TabContainer tabContainer = (TabContainer) object;
            container.removeView(tabContainer);
        }
    }

    private void startReceiver() {
        // Package broadcasts carry a "package:" data URI, so the scheme has to be added for the
        // filter to match them. Registration and unregistration failures are caught and printed
        // rather than thrown.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");

        try {
            registerReceiver(mInstallReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopReceiver() {
        try {
            unregisterReceiver(mInstallReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scheme-specific part of a "package:name" URI is the bare package name. Every installed
     * or removed package is forwarded to every container, whether or not it is a theme.
     */
    private class ThemeInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri uri = intent.getData();

            if (uri != null) {
                String pkgName = uri.getSchemeSpecificPart();

                if (pkgName != null) {
                    String action = intent.getAction();

                    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        onThemeInstalled(pkgName);
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        onThemeUninstall(pkgName);
                    }
                }
            }
        }

        private void onThemeInstalled(String pkgName) {
            for (ContentData contentData : mContentList) {
                if (contentData != null && contentData.mContainer != null) {
                    contentData.mContainer.themeInstalled(pkgName);
                }
            }
        }

        private void onThemeUninstall(String pkgName) {
            for (ContentData contentData : mContentList) {
                if (contentData != null && contentData.mContainer != null) {
                    contentData.mContainer.themeUninstall(pkgName);
                }
            }
        }
    }

    /**
     * The handler is null before initData and after onDestroy, and in those states nothing is
     * posted.
     */
    private void postCheckCurrentIME() {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessageDelayed(MSG_CHECK_IME, CHECK_IME_DELAY);
        }
    }

    private void postHandleNoneData() {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessageDelayed(MSG_HANDLE_NONE_DATA, HANDLE_NONE_DATA_DELAY);
        }
    }

    /**
     * Asks SetupActivity whether this keyboard is the input method currently selected.
     */
    private boolean checkIsCurrentIME() {
        InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return SetupActivity.isCurrentIme(this, mImm);
    }

    /**
     * This runs 200 ms after the online page reports no data. It switches to the local tab and
     * shows a network hint, unless the pager has already been released.
     */
    private void handleNoneData() {
        if (mContentPager != null) {
            mContentPager.setCurrentItem(LOCAL_INDEX);
            Toast.makeText(this, R.string.check_network_connection, Toast.LENGTH_SHORT).show();
        }
    }

    private void checkOpenSetupWizard() {
        // The prompt is skipped when the keyboard is already active or a prompt is already open.
        // The dialog object is created once and reused.
        if (checkIsCurrentIME() || mSetupPopup) {
            return;
        }

        mSetupPopup = true;
        if (mSetupDialog == null) {
            mSetupDialog = new HintDialog(this);
        }

        mSetupDialog.setTitle("SetupWizard:");
        mSetupDialog.setMessage(mAppName + " is not active now, Do you want to setup it?");
        mSetupDialog.setOkButton("Active me", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ThemeActivity.this, SetupWizardActivity.class);

                // "Active me" starts the setup wizard with NEW_TASK and CLEAR_TOP. "Later" only
                // dismisses, and dismissing clears mSetupPopup.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppUtils.startActivitySafely(ThemeActivity.this, intent);
            }
        });
        mSetupDialog.setCancelButton("Later", null);
        mSetupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSetupPopup = false;
            }
        });
        mSetupDialog.show();
    }

    /**
     * The dialog is created once and reconfigured on each call. "GO Rate" hands this app's package
     * name to UpdateVersion.install.
     */
    private void showRateDialog() {
        if (mRateDialog == null) {
            mRateDialog = new HintDialog(this);
        }

        mRateDialog.setTitle("Rate:");
        mRateDialog.setMessage("We need your rate to make our keyboard better!");
        mRateDialog.setOkButton("GO Rate", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateVersion.install(ThemeActivity.this, getPackageName());
            }
        });
        mRateDialog.setCancelButton("Later", null);
        mRateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSetupPopup = false;
            }
        });
        mRateDialog.show();
    }

    /**
     * Reads the rate interval in days from online config. It falls back to 7 when the value is
     * missing, empty, zero or not an integer.
     */
    private int getRateDay() {
        String day = UpdateVersion.getOnlineKeyValue(this, "popup_ratestart_days");

        int daytme = 7;
        try {
            if (day != null && day.length() > 0) {
                int parsed = Integer.parseInt(day);
                if (parsed != 0) {
                    daytme = parsed;
                }
            }
        } catch (Exception e) {
        }

        return daytme;
    }

    /**
     * Returns true only when the rate dialog is shown now. The preference key buckets the buy-day
     * count by the divisor: with days 15 and divisor 7 the key is pref_key_rate_app_2, so at most
     * one prompt appears for days 14 to 20. Nothing is shown when the keyboard is inactive or the
     * bucket is already stored. getRateDay never returns 0, so the division is safe from a zero
     * divisor.
     */
    private boolean checkRate(Context context, int divisor) {
        boolean shown = true;
        int days = UpdateVersion.getBuyDays(context);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "pref_key_rate_app_" + (days / divisor);
        if (!checkIsCurrentIME() || sp.contains(key)) {
            shown = false;
        } else {
            sp.edit().putBoolean(key, true).commit();
            showRateDialog();
        }

        return shown;
    }

    /**
     * The "first_start" flag in the "phone" preferences defaults to true. The first time, the
     * drawer is opened at the start_drawer view and the flag is committed as false, so this
     * returns true exactly once per install.
     */
    private boolean checkShowDrawerGuide() {
        boolean shown = true;

        SharedPreferences preferences = getSharedPreferences("phone", MODE_PRIVATE);
        boolean first_start = preferences.getBoolean("first_start", true);

        if (first_start) {
            View view = findViewById(R.id.start_drawer);

            mContentView.openDrawer(view);
            preferences.edit().putBoolean("first_start", false).commit();
        } else {
            shown = false;
        }

        return shown;
    }

    @Override
    public void onDialogDismiss() {
        if (!checkRate(this, getRateDay())) {
            if (!mHasFullScreenAdsShow && mFullScreenAds != null) {
                mHasFullScreenAdsShow = mFullScreenAds.checkAndShowAds(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10001 is routed to the billing helper. When the helper is null, nothing
        // reaches super. Other codes go straight to super.
        if (requestCode == 10001) {
            IabHelper inbuyHelper = InappBuy.getInstance(this).getHelper();

            if (inbuyHelper != null) {
                // Pass on the activity result to the helper for handling
                if (!inbuyHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled by the billing helper, so pass it on
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
                }

                // After any billing result, a user who still has no purchase may see a full-screen
                // ad. A shown ad is logged with the user's day count.
                if (!AdsControlUtils.checkBuy(this) && mFullScreenAds != null) {
                    if (mFullScreenAds.checkAndShowAds(this)) {
                        UpdateVersion.onEventShowadsDetail(this,
                                ("" + UpdateVersion.getUserDays(this)),
                                "buyclick");
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void performBuyProVersion() {
        // The stored purchase status is read once here, and both flows below use that value.
        boolean buy_status = UpdateVersion
                .getStatus(this);
        // If billing is not active yet, a task is posted that starts billing and registers a
        // finished listener. When the query is not finished and nothing is bought, that listener
        // starts the upgrade flow; when it is finished, it shows the pro hint and saves the
        // status.
        if (!InappBuy.getInstance(this).isActive()) {
            if (mUIHandler != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        InappBuy.getInstance(ThemeActivity.this).onInAppBilling();
                        InappBuy
                                .getInstance(ThemeActivity.this)
                                .setFinishedListener(
                                        new InappBuy.OnQueryFinishedListener() {
                                            @Override
                                            public void onFinished(boolean finished) {
                                                if (!finished && !buy_status) {
                                                    InappBuy.getInstance(ThemeActivity.this)
                                                            .onUpgradeAppButtonClicked(
                                                                    ThemeActivity
                                                                            .this);
                                                } else if (finished) {
                                                    Toast.makeText(ThemeActivity.this,
                                                            R.string.pro_version_hint,
                                                            Toast.LENGTH_SHORT).show();
                                                    UpdateVersion.saveStatus(ThemeActivity.this,
                                                            true);
                                                }
                                            }
                                        });
                    }
                });
            }
        }

        UpdateVersion.onEventClickBuyPro(this,
                "activity");
        // Independently of the posted task, the upgrade flow starts when neither InappBuy nor the
        // stored status shows a purchase. Its listener saves a success, logs the result with the
        // day count, and resets the theme flag. Otherwise only the pro_version_hint toast is
        // shown.
        if (!InappBuy.getInstance(this).getStatus()
                && !buy_status) {
            InappBuy.getInstance(this).onUpgradeAppButtonClicked(
                    this);
            InappBuy
                    .getInstance(this)
                    .setBuyListener(
                            new InappBuy.OnQueryFinishedListener() {
                                @Override
                                public void onFinished(
                                        boolean finished) {
                                    if (finished) {
                                        UpdateVersion
                                                .saveStatus(
                                                        ThemeActivity.this,
                                                        finished);
                                    }
                                    UpdateVersion
                                            .onEventBuyProEx(
                                                    ThemeActivity.this,
                                                    "result:" + finished,
                                                    "activity",
                                                    ("" + UpdateVersion
                                                            .getUserDays(ThemeActivity.this)));
                                    if (finished) {
                                        Settings.resetThemeFlag(ThemeActivity.this);
                                    }
                                }
                            });
        } else {
            Toast.makeText(this,
                    R.string.pro_version_hint,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getAdsWhere() {
        // The tag doubles as the placement name reported to the ad base class.
        return TAG;
    }

    @Override
    public void onPostRequest(String appId, String url) {
    }

    @Override
    public void onGetUpdateTime(String appId, long costTime) {
    }

    @Override
    public void onGetAds(String appId, String type, ZeroAdsInfo adsInfo, long costTime) {
        // Only fetches for this screen's popup type are logged, with the cost time formatted for
        // the debug log.
        if (ZERO_ADS_TYPE.equals(type)) {
            String strTime = com.lantavel.common.remotemodule.ui.utils.StatsUtils
                    .convertFetchStatsTime(costTime);
            if (LatinApplication.isDebugBuild()) {
                Log.d(TAG, "onGetAds costTime=" + strTime);
            }

            StatsUtils.postZeroFetchAdsEvent(this, "theme", adsInfo,
                    costTime);
        }
    }

    @Override
    public void onAdsDialogShow(String appId, String type, ZeroAdsInfo adsInfo) {
        // Popup show events are logged only for this screen's type.
        if (ZERO_ADS_TYPE.equals(type)) {
            if (LatinApplication.isDebugBuild()) {
                Log.d(TAG, "onAdsDialogShow !!");
            }

            StatsUtils.postZeroAdsDlgShowEvent(this, "theme", adsInfo);
        }
    }

    @Override
    public void onAdsDialogClick(String appId, String type, ZeroAdsInfo adsInfo, String clickLabel) {
        // Popup click events are logged with their click label, only for this screen's type.
        if (ZERO_ADS_TYPE.equals(type)) {
            if (LatinApplication.isDebugBuild()) {
                Log.d(TAG, "onAdsDialogClick: label=" + clickLabel);
            }

            StatsUtils.postZeroAdsDlgClickEvent(this, "theme", adsInfo,
                    clickLabel);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        super.onError(ad, error);

        NativeAd nativeAd = getNativeAds();
        // Only failures of this activity's native ad are logged, together with the error code.
        if (ad.equals(nativeAd)) {
            if (LatinApplication.isDebugBuild()) {
                Log.d(TAG, "load ads errorCode=" + error.getErrorCode()
                        + ", errorMsg=" + error.getErrorMessage());
            }

            StatsUtils.postFbAdsLoadEvent(this, FB_ADS_TYPE_NATIVE, false, error.getErrorCode());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        super.onAdLoaded(ad);

        NativeAd nativeAd = getNativeAds();
        // A loaded native ad goes to the online container for display, and the load is logged as a
        // success with code 0.
        if (ad.equals(nativeAd)) {
            if (mOnlineContainer != null) {
                mOnlineContainer.setNativeAds(nativeAd);
            }

            StatsUtils.postFbAdsLoadEvent(this, FB_ADS_TYPE_NATIVE, true, 0);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        super.onAdClicked(ad);
        // Every ad click is logged under the native type, whichever ad was clicked.
        StatsUtils.postFbAdsClickEvent(this, FB_ADS_TYPE_NATIVE);
    }

}
