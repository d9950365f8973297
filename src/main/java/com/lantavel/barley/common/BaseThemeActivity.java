/*
 * Runs the theme store screen of a keyboard app: a toolbar, a side drawer and a tab strip over a
 * ViewPager whose pages hold fragments for emoji plugins, online, installed and not-yet-installed
 * themes, fonts, sounds, wallpapers and stickers. A subclass calls startWithSplash or
 * startNoSplash after onCreate, and both paths reach init, which reads config, lets the subclass
 * restyle and choose pages through changeConfig and configShowPager, then builds the views and the
 * drawer. The page adapter attaches each page's fragment only when the ViewPager instantiates that
 * page, and it finds the right initializer by comparing the page title. Theme clicks apply the
 * choice through KeyboardPrefsManager, record it in mCurrentTheme, push it to the other theme
 * pages and show a keyboard preview. One Handler sequences delayed UI building, splash removal, ad
 * loading, sound loading and the post-install apply, and ad ids come from remote config with
 * manifest meta-data as the fallback.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.module.exitapp.ads.ExitAppAdsCache;
import com.ads.banner.AdBanner;
import com.ads.banner.AdmobContentAds;
import com.ads.banner.AdmobInstallAds;
import com.ads.banner.NativeBannerAd;
import com.android.inputmethod.latin.settings.moreapp.EmojiPluginActivity;
import com.android.keyboard.view.ThemePreviewDialog;
import com.adsdk.android.ads.AppRecommendHelper;
import com.adsdk.android.ads.ExitAdsControl;
import com.talmetec.umeng.Analytics;
import com.clickstat.sdk.core.report.ClickTracker;
import com.google.android.gms.analytics.Tracker;
import com.lantavel.barley.common.AdsActivity;
import com.lantavel.barley.splash.SplashFragment;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.moreappmodule.MoreAppFragment;
import com.lantavel.common.moreappmodule.MoreAppItem;
import com.lantavel.common.remotemodule.core.model.AdItem;
import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.core.model.PosterItem;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.core.plugin.PluginIdResolver;
import com.lantavel.common.remotemodule.core.util.DrawableResolver;
import com.lantavel.common.remotemodule.core.apps.InstalledAppsProvider;
import com.lantavel.common.remotemodule.core.zero.ZeroAds;
import com.lantavel.common.remotemodule.ui.themestyle.BaseThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.DoubleThemeAdsFragment;
import com.lantavel.common.remotemodule.ui.themestyle.SetupDialog;
import com.lantavel.common.remotemodule.ui.themestyle.SoundThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeStyleInfo;
import com.android.keyboard.view.SlidingTabLayout;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.util.ResourceUtil;
import com.lantavel.common.util.ThemeRegistry;
import com.lantavel.common.util.TitleStyleProvider;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lantavel.theme.preview.ThemeDetailActivity;
import com.permissions.module.PermissionManager;
import com.permissions.module.PermissionType;
import com.sms.common.fontpickermodule.FontPickerFragment;
import com.evtelin.android.base.analytics.EventTracker;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Base keyboard common activity implementation class.
 */
public abstract class BaseThemeActivity extends AdsActivity implements ViewPager.OnPageChangeListener,
        SplashFragment.SplashListener, KeyboardDrawerView.DrawerViewListener, TitleStyleProvider,
        SlidingTabLayout.TabColorizer, ThemeDetailActivity.ThemeDetailListener, FontPickerFragment.FontPickerListener {

    public static final int KEYBOARD_THEME = 0;
    public static final int SMS_THEME = 1;
    public static final int CUSTOM_THEME = 2;
    public static final String FROM_FUNCTIONS_ENTRY = "from_functions_entry";
    /**
     * Static, so every instance shares it; PageAdapter.instantiateItem reads it when the online
     * page is built: SMS_THEME routes to initSmsOnlineFragment, KEYBOARD_THEME to
     * initOnlineFragment, and any other value, such as CUSTOM_THEME, to initCustomFragment.
     */
    public static int sThemeType = KEYBOARD_THEME;
    // delay time for load ui
    protected static int LOAD_UI_DELAYED = 500;
    // delay time for remove splash
    protected static int REMOVE_SPLASH_DELAYED = 7000;
    private static final String KEY_WALLPAPER_APP_APPID_KEYBOARD67 = "WALL_PAPER_APPID_KEYBOARD67";
    /**
     * Manifest meta-data key that initConfig reads once into sNoInstallApkAppId, falling back to
     * "noinstalltheme"; the not-installed page loads its list under that id.
     */
    protected static final String KEY_NO_INSTALL_APPID = "NO_INSTALL_APPID";
    // Background file name to save wallpaper.
    public static String WALL_PAPER_BG_FILE = "/sdcard/.keyboard7_wallpaper_bg.png";
    // Source id used for track store clicks.
    protected static String SOURCE_ID = "mainactivity";
    // Delay time to load ads.
    protected static final long LOAD_ADS_DELAY =500;
    /**
     * The loading type is what getLoadingZeroType returns; the quit type goes to
     * ExitAppAds.initOwnAds in onCreate when neither a native nor a banner exit ad is configured.
     */
    protected static final String ZERO_POSTER_TYPE_LOADING = "loading_poster";
    protected static final String ZERO_POSTER_TYPE_QUIT = "quit_poster";
    // Application context globally used.
    protected static Context sAppContext = null;
    /**
     * These static values are filled once per process by initConfig, guarded by sAppContext being
     * null, so later instances reuse what the first instance read; sThemeId becomes the app id
     * that applyItemConfig gives every theme page.
     */
    protected static String sThemeId;
    protected static String sPkgName;
    protected static String mWallPaperAppId;
    protected static String sNoInstallApkAppId;
    /**
     * initConfig sets this to true and copies it into the static useNewStyle flags of the three
     * fragment classes; applyItemConfig loads the shadow item background only while it is false.
     */
    public static boolean mIsUseNewStyle;
    private static final String TAG = BaseThemeActivity.class.getSimpleName();
    protected static final String THEME_APPID_VALUE = "emojikeyboard7";
    protected static final String WALLPAPER_APPID_VALUE = "emoji_keyboard6_wallpaper";
    protected static final String KEY_THEME_APP_APPID = "THEME_APPID";
    protected static final String KEY_WALLPAPER_APP_APPID = "WALL_PAPER_APPID";
    private static final String THEME_TITLE = "app_name";
    private static final String THEME_PREVIEW_FILE = "preview_img";
    private static final String THEME_PREVIEWART_FILE = "preview_art";
    // Custom ad ids.
    private static final String THEME_NATIVE_ADSID_VALUE = "THEME_NATIVE_ADSID";
    private static final String THEME_NATIVE_ADMOB_ADSID_VALUE = "THEME_NATIVE_ADMOB_ADSID";
    private static final String THEME_NATIVE_ADMOB_CUSTOM_ADSID_VLAUE = "THEME_NATIVE_ADMOB_CUSTOM_ADSID";
    private static final String THEME_NATIVE_BD_ADSID_VALUE = "THEME_NATIVE_BD_ADSID";
    private static final String THEME_NATIVE_CONFIG_VLAUE = "THEME_NATIVE_CONFIG";
    private static final String THEME_NATIVE_CONFIG_FB_VALUE = "theme_native_fb";
    private static final String THEME_NATIVE_CONFIG_ADMOB_VALUE = "theme_native_am";
    private static final String THEME_NATIVE_CONFIG_ADMOB_INSTALL_VALUE = "theme_native_am_install";
    private static final String THEME_NATIVE_CONFIG_ADMOB_CONTENT_VALUE = "theme_native_am_content";
    private static final String THEME_NATIVE_CONFIG_BD_VALUE = "theme_native_bd";
    /**
     * Caps both the pager's offscreen page limit in initView and the tab count that applyFragment
     * passes to the tab layout.
     */
    private static final int MAX_TAB_COUNT_PAGER = 4;
    /* Theme id prefixes of installed theme packages. */
    private static final String THEME_PREFIX = "com.lantavel.themestudio";
    private static final String THEME_PREFIX_GO = "com.jb.gokeyboard.theme";
    /**
     * applyFragment opens the pager at this index and highlights its tab, so the page meant to
     * open first must be the second page that configShowPager adds; addAllFragment puts the online
     * page there.
     */
    private static final int ITEM_POSITION_ONLINE = 1;
    /**
     * Prefix of the drawable looked up inside a sound pack for its icon, e.g. a sound named
     * "click" is looked up as "keyboard_sound_click".
     */
    private static final String SOUND_SOURCE_PREFIX = "keyboard_sound_";
    /**
     * When this package is not installed, loadSoundData adds a "More Sounds" entry, and clicking
     * it opens this package's store page.
     */
    public static final String SOUND_APK_PKG_NAME = "com.lantavel.application.sound.sounddownload";
    /**
     * A suggested poster whose URL parses to this package name is removed from poster lists by the
     * two poster-policy methods.
     */
    private static final String PKG_CLEAR_MASTER_LAUNCH = "com.cleanmaster.mguard";
    private static final String ZERO_ADS_TYPE = "theme_activity";
    /* Tags of drawer view items for click callback */
    public static final int TAG_SETTINGS_ITEM = 1;
    public static final int TAG_EMOJI_ITEM = 2;
    public static final int TAG_FONT_ITEM = 3;
    public static final int TAG_SOUND_ITEM = 4;
    public static final int TAG_RATE_ITEM = 5;
    public static final int TAG_FEEDBACK_ITEM = 6;
    public static final int TAG_BUY_PRO_ITEM = 7;
    public static final int TAG_BETA_ITEM = 8;
    public static final int TAG_EXIT_ITEM = 9;
    /**
     * Message codes posted to mUIHandler; ThemeHandler.handleMessage dispatches them, and
     * onDestroy removes the pending ones it lists.
     */
    protected static final int MSG_DELAY_LOAD_ADS = 100;
    protected static final int MSG_DELAY_LOAD_ADS_LOCAL = 101;
    protected static final int MSG_LOAD_UI = 102;
    protected static final int MSG_REMOVE_SPLASH_FRAGMENT = 103;
    protected static final int MSG_FORCE_REMOVE_SPLASH_FRAGMENT = 104;
    protected static final int MSG_LOAD_SOUND = 105;
    protected static final int MSG_LOAD_ADS_DIALOG = 106;
    /**
     * startNoSplash waits this many milliseconds before MSG_LOAD_ADS_DIALOG runs zeroPopup.
     */
    protected static final int LOAD_ADS_DIALOG_DELAY = 1000;
    protected ArrayList<KeyboardDrawerView.DrawerItem> mDrawerItemList;
    /**
     * Supplied by the subclass; when it is null, the setup dialog's positive button only calls
     * setupWizard and dismisses.
     */
    protected Intent mSetupActivityIntent;
    /**
     * The toolbar and tab styling fields are set by the subclass in changeConfig, which init runs
     * before initView, so initView can apply them; a zero colour or size, a null typeface or an
     * empty title leaves the layout's own styling.
     */
    protected Typeface mToolbarTitleTypeface;
    protected String mToolbarTitle;
    protected Typeface mTabTitleTypeface;
    protected int mTabTitleSize;
    /**
     * Filled from SoundManager in loadSoundData; when non-empty it marks the current sound in the
     * sound page.
     */
    protected String mSoundPath;
    /**
     * Container for the splash; onBackPressed ignores back presses while this view is not GONE.
     */
    protected View mSplashContent;
    protected String mExitAppNativeAdsId;
    protected String mExitAppAmBannerId;
    protected String mExitAppAdsType;
    protected Drawable mItemClickDrawable;
    protected Drawable mItemSelectedBackground;
    protected Drawable mItemTitleBackground;
    protected Drawable mItemDownloadIcon;
    protected Drawable mToolbarNavigationIcon;
    protected FragmentManager mFragmentManager;
    protected LayoutInflater mLayoutInflater;
    /**
     * Page titles loaded from resources in initConfig; PageAdapter matches a page to its
     * initializer by comparing its title with these strings, so if two of these strings were equal
     * both pages would run the first matching initializer.
     */
    private String mSoundPagerTitle;
    private String mStickerPagerTitle;
    private String mFontPagerTitle;
    private String mEmojiPagerTitle;
    private String mWallpaperPagerTitle;
    protected String mOnlinePagerTitle;
    private String mLocalPagerTitle;
    private String mNoInstallThemePagerTitle;
    /**
     * Filled by initThemeAdsValue in onCreate; createOnlineThemeAd chooses the ad class from
     * mThemeNativeConfig and takes the matching id.
     */
    private String mThemeNativeAdsId;
    private String mAdmobThemeNativeAdsId;
    private String mAdmobThemeNativeCustomAdsId;
    private String mBdThemeNativeAdsId;
    private String mThemeNativeConfig;
    private Resources mRes;
    /* Property defined for emoji fragment. */
    protected ThemeFragment mEmojiPluginFragment = null;
    protected FontPickerFragment mFontFragment = null;
    protected MoreAppFragment mEmojiStickerFragment = null;
    protected ThemeFragment mNoInstallPaperFragment = null;
    /* Property defined for sound fragment. */
    protected ArrayList<String> mSoundNameList = null;
    protected ArrayList<String> mSoundPathList = null;
    /*          Properties defined for theme fragment.      */
    protected ThemeFragment mOnlineThemeFragment = null;
    protected DoubleThemeAdsFragment mLocalThemeFragment = null;
    protected ThemeFragment mWallPaperFragment = null;
    protected SoundThemeFragment mSoundFragment = null;
    /**
     * Tab colours are read by updateTabTitle and getIndicatorColor; the title colours go to each
     * page's fragment through applyItemConfig and the font and sticker setup.
     */
    protected int mTabSelectedColor = 0;
    protected int mTabUnSelectedColor = 0;
    protected int mSelectedTitleColor = 0;
    protected int mUnSelectedTitleColor = 0;
    protected int mToolbarBackgroundColor = 0;
    protected int mToolbarTitleTextColor = 0;
    protected int mToolbarTitleTextSize = 0;
    /**
     * Passed as the first display flag in applyItemConfig, deciding whether theme items show their
     * title.
     */
    protected boolean mNeedThemeTitle = true;
    /**
     * Created in onCreate and also handed to KeyboardPrefsManager, so it receives message 2000 as
     * well as this class's own messages.
     */
    protected Handler mUIHandler;
    /**
     * Pages appended by the add*Fragment methods in the order configShowPager calls them; that
     * order is the tab order and the adapter's positions.
     */
    protected ArrayList<PageItem> mPageItemList = null;
    private SlidingTabLayout mTabLayout = null;
    private DrawerLayout mDrawerLayout = null;
    private DrawerLayout.DrawerListener mDrawerListener = null;
    protected KeyboardDrawerView mDrawerView = null;
    private PageAdapter mPageAdapter = null;
    private ViewPager mContentPager = null;
    private ThemePreviewDialog mPreviewKeyboardDialog = null;
    private Toolbar mToolbar;
    private View mLocalAdHostView = null;
    // Current selected theme.
    protected String mCurrentTheme = "";
    private SoundManager mSoundManager;
    /**
     * Pixel sizes read from the emojipanel_ads_dlg_w and emojipanel_ads_dlg_h dimensions in
     * initConfig.
     */
    protected int mZeroAdsDlgWidth = 0;
    protected int mZeroAdsDlgHeight = 0;
    /**
     * True while a setup dialog is up so checkOpenSetupWizard does not open a second one; the
     * dialog's dismiss listener and onResume set it back to false.
     */
    protected boolean mSetupPopup = false;
    protected SetupDialog mSetupDialog = null;
    // Installed theme number of online theme fragment.
    protected int mInstalledOnlineThemeNum = 0;
    // Need to stop ads when splash fragment removed or not.
    protected boolean mNeedStopAds = true;
    /**
     * Analytics tracker passed to EventTracker for screen views and switch events; the emoji and
     * font paths check it for null, the others pass it as it is.
     */
    private Tracker mTracker;
    /**
     * Set only by initSplashFragment and cleared in removeSplashFragment, so splash messages that
     * arrive after removal find it null and do nothing.
     */
    protected SplashFragment mSplashFragment;
    /**
     * Created in onCreate and consulted through canShow in onBackPressed before an exit ad is
     * shown.
     */
    private ExitAdsControl mExitAdsControl = null;
    /**
     * Counts installed theme packages while the local page builds its list: reset in
     * onFragmentReady, incremented in createLocalTheme for each non-null package, then moved into
     * mInstalledOnlineThemeNum and reset when the fetch status arrives; three packages found gives
     * 3.
     */
    private int mInstalledOnlineThemeNumTempo = 0;
    /**
     * Created by createOnlineThemeAd; paused, resumed and destroyed with the activity, and it
     * stays null when the config matches none of the ad branches.
     */
    private AdBanner mThemeAds = null;
    /**
     * One tab of the pager: title is both the tab label and the adapter's key for choosing an
     * initializer, and itemView is the inflated page whose inner container id was rewritten to
     * that page's own fragment slot.
     */
    public class PageItem{
        public String title;
        public View itemView;
    }

    /**
     * Sets the layout, reads ad config and chooses the exit ad; building the pages is left to
     * startWithSplash or startNoSplash, which the subclass calls afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_common);
        // Runs before any page exists, so createOnlineThemeAd later finds the ad ids and config
        // already filled.
        initThemeAdsValue();
        mFragmentManager = getSupportFragmentManager();
        mSplashContent = findViewById(R.id.splash_container);
        mExitAdsControl = new ExitAdsControl(getApplicationContext());
        mExitAdsControl.setInterval(120000);
        mExitAdsControl.setKey("exitapp_ads");
        // Created in onCreate on the main thread, so the Handler binds to the main looper and its
        // messages run on the UI thread.
        mUIHandler = new ThemeHandler();
        mTracker = com.google.a.a.a_2.a(this);
        mExitAppNativeAdsId = ExitAppAds.getNativeAdsId(this);
        mExitAppAmBannerId = ExitAppAds.getBannerAdsId(this);
        mExitAppAdsType = ExitAppAds.getAdsConfig(this);
        // The native exit ad wins when its id is non-empty and the type is "native", the banner
        // when its id is non-empty and the type is "am_banner"; any other case, such as type
        // "am_banner" with an empty banner id, falls back to the app's own quit poster.
        if(!TextUtils.isEmpty(mExitAppNativeAdsId) && mExitAppAdsType.equals("native")){
            ExitAppAds.showExitAppAds(this, mExitAppNativeAdsId);
        } else if(!TextUtils.isEmpty(mExitAppAmBannerId) && mExitAppAdsType.equals("am_banner")){
            ExitAppAds.showExitAppBanner(this, mExitAppAmBannerId);
        } else {
            ExitAppAds.initOwnAds(this, ZERO_POSTER_TYPE_QUIT);
        }
        // Registers this handler so KeyboardPrefsManager can post the theme-installed message (2000)
        // handled in ThemeHandler.
        KeyboardPrefsManager.getInstance(getApplicationContext()).setHandler(mUIHandler);
        StatsLogger.log(this, getClass().getName(), "Theme:onCreate");
    }

    /**
     * Returns the zero poster type used while loading (loading_poster or quit_poster).
     */
    protected String getLoadingZeroType(){
        // The base class returns the loading poster type; subclasses can override this to return a
        // different poster type.
        return ZERO_POSTER_TYPE_LOADING;
    }

    /**
     * Back presses while the splash is showing are dropped; otherwise the drawer closes first and
     * an exit ad may be shown instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (mSplashContent.getVisibility() == View.GONE){
            if(null != mDrawerLayout){
                mDrawerLayout.closeDrawers();
            }
            // An exit ad is used only when ExitAppAds is enabled and mExitAdsControl.canShow
            // allows it; otherwise the default back handling runs.
            if (ExitAppAds.isExitAppAdsEnabled(getApplicationContext()) && null != mExitAdsControl && mExitAdsControl.canShow()) {
                // With a cached exit ad the ad screen starts with the ad config as an extra and
                // request code 1, which onActivityResult matches; if no intent can be built, the
                // activity finishes at once.
                if (null != ExitAppAdsCache.getAd()) {
                    Intent intent = ExitAppAds.createAdsActivityIntent(BaseThemeActivity.this);
                    if(null != intent){
                        intent.putExtra("EXITAPP_ADS_CONFIG", mExitAppAdsType);
                        startActivityForResult(intent, 1);
                    } else {
                        finish();
                    }
                } else  {
                    // Without a cached ad the app's own exit screen is used instead, with the same
                    // request code and the same fallback to finish.
                    Intent intent = ExitAppAds.createOwnAdsIntent(this);
                    if(null != intent){
                        startActivityForResult(intent, 1);
                    } else {
                        finish();
                    }
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns true at most once per distinct install-day count: e.g. with 5 install days and
     * nothing stored (-1), |5 - -1| = 6 >= 1, so it returns true and stores 5; a second call while
     * the count is still 5 gives 0 and returns false.
     */
    private boolean isShowExitZero(){
        boolean isShow = false;
        final int minDayNum = 1;
        final String PREF_KEY_BEFORE_USE_DAY = "before_user_days";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // installed days
        int installDays = Analytics.getInstalledDays(this, getPkgName());
        // before used days
        int beforeDay = sp.getInt(PREF_KEY_BEFORE_USE_DAY, -1);
        // new use days
        int newUseDays = Math.abs(installDays - beforeDay);
        if (minDayNum <= newUseDays) {
            isShow = true;
            sp.edit().putInt(PREF_KEY_BEFORE_USE_DAY, installDays).apply();
        }
        return isShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the exit-ad screen started in onBackPressed; when it returns result
        // code 5 this activity finishes too.
        if (1 == requestCode && 5 == resultCode) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish of this activity, including those from back presses and exit ads, clears
        // the exit-ad cache first.
        ExitAppAdsCache.clear();
        super.finish();
    }

    protected void startWithSplash(){
        startWithSplash(null);
    }

    /**
     * A supplied splash is only added to the container; mSplashFragment stays null, so MSG_LOAD_UI
     * schedules no removal and removeSplashFragment does nothing for it. With null the default
     * SplashFragment is built instead.
     */
    protected void startWithSplash(Fragment splash) {
        if(null != splash){
            mSplashContent.setVisibility(View.VISIBLE);
            mFragmentManager.beginTransaction()
                    .add(R.id.splash_container, splash)
                    .commit();
        } else {
            initSplashFragment();
        }
        // init runs from MSG_LOAD_UI after LOAD_UI_DELAYED milliseconds rather than inline, so the
        // splash transaction is committed before the pages are built.
        mUIHandler.sendEmptyMessageDelayed(MSG_LOAD_UI, LOAD_UI_DELAYED);
    }

    /**
     * Builds the UI at once, checks whether the setup dialog is needed, and runs zeroPopup one
     * second later.
     */
    protected void startNoSplash(){
        init();
        checkSetupWizard();
        mUIHandler.sendEmptyMessageDelayed(MSG_LOAD_ADS_DIALOG,LOAD_ADS_DIALOG_DELAY);
    }

    private void initSplashFragment() {
        Context context = getApplicationContext();
        mSplashFragment = new SplashFragment();
        mSplashFragment.setStopAds(mNeedStopAds);
        // Loading-ad ids come from AdsIds by key, and the ads config and load mode from manifest
        // meta-data with empty defaults; SplashFragment receives all seven together.
        final String adId = AdsIds.getAdsId(context, "LOADING_INTERSTITIAL_AM_ADSID");
        final String nativeAdId = AdsIds.getAdsId(context, "LOADING_INTERSTITIAL_AM_NATIVE_ADSID");
        final String fbAdId = AdsIds.getAdsId(context, "LOADING_INTERSTITIAL_FB_ADSID");
        final String fbNativeAdId = AdsIds.getAdsId(context, "LOADING_INTERSTITIAL_FBNATIVE_ADSID");
        final String bdNativeAdId = AdsIds.getAdsId(context, "BDLOADING_INTERSTITIAL_FBNATIVE_ADSID");
        final String adsConfig = AppMetaDataUtils.getMetaDataString(context, "ADS_CONFIG_DEFAULT","");
        final String loadAdsMode = AppMetaDataUtils.getMetaDataString(context, "LOAD_ADS_MODE","");
        mSplashFragment.setAdIds(adId, nativeAdId, fbAdId, fbNativeAdId, bdNativeAdId, adsConfig, loadAdsMode);
        // The splash calls back into this activity as its SplashListener; removeSplashFragment
        // clears the listener again.
        mSplashFragment.setSplashListener(this);
        mSplashContent.setVisibility(View.VISIBLE);
        mFragmentManager.beginTransaction()
                .add(R.id.splash_container, mSplashFragment)
                .commit();
    }

    /**
     * Order matters: initConfig loads titles and ids, changeConfig lets the subclass set styling
     * fields that initView reads, configShowPager needs the inflater and page list that initView
     * creates, and setDrawerItemList needs mDrawerView from initView.
     */
    private void init() {
        initConfig();
        changeConfig();
        initView();
        configShowPager();
        setDrawerItemList();
    }

    private void initConfig() {
        mRes = getResources();
        // Static config is read only on the first call in a process; mRes, the style flags, the
        // dialog sizes, mCurrentTheme and the titles are reloaded on every call.
        if (sAppContext == null) {
            sAppContext = getApplicationContext();
            if (sAppContext != null) {
                sPkgName = sAppContext.getPackageName();
                sThemeId = AppMetaDataUtils.getMetaDataString(this, KEY_THEME_APP_APPID, THEME_APPID_VALUE);
                mWallPaperAppId = AppMetaDataUtils.getMetaDataString(this, KEY_WALLPAPER_APP_APPID, WALLPAPER_APPID_VALUE);
                sNoInstallApkAppId = AppMetaDataUtils.getMetaDataString(this, KEY_NO_INSTALL_APPID, "noinstalltheme");
            }
        }
        mIsUseNewStyle = true;
        BaseThemeFragment.useNewStyle = mIsUseNewStyle;
        MoreAppFragment.useNewStyle = mIsUseNewStyle;
        FontPickerFragment.useNewStyle = mIsUseNewStyle;
        mZeroAdsDlgWidth = mRes.getDimensionPixelOffset(R.dimen.emojipanel_ads_dlg_w);
        mZeroAdsDlgHeight = mRes.getDimensionPixelOffset(R.dimen.emojipanel_ads_dlg_h);
        // The saved theme id becomes the selection that the theme pages highlight when they load.
        mCurrentTheme = KeyboardPrefsManager.getCurrentThemeId(getApplicationContext());
        mEmojiPagerTitle = mRes.getString(R.string.tab_more_app);
        mOnlinePagerTitle = mRes.getString(R.string.theme_tab_online);
        mLocalPagerTitle = mRes.getString(R.string.theme_tab_local);
        mNoInstallThemePagerTitle = mRes.getString(R.string.theme_tab_noinstall);
        mStickerPagerTitle = mRes.getString(R.string.tab_emoji_sticker);
        mFontPagerTitle = mRes.getString(R.string.tab_keyboard_fonts);
        mSoundPagerTitle = mRes.getString(R.string.tab_keyboard_sounds);
        mWallpaperPagerTitle = mRes.getString(R.string.theme_tab_wallpaper);
    }

    private void initView() {
        mPreviewKeyboardDialog = new ThemePreviewDialog(this, true);
        mContentPager = (ViewPager) findViewById(R.id.content_pager);
        mPageAdapter = new PageAdapter();
        mContentPager.setAdapter(mPageAdapter);
        // Keeps up to four pages on each side of the current one alive, so their fragments are not
        // torn down while the user switches between nearby tabs.
        mContentPager.setOffscreenPageLimit(MAX_TAB_COUNT_PAGER);
        mContentPager.addOnPageChangeListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Only onDrawerOpened acts, making the drawer view clickable each time the drawer opens.
        mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        mDrawerLayout.addDrawerListener(mDrawerListener);
        mDrawerView = (KeyboardDrawerView) findViewById(R.id.keyboard_drawer_content);
        mDrawerView.setOnDrawerViewListener(this);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setDistributeEvenly(true);
        mTabLayout.setTabViewResource(R.layout.online_theme_tab_view, R.id.tab_title);
        // This activity colours the tab indicator through getIndicatorColor and, as the page
        // listener, recolours tab titles in onPageSelected.
        mTabLayout.setCustomTabColorizer(this);
        mTabLayout.setOnPageChangeListener(this);
        // The tab layout asks for the typeface through this callback, so it reads
        // mTabTitleTypeface when tabs are built rather than at this moment.
        mTabLayout.setTypefaceListener(new SlidingTabLayout.TypefaceListener() {
            @Override
            public Typeface getTypeface() {
                return mTabTitleTypeface;
            }
        });
        mLayoutInflater = LayoutInflater.from(this);
        mSoundNameList = new ArrayList<String>();
        mSoundPathList = new ArrayList<String>();
        mPageItemList = new ArrayList<PageItem>();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Each toolbar setting is applied only when the subclass set it in changeConfig; unset
        // values keep the layout's own look.
        if(null != mToolbarNavigationIcon){
            mToolbar.setNavigationIcon(mToolbarNavigationIcon);
        }
        if(mToolbarBackgroundColor != 0){
            mToolbar.setBackgroundColor(mToolbarBackgroundColor);
        }
        TextView textView = (TextView)findViewById(R.id.toolbar_title);
        if(null != textView){
            if(!TextUtils.isEmpty(mToolbarTitle)){
                textView.setText(mToolbarTitle);
            }
            if(mToolbarTitleTextColor != 0){
                textView.setTextColor(mToolbarTitleTextColor);
            }
            if(mToolbarTitleTextSize > 0){
                textView.setTextSize(mToolbarTitleTextSize);
            }
            if(null != mToolbarTitleTypeface){
                textView.setTypeface(mToolbarTitleTypeface);
            }
        }
        // The navigation icon opens the side drawer from the start edge.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Builds five fixed items (emoji, font, sound, rate, feedback) and a beta item only when the
     * app has a drawable named beta_icon; getIdentifier returns 0 when it is missing, so without
     * that drawable the drawer has five items.
     */
    protected void setDrawerItemList(){
        Resources res = getResources();
        mDrawerItemList = new ArrayList<KeyboardDrawerView.DrawerItem>();
        String emojiLabel = res.getString(R.string.keyboard_drawer_textview_coloremoji);
        Drawable emojiIcon = res.getDrawable(R.drawable.emoji_icon);
        KeyboardDrawerView.DrawerItem emojiItem = new KeyboardDrawerView.DrawerItem(emojiIcon, emojiLabel, TAG_EMOJI_ITEM);
        mDrawerItemList.add(emojiItem);
        String fontLabel = res.getString(R.string.keyboard_drawer_textview_font);
        Drawable fontIcon = res.getDrawable(R.drawable.font_icon);
        KeyboardDrawerView.DrawerItem fontItem = new KeyboardDrawerView.DrawerItem(fontIcon, fontLabel, TAG_FONT_ITEM);
        mDrawerItemList.add(fontItem);
        String soundLabel = res.getString(R.string.keyboard_drawer_textview_sound);
        Drawable soundIcon = res.getDrawable(R.drawable.sound_icon);
        KeyboardDrawerView.DrawerItem soundItem = new KeyboardDrawerView.DrawerItem(soundIcon, soundLabel, TAG_SOUND_ITEM);
        mDrawerItemList.add(soundItem);
        String rateLabel = res.getString(R.string.keyboard_drawer_textview_rate);
        Drawable rateIcon = res.getDrawable(R.drawable.rate_icon);
        KeyboardDrawerView.DrawerItem rateItem = new KeyboardDrawerView.DrawerItem(rateIcon, rateLabel, TAG_RATE_ITEM);
        mDrawerItemList.add(rateItem);
        String feedbackLabel = res.getString(R.string.keyboard_drawer_textview_feedback);
        Drawable feedbackIcon = res.getDrawable(R.drawable.feedback_icon);
        KeyboardDrawerView.DrawerItem feedbackItem = new KeyboardDrawerView.DrawerItem(feedbackIcon, feedbackLabel, TAG_FEEDBACK_ITEM);
        mDrawerItemList.add(feedbackItem);
        String betaLabel = res.getString(R.string.keyboard_drawer_textview_beta);
        int betaId = res.getIdentifier("beta_icon", "drawable", getPkgName());
        if(betaId > 0){
            Drawable betaIcon = res.getDrawable(betaId);
            KeyboardDrawerView.DrawerItem betaItem = new KeyboardDrawerView.DrawerItem(betaIcon, betaLabel, TAG_BETA_ITEM);
            mDrawerItemList.add(betaItem);
        }
        mDrawerView.setDrawerItemList(mDrawerItemList);
    }

    /**
     * Reads the clicked view's tag, which carries one of the TAG_* values; views without an
     * Integer tag are ignored.
     */
    @Override
    public void onDrawerViewClick(View view) {
        Object tag = view.getTag();
        if(null == tag || !(tag instanceof Integer)){
            return;
        }
        Intent intent = null;
        // Casting the Object tag to int unboxes it as an Integer, which the check above
        // guarantees.
        switch ((int)tag){
            case TAG_SETTINGS_ITEM:
                break;
            case TAG_EMOJI_ITEM:
                intent= new Intent(this, EmojiPluginActivity.class);
                // The emoji, font and sound screens receive the ad ids through setIntentParams
                // unless the app is ad-free.
                setIntentParams(intent);
                startActivity(intent);
                break;
            case TAG_FONT_ITEM:
                intent = new Intent(this, FontActivity.class);
                setIntentParams(intent);
                startActivity(intent);
                break;
            case TAG_SOUND_ITEM:
                intent = new Intent(this, SoundActivity.class);
                setIntentParams(intent);
                startActivity(intent);
                break;
            case TAG_RATE_ITEM:
                // Rate opens this app's store page and returns without starting another intent.
                AppStoreUtils.openAppStore(this, getPackageName(), null, null);
                return;
            case TAG_FEEDBACK_ITEM:
                break;
            case TAG_BUY_PRO_ITEM:
                break;
            case TAG_BETA_ITEM:
                // Beta page is an external link.
                Uri uri = Uri.parse(KeyboardPrefsManager.getBetaUrl(getApplicationContext()));
                intent= new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                break;
            case TAG_EXIT_ITEM:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Several pages inflate the same layout, so each add method renames the inner theme_fragment
     * view to an id of its own; the matching init method then attaches its fragment to that id,
     * and duplicate ids would put fragments into the wrong page.
     */
    protected void addEmojiPluginFragment(){
        PageItem emojiPage = new PageItem();
        emojiPage.itemView = mLayoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
        emojiPage.itemView.findViewById(R.id.theme_fragment).setId(R.id.emoji_fragment);
        emojiPage.title = mEmojiPagerTitle;
        mPageItemList.add(emojiPage);
    }

    /**
     * Same pattern; initOnlineFragment or the subclass's online initializer later fills the
     * online_theme_fragment slot.
     */
    protected void addOnlineThemeFragment() {
        PageItem onlineThemePage = new PageItem();
        onlineThemePage.itemView = mLayoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
        onlineThemePage.itemView.findViewById(R.id.theme_fragment).setId(R.id.online_theme_fragment);
        onlineThemePage.title = mOnlinePagerTitle;
        mPageItemList.add(onlineThemePage);
    }

    /**
     * Same pattern; initLocalFragment attaches a DoubleThemeAdsFragment to local_theme_fragment.
     */
    protected void addLocalThemeFragment() {
        PageItem localThemePage  = new PageItem();
        localThemePage.itemView = mLayoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
        localThemePage.itemView.findViewById(R.id.theme_fragment).setId(R.id.local_theme_fragment);
        localThemePage.title = mLocalPagerTitle;
        mPageItemList.add(localThemePage);
    }

    /**
     * Same pattern; initNoInstallFragment attaches to noinstall_theme_fragment.
     */
    protected void addNoInstallThemeFragment() {
        PageItem noInstallThemePage = new PageItem();
        noInstallThemePage.itemView = mLayoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
        noInstallThemePage.itemView.findViewById(R.id.theme_fragment).setId(R.id.noinstall_theme_fragment);
        noInstallThemePage.title = mNoInstallThemePagerTitle;
        mPageItemList.add(noInstallThemePage);
    }

    /**
     * Subclasses add their own pages through these two methods, following the same
     * inflate-and-rename pattern.
     */
    protected abstract void addCustomThemeFragment();

    protected abstract void addSmsOnlineThemeFragment();

    /**
     * The sticker page uses its own layout and renames emoji_sticker_content to
     * more_app_comtainer.
     */
    protected void addEmojiStickerFragment() {
        PageItem stickerPage = new PageItem();
        stickerPage.itemView = mLayoutInflater.inflate(R.layout.emoji_sticker_layout, null);
        stickerPage.itemView.findViewById(R.id.emoji_sticker_content).setId(R.id.more_app_comtainer);
        stickerPage.title = mStickerPagerTitle;
        mPageItemList.add(stickerPage);
    }

    /**
     * The font page uses font_manager_page_item and renames font_fragment to fonts_fragment, which
     * initFontFragment replaces with a FontPickerFragment.
     */
    protected void addFontFragment() {
        PageItem fontPage = new PageItem();
        fontPage.itemView = mLayoutInflater.inflate(R.layout.font_manager_page_item, null);
        fontPage.itemView.findViewById(R.id.font_fragment).setId(R.id.fonts_fragment);
        fontPage.title = mFontPagerTitle;
        mPageItemList.add(fontPage);
    }

    /**
     * Same pattern; initSoundFragment attaches to sounds_fragment.
     */
    protected void addSoundFragment() {
        PageItem soundPage = new PageItem();
        soundPage.itemView = mLayoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
        soundPage.itemView.findViewById(R.id.theme_fragment).setId(R.id.sounds_fragment);
        soundPage.title = mSoundPagerTitle;
        mPageItemList.add(soundPage);
    }

    /**
     * Same pattern; initWallpaperFragment attaches to wall_paper_fragment.
     */
    protected void addWallpaperFragment() {
        PageItem wallPaperPage = new PageItem();
        wallPaperPage.itemView = mLayoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
        wallPaperPage.itemView.findViewById(R.id.theme_fragment).setId(R.id.wall_paper_fragment);
        wallPaperPage.title = mWallpaperPagerTitle;
        mPageItemList.add(wallPaperPage);
    }

    /**
     * Called after the pages are added; the tab count is capped, e.g. six pages give 4 tabs and
     * three pages give 3, and with one page or none the tab strip is hidden.
     */
    protected void applyFragment() {
        mPageAdapter.notifyDataSetChanged();
        // The current item is set before the tab layout is bound to the pager, and updateTabTitle
        // then colours tab 1 as selected to match.
        mContentPager.setCurrentItem(ITEM_POSITION_ONLINE);
        mTabLayout.setTabCountPager(Math.min(mPageAdapter.getCount(), MAX_TAB_COUNT_PAGER));
        mTabLayout.setViewPager(mContentPager);
        if (mPageAdapter.getCount() <= 1) {
            mTabLayout.setVisibility(View.GONE);
        }
        updateTabTitle(ITEM_POSITION_ONLINE);
    }

    /**
     * Adds eight pages in this order, which puts the online page at ITEM_POSITION_ONLINE.
     */
    protected void addAllFragment() {
        addEmojiPluginFragment();
        addOnlineThemeFragment();
        addLocalThemeFragment();
        addNoInstallThemeFragment();
        addFontFragment();
        addSoundFragment();
        addWallpaperFragment();
        addEmojiStickerFragment();
    }

    // function changeConfig is implemented by sub class
    protected abstract void changeConfig();

    // function configShowPager is implemented by sub class
    protected abstract void configShowPager();

    /**
     * Subclass hooks for the online page when sThemeType is not KEYBOARD_THEME.
     */
    protected abstract void initCustomFragment();

    protected abstract void initSmsOnlineFragment();

    /**
     * Colours tab i with the selected colour when i equals selectedItem and the unselected colour
     * otherwise, and sends a screen view named by the selected tab's text; tab strip children that
     * are not TextViews raise an exception that is caught and printed.
     */
    private void updateTabTitle(int selectedItem) {
        if (mTabLayout != null) {
            try {
                ViewGroup tabStrip = (ViewGroup) mTabLayout.getTabStrip();
                for (int i = 0; i < tabStrip.getChildCount(); ++i) {
                    TextView tabTitleView = (TextView) tabStrip.getChildAt(i);
                    if (selectedItem == i) {
                        tabTitleView.setTextColor(mTabSelectedColor);
                        String action = tabTitleView.getText().toString();
                        EventTracker.sendScreenView(mTracker, action);
                    } else {
                        tabTitleView.setTextColor(mTabUnSelectedColor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exposes mPageItemList to the ViewPager; it returns the page view itself as the page key and
     * starts the page's fragment when that view is added.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // mPageItemList is null until initView runs, so the adapter reports no pages before
            // then.
            return mPageItemList == null ? 0 : mPageItemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPageItemList == null ? "" : mPageItemList.get(position).title;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so a view and its
            // key are the same object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // An out-of-range position returns null without adding anything.
            if (mPageItemList != null && position >= 0 && position < mPageItemList.size()) {
                PageItem pageItem = mPageItemList.get(position);
                ViewGroup parent = container;
                view = pageItem.itemView;
                // The page view is added before its initializer runs, so the renamed container id
                // exists in the hierarchy when the fragment is attached; a page that destroyItem
                // removed is re-added here and its initializer runs again.
                parent.addView(view);
                String flag = pageItem.title;
                if (flag.equals(mEmojiPagerTitle)) {
                    initEmojiPluginFragment();
                } else if (flag.equals(mOnlinePagerTitle)) {
                    // The online page's initializer depends on the static sThemeType.
                    if (sThemeType == SMS_THEME) {
                        initSmsOnlineFragment();
                    } else if (sThemeType == KEYBOARD_THEME) {
                        initOnlineFragment();
                    } else {
                        initCustomFragment();
                    }
                } else if (flag.equals(mLocalPagerTitle)) {
                    initLocalFragment();
                } else if (flag.equals(mNoInstallThemePagerTitle)) {
                    initNoInstallFragment();
                } else if (flag.equals(mStickerPagerTitle)) {
                    initEmojiStickerFragment();
                } else if (flag.equals(mFontPagerTitle)) {
                    initFontFragment();
                } else if (flag.equals(mSoundPagerTitle)) {
                    initSoundFragment();
                } else if (flag.equals(mWallpaperPagerTitle)) {
                    initWallpaperFragment();
                }
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Attaches a three-column ThemeFragment to the emoji page that loads on its own; when the
     * fragment is ready, the common item config is applied first and the plugin config second.
     */
    private void initEmojiPluginFragment(){
        mEmojiPluginFragment
                = (ThemeFragment) BaseThemeFragment.attachFragment(this, R.id.emoji_fragment, ThemeFragment.class.getName());
        mEmojiPluginFragment.setColumnCount(3);
        mEmojiPluginFragment.setAutoLoad(true);
        mEmojiPluginFragment.setHost(this);
        mEmojiPluginFragment.setThemeFragmentListener(new BaseThemeFragment.ThemeFragmentListener() {
            @Override
            public void onFragmentReady() {
                applyItemConfig(mEmojiPluginFragment);
                compatEmojiPluginFragmentConfig();
            }

            @Override
            public void onThemeClick(ThemeInfo theme) {
                emojiFragmentThemeClick(theme);
            }

            @Override
            public void onPosterClick(PosterItem poster) {
                compatFragmentSuggestPosterClick(poster);
            }

            @Override
            public void onBindAds(ThemeStyleInfo style, AdsInfo ads, ImageLoadingListener listener) {

            }

            @Override
            public void onAdShown(ViewGroup container, AdItem item, ImageLoadingListener listener) {

            }

            @Override
            public void onAdClick(ViewGroup container, AdItem item) {

            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onPosterListLoaded(ArrayList<PosterItem> posterItems) {
                // The emoji page's suggested posters go through the same filter as the online
                // page's.
                compatOnlineFragmentApplySuggestPosterPolicy(posterItems);
            }

            @Override
            public ThemeInfo createLocalTheme(String s) {
                return null;
            }

            @Override
            public void onThemeUpdated(String s, boolean b) {

            }

            @Override
            public void onGridChanged(int i, int i1) {

            }

            @Override
            public void onTimeout(long timeout) {

            }

            @Override
            public void onFetchStatus(String s) {

            }
        });
    }

    /**
     * Attaches the online ThemeFragment; readiness triggers the ad setup and loading in
     * compatOnlineFragmentConfig, and ad slots are filled through compatOnlineFragmentBindAds.
     */
    private void initOnlineFragment() {
        mOnlineThemeFragment = (ThemeFragment) BaseThemeFragment.attachFragment(this, R.id.online_theme_fragment, ThemeFragment.class.getName());
        mOnlineThemeFragment.setAutoLoad(true);
        mOnlineThemeFragment.setHost(this);
        mOnlineThemeFragment.setThemeFragmentListener(new BaseThemeFragment.ThemeFragmentListener() {
            @Override
            public void onFragmentReady() {
                applyItemConfig(mOnlineThemeFragment);
                compatOnlineFragmentConfig();
            }

            @Override
            public void onThemeClick(ThemeInfo theme) {
                onlineFragmentThemeClick(theme);
            }

            @Override
            public void onPosterClick(PosterItem poster) {
                compatFragmentSuggestPosterClick(poster);
            }

            @Override
            public void onBindAds(ThemeStyleInfo style, AdsInfo ads, ImageLoadingListener listener) {
                compatOnlineFragmentBindAds(style, ads, listener);
            }

            @Override
            public void onAdShown(ViewGroup container, AdItem item, ImageLoadingListener listener) {

            }

            @Override
            public void onAdClick(ViewGroup container, AdItem item) {

            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onPosterListLoaded(ArrayList<PosterItem> posterItems) {
                compatOnlineFragmentApplySuggestPosterPolicy(posterItems);
            }

            @Override
            public ThemeInfo createLocalTheme(String s) {
                return null;
            }

            @Override
            public void onThemeUpdated(String s, boolean b) {

            }

            @Override
            public void onGridChanged(int i, int i1) {

            }

            @Override
            public void onTimeout(long timeout) {

            }

            @Override
            public void onFetchStatus(String s) {

            }
        });
    }

    /**
     * Attaches a DoubleThemeAdsFragment for installed themes; it asks createLocalTheme to turn
     * each found theme package into a ThemeInfo and reports its fetch status when the list is
     * done.
     */
    private void initLocalFragment() {
        mLocalThemeFragment = (DoubleThemeAdsFragment) BaseThemeFragment.attachFragment(this, R.id.local_theme_fragment, DoubleThemeAdsFragment.class.getName());
        mLocalThemeFragment.setAutoLoad(true);
        mLocalThemeFragment.setThemeFragmentListener(new BaseThemeFragment.ThemeFragmentListener() {
            @Override
            public void onFragmentReady() {
                // The counter restarts whenever the page becomes ready, so each load counts from
                // zero.
                mInstalledOnlineThemeNumTempo = 0;
                applyItemConfig(mLocalThemeFragment);
                compatLocalFragmentConfig();
            }

            @Override
            public void onThemeClick(ThemeInfo theme) {
                localFragmentThemeClick(theme);
            }

            @Override
            public void onPosterClick(PosterItem poster) {

            }

            @Override
            public void onBindAds(ThemeStyleInfo style, AdsInfo ads, ImageLoadingListener listener) {

            }

            @Override
            public void onAdShown(ViewGroup container, AdItem item, ImageLoadingListener listener) {

            }

            @Override
            public void onAdClick(ViewGroup container, AdItem item) {

            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onPosterListLoaded(ArrayList<PosterItem> posterItems) {

            }

            @Override
            public ThemeInfo createLocalTheme(String themePkg) {
                // A null package yields no theme and is not counted.
                if (themePkg == null) {
                    return null;
                } else {
                    // Title and icon come from the theme package's own resources: its app_name
                    // string and its preview_img drawable, or preview_art when that is missing.
                    String title = ResourceUtil.getString(BaseThemeActivity.this, THEME_TITLE, themePkg);
                    String icon = DrawableResolver.resolveDrawable(resolvePreviewRes(themePkg), "drawable", themePkg);
                    // Local theme.
                    ThemeInfo theme = new ThemeInfo(icon, themePkg, title);
                    theme.installed = true;
                    // The theme is marked selected only when its package equals mCurrentTheme.
                    theme.selected = TextUtils.equals(mCurrentTheme, themePkg);
                    // Not an internal theme.
                    theme.builtIn = false;
                    mInstalledOnlineThemeNumTempo++;
                    return theme;
                }
            }

            @Override
            public void onThemeUpdated(String s, boolean b) {

            }

            @Override
            public void onGridChanged(int i, int i1) {

            }

            @Override
            public void onTimeout(long timeout) {

            }

            @Override
            public void onFetchStatus(String s) {
                compatLocalFragmentThemeListFetchStatusStat(s);
            }
        });
        mLocalThemeFragment.setHost(this);
    }

    /**
     * Attaches the ThemeFragment for themes that need installing; its clicks go to
     * noInstallThemeClick, which may open an install dialog.
     */
    private void initNoInstallFragment() {
        mNoInstallPaperFragment = (ThemeFragment) BaseThemeFragment.attachFragment(this, R.id.noinstall_theme_fragment, ThemeFragment.class.getName());
        mNoInstallPaperFragment.setThemeFragmentListener(new BaseThemeFragment.ThemeFragmentListener() {
            @Override
            public void onFragmentReady() {
                applyItemConfig(mNoInstallPaperFragment);
                compatNoInstallFragmentConfig();
            }

            @Override
            public void onThemeClick(ThemeInfo theme) {
                noInstallThemeClick(theme);
            }

            @Override
            public void onPosterClick(PosterItem poster) {

            }

            @Override
            public void onBindAds(ThemeStyleInfo style, AdsInfo ads, ImageLoadingListener listener) {

            }

            @Override
            public void onAdShown(ViewGroup container, AdItem item, ImageLoadingListener listener) {

            }

            @Override
            public void onAdClick(ViewGroup container, AdItem item) {

            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onPosterListLoaded(ArrayList<PosterItem> posterItems) {

            }

            @Override
            public ThemeInfo createLocalTheme(String s) {
                return null;
            }

            @Override
            public void onThemeUpdated(String s, boolean b) {

            }

            @Override
            public void onGridChanged(int i, int i1) {

            }

            @Override
            public void onTimeout(long timeout) {

            }

            @Override
            public void onFetchStatus(String s) {

            }
        });
    }

    /**
     * Unlike the other pages, the sticker fragment is looked up in the fragment manager by id
     * rather than attached here, then given a listener and the item styling.
     */
    private void initEmojiStickerFragment() {
        mEmojiStickerFragment = (MoreAppFragment) getSupportFragmentManager()
                .findFragmentById(R.id.emoji_sticker_content);
        mEmojiStickerFragment.setMoreAppListener(new MoreAppFragment.MoreAppListener() {
            @Override
            public String getStickerAppId() {
                return AppMetaDataUtils.getMetaDataString(getApplicationContext(),"STICKER_APPID", "no_use");
            }

            @Override
            public void onItemClick(MoreAppItem item, ArrayList<MoreAppItem> itemList) {
                // The package name is parsed from the poster URL; a URL that yields no package is
                // ignored.
                String pkg = AppStoreUtils.parsePackageName(item.poster.url);
                if (pkg != null) {
                    // Both branches show the preview; an installed package is also marked
                    // installed, and a missing one also opens its store page.
                    if(AppStoreUtils.isAppInstalled(getApplicationContext(), pkg)){
                        item.installed = true;
                        showKeyboardPreview(pkg, "emojisticker");
                    } else{
                        showKeyboardPreview(pkg, "emojisticker");
                        AppStoreUtils.openAppStore(getApplicationContext(), pkg, getPackageName(), SOURCE_ID);
                    }
                }
            }

            @Override
            public void onListLoaded(ArrayList<MoreAppItem> itemList) {

            }

            @Override
            public void onListUpdated(ArrayList<MoreAppItem> itemList) {

            }
        });

        final Resources res = getResources();
        mEmojiStickerFragment.setItemDrawables(mItemClickDrawable, mItemSelectedBackground, mItemDownloadIcon);
        mEmojiStickerFragment.setTitleColors(mSelectedTitleColor, mUnSelectedTitleColor);
        mEmojiStickerFragment.setTitleStyleProvider(new TitleStyleProvider() {
            @Override
            public Typeface getItemTitleTypeface() {
                return BaseThemeActivity.this.getItemTitleTypefaceInternal();
            }

            @Override
            public int getItemTitleSize() {
                return BaseThemeActivity.this.getItemTitleSizeInternal();
            }
        });
    }

    /**
     * Replaces the font slot with a new FontPickerFragment; commitAllowingStateLoss lets the
     * transaction go through even if the activity state has already been saved.
     */
    private void initFontFragment() {
        mFontFragment = new FontPickerFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fonts_fragment,mFontFragment)
                .commitAllowingStateLoss();
        mFontFragment.setFontPickerListener(this);
        final Resources res = getResources();
        mFontFragment.setItemDrawables(mItemClickDrawable, mItemSelectedBackground, null);
        mFontFragment.setTitleColors(mSelectedTitleColor, mUnSelectedTitleColor);
        // When the font pack is installed, its install button is hidden and its fonts are loaded
        // into the picker.
        boolean hasCf = AppStoreUtils.isAppInstalled(getApplicationContext(), "com.crazygame.keyboard.font");
        mFontFragment.setShowInstallButton(!hasCf);
        if (hasCf) {
            mFontFragment.loadFontPackage("com.crazygame.keyboard.font");
        }
        // The saved font choice is read back so the picker highlights it.
        String ttfValue = SettingsStore.getInstance(this).getSetting("pref_key_ttffont_select");
        mFontFragment.setSelectedFont(ttfValue);
        mFontFragment.setItemTitleStyle(new FontPickerFragment.ItemTitleStyle() {
            @Override
            public Typeface getTitleTypeface() {
                return BaseThemeActivity.this.getItemTitleTypefaceInternal();
            }

            @Override
            public int getTitleSize() {
                return BaseThemeActivity.this.getItemTitleSizeInternal();
            }
        });
    }

    /**
     * Attaches the sound page; readiness schedules loadSoundData one second later through
     * MSG_LOAD_SOUND.
     */
    private void initSoundFragment() {
        mSoundFragment = (SoundThemeFragment) BaseThemeFragment.attachFragment(this,
                R.id.sounds_fragment, SoundThemeFragment.class.getName());
        mSoundFragment.setThemeFragmentListener(new BaseThemeFragment.ThemeFragmentListener() {
            @Override
            public void onFragmentReady() {
                applyItemConfig(mSoundFragment);
                compatSoundFragmentConfig();
            }

            @Override
            public void onThemeClick(ThemeInfo theme) {
                soundFragmentThemeClick(theme);
            }

            @Override
            public void onPosterClick(PosterItem poster) {

            }

            @Override
            public void onBindAds(ThemeStyleInfo style, AdsInfo ads, ImageLoadingListener listener) {

            }

            @Override
            public void onAdShown(ViewGroup container, AdItem item, ImageLoadingListener listener) {

            }

            @Override
            public void onAdClick(ViewGroup container, AdItem item) {

            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onPosterListLoaded(ArrayList<PosterItem> posterItems) {

            }

            @Override
            public ThemeInfo createLocalTheme(String s) {
                return null;
            }

            @Override
            public void onThemeUpdated(String s, boolean b) {

            }

            @Override
            public void onGridChanged(int i, int i1) {

            }

            @Override
            public void onTimeout(long timeout) {

            }

            @Override
            public void onFetchStatus(String s) {

            }
        });
        mSoundFragment.setHost(this);
    }

    /**
     * Attaches a four-column wallpaper page; its clicks download and store the chosen image in
     * wallpaperFragmentThemeClick.
     */
    private void initWallpaperFragment() {
        mWallPaperFragment = (ThemeFragment) BaseThemeFragment.attachFragment(this, R.id.wall_paper_fragment, ThemeFragment.class.getName());
        mWallPaperFragment.setColumnCount(4);
        mWallPaperFragment.setThemeFragmentListener(new BaseThemeFragment.ThemeFragmentListener() {
            @Override
            public void onFragmentReady() {
                applyItemConfig(mWallPaperFragment);
                compatWallpaperFragmentConfig();
            }

            @Override
            public void onThemeClick(ThemeInfo theme) {
                wallpaperFragmentThemeClick(theme);
            }

            @Override
            public void onPosterClick(PosterItem poster) {

            }

            @Override
            public void onBindAds(ThemeStyleInfo style, AdsInfo ads, ImageLoadingListener listener) {

            }

            @Override
            public void onAdShown(ViewGroup container, AdItem item, ImageLoadingListener listener) {

            }

            @Override
            public void onAdClick(ViewGroup container, AdItem item) {

            }

            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onPosterListLoaded(ArrayList<PosterItem> posterItems) {

            }

            @Override
            public ThemeInfo createLocalTheme(String s) {
                return null;
            }

            @Override
            public void onThemeUpdated(String s, boolean b) {

            }

            @Override
            public void onGridChanged(int i, int i1) {

            }

            @Override
            public void onTimeout(long timeout) {

            }

            @Override
            public void onFetchStatus(String s) {

            }
        });
        mWallPaperFragment.setHost(this);
    }

    /**
     * Picks one ad class from mThemeNativeConfig; the first branch whose config value matches and
     * whose id is usable wins, and any other config value leaves mThemeAds null, so later load and
     * bind calls do nothing.
     */
    private void createOnlineThemeAd(){
        String  adsId = "";
        // For admob native ad.
        if (TextUtils.equals(THEME_NATIVE_CONFIG_ADMOB_VALUE, mThemeNativeConfig) && !TextUtils.isEmpty(mAdmobThemeNativeAdsId)) {
            mThemeAds = new NativeBannerAd(getApplicationContext(), mOnlineThemeFragment);
            adsId = mAdmobThemeNativeAdsId;
        } else if (TextUtils.equals(THEME_NATIVE_CONFIG_BD_VALUE, mThemeNativeConfig) && !TextUtils.isEmpty(mBdThemeNativeAdsId) && !TextUtils.equals(mBdThemeNativeAdsId, "0")) { // for baidu native ad.
            mThemeAds = getBdThemeNativeAds(getApplicationContext(), mOnlineThemeFragment);
            adsId = mBdThemeNativeAdsId;
        } else if (TextUtils.equals(THEME_NATIVE_CONFIG_ADMOB_INSTALL_VALUE,mThemeNativeConfig) && !TextUtils.isEmpty(mAdmobThemeNativeCustomAdsId)) { // for admob custom native ad(install mode).
            mThemeAds = new AdmobInstallAds(getApplicationContext(), mOnlineThemeFragment);
            adsId = mAdmobThemeNativeCustomAdsId;
        } else if (TextUtils.equals(THEME_NATIVE_CONFIG_ADMOB_CONTENT_VALUE,mThemeNativeConfig) && !TextUtils.isEmpty(mAdmobThemeNativeCustomAdsId)) { // for admob custom native ad(content mode).
            mThemeAds = new AdmobContentAds(getApplicationContext(), mOnlineThemeFragment);
            adsId = mAdmobThemeNativeCustomAdsId;
        }
        // The unit id is set only when an ad object exists and its id is non-empty.
        if(null != mThemeAds && !TextUtils.isEmpty(adsId)){
            mThemeAds.setAdUnitId(adsId);
        }
    }

    protected void compatOnlineFragmentConfig(){
        mOnlineThemeFragment.setCurrentTheme(mCurrentTheme);
        // The ad object is created before MSG_DELAY_LOAD_ADS is posted, so the message finds it
        // LOAD_ADS_DELAY milliseconds later.
        if (AppMetaDataUtils.isAdEnabled(getApplicationContext())) {
            createOnlineThemeAd();
            mUIHandler.sendEmptyMessageDelayed(MSG_DELAY_LOAD_ADS, LOAD_ADS_DELAY);
        }
        final int firstTimeLaunch = 1;
        // A launch count of 1 or less selects layout mode 0 and any higher count mode 1, e.g. the
        // first launch (count 1) uses 0 and the second (count 2) uses 1.
        if (AppMetaDataUtils.getLaunchCount(getAppContext(), getPackageName()) <= firstTimeLaunch) {
            mOnlineThemeFragment.setLayoutMode(0);
        }else{
            mOnlineThemeFragment.setLayoutMode(1);
        }
        mOnlineThemeFragment.startLoading();
    }

    /**
     * Builds the built-in themes from the internal_theme_list resource array, then lets the local
     * page add themes from installed packages that match the two prefixes.
     */
    private void compatLocalFragmentConfig(){
        final Resources res = getResources();
        ArrayList<ThemeInfo> themeList = new ArrayList<ThemeInfo>();
        // Add internal theme using local theme list.
        final String PKG_NAME = getPkgName();
        final TypedArray themeArray = res.obtainTypedArray(R.array.internal_theme_list);
        final int arrayLength = themeArray.length();
        // The array is read in triples of title, id and drawable name; e.g. six entries give two
        // built-in themes, and a length that is not a multiple of three adds none.
        if (arrayLength % 3 == 0) {
            for (int i = 0; i < arrayLength; i = i + 3) { // Set each theme item.
                ThemeInfo internal_theme = new ThemeInfo();
                try {
                    internal_theme.title = themeArray.getString(i);
                    internal_theme.id = themeArray.getString(i + 1);
                    // The drawable name from the array is turned into a resource id in this app's
                    // package before it is resolved to an icon URL.
                    internal_theme.iconUrl = DrawableResolver.resolveDrawable(res.getIdentifier(
                            themeArray.getString(i + 2), "drawable", PKG_NAME),
                            "drawable", PKG_NAME);
                    // Built-in themes are flagged as built in and not as installed packages, and
                    // one is selected when its id equals mCurrentTheme.
                    internal_theme.installed = false;
                    internal_theme.selected = mCurrentTheme.equals(internal_theme.id);
                    // Internal theme.
                    internal_theme.builtIn = true;
                    themeList.add(internal_theme);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The TypedArray is recycled once all triples are read, as Android requires for obtained
        // arrays.
        themeArray.recycle();
        ArrayList<String> prefix = new ArrayList<String>(2);
        prefix.add(THEME_PREFIX);
        prefix.add(THEME_PREFIX_GO);
        mLocalThemeFragment.showThemes(prefix, themeList);
        mLocalThemeFragment.startLoading();
        themeList.clear();
    }

    /**
     * Publishes the count gathered while the local list was built and resets the running counter
     * for the next load; the status string is not read here.
     */
    protected void compatLocalFragmentThemeListFetchStatusStat(String status){
        mInstalledOnlineThemeNum = mInstalledOnlineThemeNumTempo;
        mInstalledOnlineThemeNumTempo = 0;
    }

    /**
     * Shares the item styling, loads its list under sNoInstallApkAppId and highlights
     * mCurrentTheme.
     */
    private void compatNoInstallFragmentConfig(){
        mNoInstallPaperFragment.setAdsDrawables(mItemClickDrawable, mItemSelectedBackground, mItemTitleBackground, null);
        mNoInstallPaperFragment.setAppId(sNoInstallApkAppId, 20);
        mNoInstallPaperFragment.setCurrentTheme(mCurrentTheme);
        mNoInstallPaperFragment.startLoading();
    }

    /**
     * The default plugin id comes from meta-data and goes through PluginIdResolver; a saved plugin
     * id, when present, becomes the highlighted item.
     */
    private void compatEmojiPluginFragmentConfig(){
        String defaultPlugin = AppMetaDataUtils.getMetaDataString(getApplicationContext(), "EMOJI_PLUGIN_APPID", "");
        defaultPlugin = PluginIdResolver.resolve(defaultPlugin);
        mEmojiPluginFragment.setDefaultPlugin(defaultPlugin);
        String pluginId = KeyboardPrefsManager.getEmojiPluginId(getApplicationContext());
        if (!TextUtils.isEmpty(pluginId)) {
            mEmojiPluginFragment.setCurrentTheme(pluginId);
        }
        mEmojiPluginFragment.startLoading();
    }

    /**
     * Sound data is loaded one second after the page is ready, through MSG_LOAD_SOUND.
     */
    private void compatSoundFragmentConfig(){
        mUIHandler.sendEmptyMessageDelayed(MSG_LOAD_SOUND, 1000);
    }

    /**
     * The wallpaper list starts with a "Customize Image" entry whose id is "default", followed by
     * items loaded under mWallPaperAppId.
     */
    private void compatWallpaperFragmentConfig(){
        mWallPaperFragment.setAdsDrawables(mItemClickDrawable, mItemSelectedBackground, mItemTitleBackground, null);
        ArrayList<ThemeInfo> themeList = new ArrayList<ThemeInfo>();
        ThemeInfo internal_theme = new ThemeInfo();
        internal_theme.id = "default";
        internal_theme.title = "Customize Image";
        internal_theme.iconUrl = DrawableResolver.resolveDrawable(getApplicationContext(), "ic_wallpaper_customize_img", "drawable",
                getPackageName());
        themeList.add(internal_theme);
        mWallPaperFragment.setThemeSource(mWallPaperAppId, 20, false, null, themeList);
        // mCurrentTheme is highlighted only when the background file has content; after any theme
        // apply the file is emptied, so it reads back as "" and nothing is highlighted.
        String wallPaperBg = readContentFromFile(getApplicationContext(), WALL_PAPER_BG_FILE);
        if (!TextUtils.isEmpty(wallPaperBg) && !TextUtils.isEmpty(mCurrentTheme)) {
            mWallPaperFragment.setCurrentTheme(mCurrentTheme);
        }
        mWallPaperFragment.startLoading();
    }

    /**
     * Looks up preview_img in the given package and falls back to preview_art; a result of 0 or
     * less means neither exists.
     */
    private int resolvePreviewRes(String source) {
        int resId = ResourceUtil.getIdentifier(this, THEME_PREVIEW_FILE,
                "drawable", source);
        if (resId <= 0) {
            resId = ResourceUtil.getIdentifier(this, THEME_PREVIEWART_FILE,
                    "drawable",
                    source);
        }
        return resId;
    }

    /**
     * Runs the delayed steps of this screen on the UI thread: building the UI, removing the
     * splash, loading ads and sounds, the ad popup, and applying a theme after install.
     */
    private  class ThemeHandler extends Handler {
        public ThemeHandler(){
            super();
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_DELAY_LOAD_ADS:
                    if(mThemeAds != null ){
                        mThemeAds.loadAd();
                    }
                    break;
                // After the UI is built, a splash that waits for ads gets REMOVE_SPLASH_DELAYED
                // milliseconds and is removed then only if no ad is showing; a splash that does
                // not wait is removed at once.
                case MSG_LOAD_UI:
                    init();
                    if(mSplashFragment != null){
                        if(mSplashFragment.waitForAds){
                            mUIHandler.sendEmptyMessageDelayed(MSG_REMOVE_SPLASH_FRAGMENT, REMOVE_SPLASH_DELAYED);
                        } else {
                            mUIHandler.sendEmptyMessage(MSG_FORCE_REMOVE_SPLASH_FRAGMENT);
                        }
                    }
                    break;
                // Forced removal ignores whether an ad is showing.
                case MSG_FORCE_REMOVE_SPLASH_FRAGMENT:
                    if(mSplashFragment != null){
                        removeSplashFragment();
                    }
                    break;
                case MSG_REMOVE_SPLASH_FRAGMENT:
                    if(mSplashFragment != null && !mSplashFragment.isAdShowing()){
                        removeSplashFragment();
                    }
                    break;
                case MSG_LOAD_SOUND:
                    loadSoundData();
                    break;
                case MSG_LOAD_ADS_DIALOG:
                    zeroPopup();
                    break;
                // Theme installed message.
                case 2000:
                {
                    // Message 2000 reaches this handler because onCreate hands mUIHandler to
                    // KeyboardPrefsManager. It applies mCurrentTheme, not an id carried in the
                    // message. That works only because noInstallThemeClick stores the clicked id
                    // in mCurrentTheme before it opens the install dialog.
                    KeyboardPrefsManager.getInstance(getApplicationContext()).applyTheme(getApplicationContext(), mCurrentTheme);
                    KeyboardPrefsManager.getInstance(getApplicationContext()).setKeyboardFont(getApplicationContext(), null);
                    saveContentToFile(WALL_PAPER_BG_FILE, null);
                    // Committing the theme and showing the preview happen only once
                    // KeyboardPrefsManager reports the theme as installed.
                    if (KeyboardPrefsManager.getInstance(getApplicationContext())
                            .isThemeInstalled(mCurrentTheme)) {
                        KeyboardPrefsManager.getInstance(getApplicationContext()).commitChanges(
                                getApplicationContext());
                        showKeyboardPreview("no install apk theme", mCurrentTheme);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * These static getters return null until initConfig has run once in the process.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getPkgName() {
        return sPkgName;
    }

    public static String getThemeId() {
        return sThemeId;
    }

    /**
     * Returns the id kept in AdsIds.localNativeAdsId.
     */
    public static String getLocalNativeAdsId() {
        return AdsIds.localNativeAdsId;
    }

    /**
     * Loads sounds from this app and from sound packs, then builds the list shown on the sound
     * page: "More Sounds" when the sound app is missing, then "Default", then one entry per loaded
     * sound.
     */
    protected void loadSoundData() {
        SoundManager.getInstance(getApplicationContext()).loadSoundsFromOwnPackage();
        SoundManager.getInstance(getApplicationContext()).loadSoundsFromPackages();
        mSoundNameList = SoundManager.getInstance(getApplicationContext()).getSoundNames();
        mSoundPathList = SoundManager.getInstance(getApplicationContext()).getSoundFiles();
        // get default sound path.
        mSoundPath = SoundManager.getSoundPath(getApplicationContext());
        ArrayList<ThemeInfo> themeList = new ArrayList<ThemeInfo>();
        // add more item if the sound pack is not installed
        try {
            // getApplicationInfo throws when the package is absent, and that exception is what
            // adds the "More Sounds" entry.
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(SOUND_APK_PKG_NAME,
                    PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
            ThemeInfo internal_theme = new ThemeInfo();
            internal_theme.id = "more_sounds";
            internal_theme.title = "More Sounds";
            internal_theme.iconUrl = DrawableResolver.resolveDrawable(
                    R.drawable.keyboard_sound_download,
                    "drawable", getPackageName());
            themeList.add(internal_theme);
        }
        ThemeInfo internal_theme = new ThemeInfo();
        internal_theme.id = "default";
        internal_theme.title = "Default";
        internal_theme.iconUrl = DrawableResolver.resolveDrawable(
                R.drawable.keyboard_sound_default,
                "drawable", getPackageName());
        themeList.add(internal_theme);
        if (mSoundNameList != null && mSoundPathList != null) {
            int id = 0;
            String soundName = null;
            String[] soundPath;
            String pkgName;
            for (int i = 0; i < mSoundNameList.size(); ++i) {
                internal_theme = new ThemeInfo();
                // A sound's id is its path, whose part before the first colon names the package
                // that holds its icon, e.g. "pkg.name:click" gives "pkg.name".
                internal_theme.id = String.valueOf(mSoundPathList.get(i));
                soundName = mSoundNameList.get(i);
                if (!TextUtils.isEmpty(soundName)) {
                    // The title is the sound name with its first letter upper-cased, e.g. "click"
                    // becomes "Click"; an empty name leaves the title unset.
                    StringBuilder soundNameBuild = new StringBuilder(mSoundNameList.get(i));
                    soundNameBuild.setCharAt(0,
                            Character.toUpperCase(soundNameBuild.charAt(0)));
                    internal_theme.title = soundNameBuild.toString();
                }
                if (internal_theme.id != null) {
                    soundPath = internal_theme.id.split(":");
                    pkgName = soundPath[0];
                } else {
                    pkgName = null;
                }
                try {
                    id = ResourceUtil.getIdentifier(getApplicationContext(), SOUND_SOURCE_PREFIX
                            + soundName, "drawable", pkgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A found icon drawable is used from the sound's package; otherwise the app's
                // default sound icon is used.
                if (id != 0) {
                    internal_theme.iconUrl = DrawableResolver.resolveDrawable(id,
                            "drawable", pkgName);
                } else {
                    internal_theme.iconUrl = DrawableResolver.resolveDrawable(
                            R.drawable.keyboard_sound_default, "drawable",
                            getPackageName());
                }
                themeList.add(internal_theme);
            }
        }
        // After the list is handed over, the current sound is highlighted and the sound and
        // vibration controls are refreshed through setSoundValue.
        mSoundFragment.setSoundList(THEME_PREFIX, themeList);
        if (!TextUtils.isEmpty(mSoundPath)) {
            mSoundFragment.setCurrentTheme(mSoundPath);
        }
        themeList.clear();
        setSoundValue();
    }

    /**
     * Applies the styling shared by all theme pages: the app id from getThemeId, loading and error
     * drawables, display flags, item ratio, item drawables and title colours.
     */
    private void applyItemConfig(BaseThemeFragment  fragment) {
        final Resources res = getResources();
        Drawable drawableBk = null;
        // The shadow background is loaded only for the old style; with the new style null is
        // passed for both backgrounds.
        if (!mIsUseNewStyle) {
            drawableBk = res.getDrawable(R.drawable.theme_item_shadow_bk);
        }
        // Set app id.
        fragment.setAppId(getThemeId(), 20);
        // Set drawables.
        fragment.setThemeDrawables(drawableBk, drawableBk, null,
                res.getDrawable(R.drawable.ic_loading), res.getDrawable(R.drawable.ic_load_error));
        fragment.setDisplayFlags(mNeedThemeTitle, true, true);
        // Set ratio.
        fragment.setThemeRatio(2.56f, 1.45f);
        fragment.setAdsDrawables(mItemClickDrawable, mItemSelectedBackground, mItemTitleBackground, mItemDownloadIcon);
        fragment.setTitleColors(mSelectedTitleColor, mUnSelectedTitleColor);
    }

    /**
     * Returns the parsed integer, or -1 when the string contains a dot or does not parse; e.g. "3"
     * gives 3, "com.pkg" gives -1 and "-5" gives -5, which callers checking for > -1 treat as
     * non-numeric.
     */
    private int isNum(String string) {
        int num = -1;
        if (!string.contains(".")) {
            try {
                num = Integer.parseInt(string);
            } catch (Exception e) {

            }
        }
        return num;
    }

    /* NoInstallThemeFragment Listener */
    protected void noInstallThemeClick(ThemeInfo theme) {
        // The preferences are reset and the clicked id stored before anything else, and
        // mCurrentTheme is updated so that message 2000 applies this theme once the install
        // finishes.
        KeyboardPrefsManager.getInstance(getApplicationContext()).reset();
        KeyboardPrefsManager.getInstance(getApplicationContext()).setCurrentTheme(theme.id);
        mCurrentTheme = theme.id;
        notifyThemeChanged(theme);
        // An uninstalled theme is tracked as an install click and shows the install dialog only
        // when installNeeded is "yes"; an installed one is applied at once.
        if (!KeyboardPrefsManager.getInstance(getApplicationContext()).isThemeInstalled(
                theme.id)) {
            ClickTracker.trackInstall(this, "click_install", theme.id);
            // to check this theme is need installing or not.
            if (theme.installNeeded.equalsIgnoreCase("yes")) {
                // to judge this theme is vip or not.
                String title = "";
                // The dialog title depends on whether vipFlag is "yes".
                if (theme.vipFlag.equalsIgnoreCase("yes")) {
                    title = getResources().getString(
                            R.string.download_confirm_dialog_vip_theme_title_text);
                } else {
                    title = getResources().getString(
                            R.string.download_confirm_dialog_common_theme_title_text);
                }

                KeyboardPrefsManager.getInstance(getApplicationContext()).showInstallDialog(this,theme.id, theme.downloadUrl, theme.iconUrl, title);
            }
        } else {
            ClickTracker.trackApply(this, "click_apply", theme.id);
            // Applying a theme always follows the same four steps: apply it, clear the custom
            // font, empty the wallpaper background file, then commit; the same sequence appears in
            // the online, local and post-install paths.
            KeyboardPrefsManager.getInstance(getApplicationContext()).applyTheme(getApplicationContext(), theme.id);
            KeyboardPrefsManager.getInstance(getApplicationContext()).setKeyboardFont(getApplicationContext(), null);
            saveContentToFile(WALL_PAPER_BG_FILE, null);
            KeyboardPrefsManager.getInstance(getApplicationContext()).commitChanges(getApplicationContext());
            showKeyboardPreview( "no install apk theme", theme.id);
        }
    }

    /* OnlineThemeFragment Listener */
    protected void onlineFragmentThemeClick(ThemeInfo theme) {
        // An uninstalled online theme opens its store page and shows a preview; an installed one
        // is applied and pushed to the other pages only if the online fragment exists. The switch
        // event is sent either way.
        if (!AppStoreUtils.isAppInstalled(this, theme.id)) {
            AppStoreUtils.openAppStore(this, theme.id, getPackageName(), SOURCE_ID);
            showKeyboardPreview("online:noinstall", theme.id);
        } else {
            if (mOnlineThemeFragment != null) {
                mCurrentTheme = theme.id;
                KeyboardPrefsManager.getInstance(getApplicationContext()).applyTheme(getApplicationContext(), theme.id);
                KeyboardPrefsManager.getInstance(getApplicationContext()).setKeyboardFont(getApplicationContext(), null);
                saveContentToFile(WALL_PAPER_BG_FILE, null);
                KeyboardPrefsManager.getInstance(getApplicationContext()).commitChanges(getApplicationContext());
                notifyThemeChanged(theme);
                showKeyboardPreview("online:installed", theme.id);
            }
        }
        EventTracker.sendOnlineThemeSwitch(mTracker, theme.title);
    }

    /* LocalThemeFragment Listener */
    protected void localFragmentThemeClick(ThemeInfo theme) {
        // A numeric id, as produced for built-in themes, or an installed package is applied; in
        // every case the id becomes the current theme and the other pages are told.
        Log.d(TAG, "theme click: " + theme.id);
        if (isNum(theme.id) > -1 || AppStoreUtils.isAppInstalled(this, theme.id)) {
            KeyboardPrefsManager.getInstance(getApplicationContext()).applyTheme(getApplicationContext(), theme.id);
            KeyboardPrefsManager.getInstance(getApplicationContext()).setKeyboardFont(getApplicationContext(), null);
            saveContentToFile(WALL_PAPER_BG_FILE, null);
            KeyboardPrefsManager.getInstance(getApplicationContext()).commitChanges(getApplicationContext());
            showKeyboardPreview("localtheme", theme.id);
        }
        mCurrentTheme = theme.id;
        notifyThemeChanged(theme);
        EventTracker.sendLocalThemeSwitch(mTracker, theme.title);
    }

    /* EmojiFragment Listener */
    protected void emojiFragmentThemeClick(ThemeInfo item){
        // An installed plugin is saved as the emoji plugin and highlighted; a missing one opens
        // its store page, and both show the preview.
        String pkg = item.id;
        if (AppStoreUtils.isAppInstalled(this, pkg)) {
            KeyboardPrefsManager.saveEmojiPluginId(getApplicationContext(), pkg);
            mEmojiPluginFragment.setCurrentTheme(pkg);
            showKeyboardPreview("emojiinstalled:"+pkg, "emojiplugin");
        } else {
            AppStoreUtils.openAppStore(getApplicationContext(), pkg, getPkgName(), SOURCE_ID);
            showKeyboardPreview("emojinoinstall:"+pkg, "emojiplugin");
        }
        if(null != mTracker){
            EventTracker.sendEmojiSwitch(mTracker, item.title);
        }
    }

    /* WallpaperFragment Listener */
    protected void wallpaperFragmentThemeClick(ThemeInfo theme) {
        // The wallpaper is applied only when its image has been downloaded; the local image path
        // is written to the background file and the wallpaper details are stored in the
        // preferences. Otherwise a toast is shown, yet the id still becomes the current theme.
        String imgPath = AppLifecycleTracker.downloadImage(theme.iconUrl);
        if (!TextUtils.isEmpty(imgPath)) {
            saveContentToFile(WALL_PAPER_BG_FILE, imgPath);
            // update wall paper info.
            KeyboardPrefsManager.getInstance(getApplicationContext()).applyTheme(getApplicationContext(), theme.id);
            KeyboardPrefsManager.getInstance(getApplicationContext()).setWallpaperThumbnail(theme.wallpaperThumb);
            KeyboardPrefsManager.getInstance(getApplicationContext()).setWallpaperUrl(theme.wallpaperUrl);
            KeyboardPrefsManager.getInstance(getApplicationContext()).setWallpaperTag(theme.wallpaperTag);
            KeyboardPrefsManager.getInstance(getApplicationContext()).setWallpaperEnabled(true);
            showKeyboardPreview("wallpaper", theme.id);
        } else {
            Toast.makeText(getApplicationContext(), "not download yet ... ", Toast.LENGTH_SHORT)
                    .show();
        }
        mCurrentTheme = theme.id;
        notifyThemeChanged(theme);
        EventTracker.sendWallpaperSwitch(mTracker, theme.title);
    }

    /* SoundFragment Listener */
    private void soundFragmentThemeClick(ThemeInfo item) {
        // "more_sounds" opens the sound app's store page only when that app is missing; any other
        // id is a sound path that is saved and highlighted.
        if (item.id.equals("more_sounds")) {
            if (!AppStoreUtils.isAppInstalled(getApplicationContext(), SOUND_APK_PKG_NAME)) {
                AppStoreUtils.openAppStore(getApplicationContext(), SOUND_APK_PKG_NAME, getPackageName(), "sound_fragment");
            }
        } else {
            SoundManager.getInstance(getApplicationContext()).setSoundPath(getApplicationContext(), item.id);
            mSoundFragment.setCurrentTheme(item.id);
            showKeyboardPreview("sound", item.title);
        }
        EventTracker.sendSoundSwitch(mTracker, item.title);
    }

    /**
     * Opens the poster's app when it is installed and its store page otherwise; a null poster or a
     * URL without a package name does nothing.
     */
    public void compatFragmentSuggestPosterClick(PosterItem poster){
        if (poster != null) {
            String pkg = AppStoreUtils.parsePackageName(poster.url);
            if (pkg != null) {
                if (AppStoreUtils.isAppInstalled(this, pkg)) {
                    AppStoreUtils.launchApp(this, pkg);
                } else {
                    AppStoreUtils.openAppStore(this, pkg, getPkgName(), SOURCE_ID);
                }
            }
        }
    }

    /**
     * The online, local, wallpaper and not-installed pages are updated; the emoji, sound and font
     * pages keep their own selection.
     */
    private void notifyThemeChanged(ThemeInfo theme) {// notify other fragments theme changed.
        if (mOnlineThemeFragment != null) {
            mOnlineThemeFragment.setCurrentTheme(theme.id);
        }
        if (mLocalThemeFragment != null) {
            mLocalThemeFragment.setCurrentTheme(theme.id);
        }
        if (mWallPaperFragment != null) {
            mWallPaperFragment.setCurrentTheme(theme.id);
        }
        if (mNoInstallPaperFragment != null) {
            mNoInstallPaperFragment.setCurrentTheme(theme.id);
        }
    }

    /**
     * The online page asks for ads through onBindAds, and they are shown through mThemeAds when it
     * exists.
     */
    protected void compatOnlineFragmentBindAds(ThemeStyleInfo style, AdsInfo ads, ImageLoadingListener listener){
        if (mThemeAds != null){
            mThemeAds.showAd(ads, style, listener);
        }
    }

    /**
     * Removes the first poster whose package matches PKG_CLEAR_MASTER_LAUNCH; the loop breaks
     * right after the remove, so the iterator is never advanced after the list changes.
     */
    protected void compatOnlineFragmentApplySuggestPosterPolicy(ArrayList<PosterItem> posterItems) {
        if (posterItems!= null) {
            Iterator<PosterItem> iterator = posterItems.iterator();
            while (iterator.hasNext()) {
                PosterItem posterItem = iterator.next();
                if (posterItem != null) {
                    String url = posterItem.url;
                    String pkg = AppStoreUtils.parsePackageName(url);
                    if (pkg != null && TextUtils.equals(pkg, PKG_CLEAR_MASTER_LAUNCH)) {
                        posterItems.remove(posterItem);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Applies the same single-removal rule as compatOnlineFragmentApplySuggestPosterPolicy.
     */
    protected void compatFragmentApplySuggestPosterPolicy(ArrayList<PosterItem> posterItems) {
        if (posterItems != null) {
            Iterator<PosterItem> iterator = posterItems.iterator();
            while (iterator.hasNext()) {
                PosterItem posterItem = iterator.next();
                if (posterItem != null) {
                    String url = posterItem.url;
                    String pkg = AppStoreUtils.parsePackageName(url);
                    if (pkg != null && TextUtils.equals(pkg, PKG_CLEAR_MASTER_LAUNCH)) {
                        posterItems.remove(posterItem);
                        break;
                    }
                }

            }
        }
    }

    protected abstract void onActionBarMoreClick(MenuItem item);

    /**
     * Reads the whole file in one read sized by available() and returns it as a string; a missing,
     * empty or unreadable file returns "".
     */
    public static String readContentFromFile(Context context, String bgFile) {
        try (InputStream inputStream = new FileInputStream(bgFile)) {
            int size = inputStream.available();
            byte[] buff = new byte[size];
            int bytes = inputStream.read(buff);
            if (bytes > 0) {
                String imgId = new String(buff);
                return imgId;
            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * With null content the stream is already opened, which truncates the file, before getBytes
     * throws; the exception is swallowed, so passing null leaves an empty file, which the
     * theme-apply paths rely on to clear the wallpaper.
     */
    public static void saveContentToFile(String WALL_PAPER_BG_FILE, String imgID) {
        try (FileOutputStream outputStream = new FileOutputStream(WALL_PAPER_BG_FILE)) {
            outputStream.write(imgID.getBytes());
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the ad popup with the saved theme id as its config, using "default" when no theme is
     * saved.
     */
    private void showZeroAds() {
        String config = KeyboardPrefsManager.getCurrentThemeId(this.getApplicationContext());
        if(TextUtils.isEmpty(config)){
            config = "default";
        }
        ZeroAds.show(this, Analytics.getNewUseDays(this), ZERO_ADS_TYPE, AppRecommendHelper.isAdFree(this), config, 1);
    }

    /**
     * The ad popup appears only when this keyboard is the active input method;
     * checkOpenSetupWizard handles the opposite case.
     */
    private void zeroPopup() {
        if(checkIsCurrentIME()){
            showZeroAds();
        }
    }

    /**
     * Subclass entry point for the setup check; the base class delegates to checkOpenSetupWizard.
     */
    protected void checkSetupWizard() {
        checkOpenSetupWizard();
    }

    protected void checkOpenSetupWizard() {
        // Should popup setup dlg?
        if (!checkIsCurrentIME() && !mSetupPopup) {
            Resources res = getResources();
            // popup setup dlg!
            mSetupPopup = true;
            mSetupDialog = new SetupDialog(this);
            mSetupDialog.setTitle("Setup Wizard:");
            mSetupDialog.setIcon(res.getDrawable(R.drawable.guide_icon));
            mSetupDialog.setButtonBackground(res
                    .getDrawable(R.drawable.new_dlg_ok_btn_background));
            mSetupDialog.setMessage(getString(R.string.app_label)
                    + " is not active now, Do you want to setup it?");
            View.OnClickListener positiveListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The setup intent carries the ad ids from AdsIds and is started through
                    // AppMetaDataUtils.startActivity; setupWizard runs and the dialog closes
                    // whether or not an intent was set.
                    if (mSetupActivityIntent != null) {
                        mSetupActivityIntent.putExtra("fbadsid", AdsIds.fbAdsId);
                        mSetupActivityIntent.putExtra("adsid", AdsIds.setupAdsId);
                        AppMetaDataUtils.startActivity(BaseThemeActivity.this, mSetupActivityIntent);
                    }
                    setupWizard();
                    mSetupDialog.dismiss();
                }
            };
            mSetupDialog.setPositiveButton("Active me",positiveListener);
            mSetupDialog.setNegativeButton("Later",null);
            mSetupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mSetupPopup = false;
                }
            });
            mSetupDialog.setOwner(this);
            mSetupDialog.show();
        }
    }

    /**
     * Empty hook that runs when the setup button is pressed; subclasses override it to add their
     * own setup steps.
     */
    protected void setupWizard() {

    }

    /**
     * True only when an input method from this package exists and its id equals the system's
     * default input method setting.
     */
    protected boolean checkIsCurrentIME(){
        InputMethodManager imi = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Context context = getApplicationContext();
        final InputMethodInfo currentInputMethod = getInputMethodInfoOf(context.getPackageName(), imi);
        final String currentSetImePkg = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return currentInputMethod != null && currentInputMethod.getId().equals(currentSetImePkg);
    }

    /**
     * Returns the first input method in the system list whose package equals packageName, or null
     * when there is none.
     */
    static InputMethodInfo getInputMethodInfoOf(final String packageName, final InputMethodManager imi) {
        final List<InputMethodInfo> imis = imi.getInputMethodList();
        for (int i = 0, size = imis.size(); i < size; ++i) {
            final InputMethodInfo otherImi = imis.get(i);
            if (packageName.equals(otherImi.getPackageName()))
                return otherImi;
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Recolours the tab titles and sends a screen view for the newly selected page.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Every tab uses the same indicator colour.
     */
    @Override
    public int getIndicatorColor(int position) {
        return mTabSelectedColor;
    }

    @Override
    public View getSplashContainerView() {
        return null;
    }

    /**
     * Removes the splash, hides its container and drops the listener; then the ad popup runs,
     * followed by either the storage permission request when checkPermission returns true or the
     * setup check.
     */
    @Override
    public void removeSplashFragment() {
        if(mFragmentManager != null && mSplashFragment != null){
            mFragmentManager.beginTransaction().remove(mSplashFragment)
                    .commit();
            mSplashContent.setVisibility(View.GONE);
            mSplashFragment.setSplashListener(null);
            mSplashFragment = null;// free

            zeroPopup();
            if(PermissionManager.getInstance().checkPermission(this, PermissionType.STORAGE)){
                PermissionManager.getInstance().requestPermission(this, PermissionType.STORAGE);
            } else{
                checkSetupWizard();
            }
        }
    }

    @Override
    public void startAnimation() {
    }

    /**
     * Font values have the form "source:name"; e.g. "pkg:More Fonts" opens the font pack's store
     * page when it is missing, while "pkg:Roboto" is saved, applied, previewed and reported as
     * "Roboto".
     */
    @Override
    public void fontItemClick(String selectedFont) {
        int index = selectedFont.indexOf(":");
        // If got more font , download packages.
        if (index > 0 && selectedFont.substring(index + 1, selectedFont.length()).equals("More Fonts")) {
            if (!AppStoreUtils.isAppInstalled(getApplicationContext(), "com.crazygame.keyboard.font")) {
                AppStoreUtils.openAppStore(getApplicationContext(), "com.crazygame.keyboard.font", getPackageName(), "font_fragment");
            }
        } else {
            SettingsStore.getInstance(getApplicationContext()).putSetting("pref_key_ttffont_select", selectedFont);
            mFontFragment.setSelectedFont(selectedFont);
            KeyboardPrefsManager.getInstance(getApplicationContext()).setKeyboardFont(getApplicationContext(), selectedFont);
            showKeyboardPreview( "font", selectedFont);
            if(null != mTracker){
                // With no colon, indexOf returns -1 and substring(0) reports the whole value.
                EventTracker.sendFontSwitch(mTracker, selectedFont.substring(index+1,selectedFont.length()));
            }
        }
    }

    @Override
    public boolean isIgnoreFont(String s, String s1) {
        return false;
    }

    /**
     * Closes the drawer when the screen stops so it is closed when the user comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(null != mDrawerLayout){
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * The splash is removed before super saves the state, because committing a fragment
     * transaction after the state is saved throws.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        removeSplashFragment();
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() {
        // The in-page ad is paused with the activity and resumed in onResume.
        super.onPause();
        if(null != mThemeAds){
            mThemeAds.pause();
        }
        StatsLogger.log(this, getClass().getName(), "Theme:onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // remove up setup popup when chooser theme is selected
        if(checkIsCurrentIME() && mSetupDialog != null && mSetupDialog.isShowing()){
            mSetupDialog.dismiss();
            mSetupPopup = false;
        }
        // Sound controls are reloaded from SoundManager on each resume; setSoundValue does nothing
        // until the sound page exists.
        setSoundValue();
        if(null != mThemeAds){
            mThemeAds.resume();
        }
        StatsLogger.log(this, getClass().getName(), "Theme:onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending UI, ad, sound, dialog and splash messages are dropped, so none of them run
        // on a destroyed activity.
        if (mUIHandler != null) {
            mUIHandler.removeMessages(MSG_LOAD_SOUND);
            mUIHandler.removeMessages(MSG_LOAD_ADS_DIALOG);
            mUIHandler.removeMessages(MSG_DELAY_LOAD_ADS);
            mUIHandler.removeMessages(MSG_REMOVE_SPLASH_FRAGMENT);
            mUIHandler.removeMessages(MSG_LOAD_UI);
            mUIHandler.removeMessages(MSG_FORCE_REMOVE_SPLASH_FRAGMENT);
        }
        if(mThemeAds != null){
            mThemeAds.destroy();
        }
        mLocalAdHostView = null;
        if (null != mContentPager) {
            mContentPager.removeOnPageChangeListener(this);
        }
        if(mPageItemList != null){
            mPageItemList.clear();
        }
        if(mPageAdapter!= null){
            mPageAdapter.notifyDataSetChanged();
        }
        // The image memory cache, preview dialog, drawer logo, theme registry, installed-apps
        // cache and sound manager are released here so they do not outlive the screen.
        MemoryCache imageLoader = AppLifecycleTracker.getMemoryCache();
        if (imageLoader != null) {
            imageLoader.clear();
        }
        if (mPreviewKeyboardDialog != null) {
            mPreviewKeyboardDialog.cleanup();
            mPreviewKeyboardDialog = null;
        }
        if(null != mDrawerView){
            mDrawerView.clearLogo();
        }
        if(ThemeRegistry.getInstance(this) != null){
            ThemeRegistry.getInstance(this).unregister();
        }
        InstalledAppsProvider.getInstance().clearCache();
        if(mSoundManager != null){
            mSoundManager.release();
        }
        if(null != mDrawerListener){
            mDrawerLayout.removeDrawerListener(mDrawerListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 801){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                PermissionManager.getInstance().requestPermission(this, PermissionType.STORAGE);
            }
        }
    }

    /**
     * The preview dialog exists only after initView; stats are sent even when it does not exist.
     */
    protected void showKeyboardPreview(String source, String title) {
        if(null != mPreviewKeyboardDialog) {
            mPreviewKeyboardDialog.show();
        }
        ThemePreviewDialog.sendStats(this, title, source);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rate_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the more-app item is handled, by passing it to the subclass; any other item returns
     * false without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isusedItem = false;
        if (R.id.menu_action_more_app == item.getItemId()) {
            onActionBarMoreClick(item);
            isusedItem = true;
        }
        return isusedItem;
    }

    /**
     * Set sound and volume value.
     */

    private void setSoundValue() {
        // Reloads the sound settings, shows them on the sound page with volume as a percentage,
        // e.g. 0.75 becomes 75, and installs a listener that writes changes back to SoundManager.
        if (mSoundFragment == null) {
            return;
        }
        if (mSoundManager == null) {
            mSoundManager = SoundManager.getInstance(getApplicationContext());
        }
        mSoundManager.reloadSettings();
        boolean soundOn =  mSoundManager.isSoundOn();
        boolean vibrateOn = mSoundManager.isVibrateOn();
        mSoundFragment.setSoundOn(soundOn);
        mSoundFragment.setVibrateOn(vibrateOn);
        float tempVolume = mSoundManager.getVolume();
        int volumeProgress = (int) (100 * tempVolume);
        int vibrationDuration = mSoundManager.getVibrationDuration();
        mSoundFragment.setVolumeAndVibration(volumeProgress, vibrationDuration);
        mSoundFragment.setSoundListener(new SoundThemeFragment.SoundListener() {
            @Override
            public void onSoundOnChanged(boolean soundOn) {
                // Turning sound on or off also refreshes the SoundPlayer state, and a volume
                // change plays a key sound at the new volume.
                mSoundManager.setSoundOn(soundOn);
                SoundPlayer.getInstance(getApplicationContext()).refreshSoundState();
            }

            @Override
            public void onVibrateChanged(boolean vibrateOn) {
                mSoundManager.setVibrateOn(vibrateOn);
            }

            @Override
            public void onVolumeChanged(float volume) {
                mSoundManager.setVolume(volume);
                mSoundManager.playKeySound(volume);
            }
        });
    }

    /**
     * TitleStyleProvider calls go to the Internal methods so a subclass overrides one place for
     * the page items.
     */
    @Override
    public Typeface getItemTitleTypeface() {
        return getItemTitleTypefaceInternal();
    }

    @Override
    public int getItemTitleSize() {
        return getItemTitleSizeInternal();
    }

    /**
     *
     * Important, these two methods should be overridden by sub class.
     */

    public Typeface getItemTitleTypefaceInternal() {
        return null;
    }

    public int getItemTitleSizeInternal() {
        return 0;
    }

    /**
     * The ad ids are attached only when the app is not ad-free.
     */
    protected void setIntentParams(Intent intent){
        if(!AppRecommendHelper.isAdFree(getApplicationContext())){
            intent.putExtra("adsid", AdsIds.adsId);
            intent.putExtra("fbadsid", AdsIds.fbAdsId);
        }
    }

    /**
     * Returns null here, so the BD config yields no in-page ad unless a subclass overrides this.
     */
    protected AdBanner getBdThemeNativeAds(Context context, Fragment parent) {
        return null;
    }

    private void initThemeAdsValue() {
        // Each id is read through getAdsValueFromType; the BD id comes from integer meta-data and
        // is turned into a string, and a missing meta-data bundle throws, which is caught and
        // leaves the id null.
        mThemeNativeAdsId = getAdsValueFromType(THEME_NATIVE_ADSID_VALUE);
        mAdmobThemeNativeAdsId = getAdsValueFromType(THEME_NATIVE_ADMOB_ADSID_VALUE);
        mAdmobThemeNativeCustomAdsId = getAdsValueFromType(THEME_NATIVE_ADMOB_CUSTOM_ADSID_VLAUE);
        mThemeNativeConfig = getAdsValueFromType(THEME_NATIVE_CONFIG_VLAUE);
        // Get baidu native config.
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            mBdThemeNativeAdsId = appInfo.metaData.getInt(THEME_NATIVE_BD_ADSID_VALUE) + "";
        } catch (Exception ex) {
        }
    }

    private String getAdsValueFromType(String paramName){
       // Remote config is queried with the lower-cased key, e.g. "THEME_NATIVE_CONFIG" becomes
       // "theme_native_config"; when that is empty, manifest meta-data is read under the original
       // key with "" as the default.
       String value = Analytics.getConfigParam(this, paramName.toLowerCase(Locale.ROOT));
        if(TextUtils.isEmpty(value)){
            // from channel config.
           value = AppMetaDataUtils.getMetaDataString(this, paramName, "");
        }
        return value;
    }

    // Returns the application icon.
    @Override
    public Drawable getAppIcon() {
        // Returns null when the package info or icon cannot be loaded.
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(),0);
            return app.loadIcon(getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Returns the application label.
    @Override
    public String getAppName() {
        // Returns null when the package info or label cannot be loaded.
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(),0);
            return app.loadLabel(getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No ad view is supplied by this class.
     */
    @Override
    public ViewGroup getAdView() {
        return null;
    }
}
