/*
 * Builds the quick-menu panel of the keyboard toolbar and the sub-panels it opens. onFinishInflate
 * reads menu items from a resource array, binds each to one of the menuFunc methods by reflection,
 * splits them into pages for the pager and creates five empty PopupWindows, which get their
 * content only when first shown. configView sets the anchor and popup sizes that every later show
 * depends on, and openArtEmoji, openYanText and openOrColseSticker let other toolbar code show a
 * sub-panel directly. onOpen refreshes the recommended-app item and posts an icon fetch whose
 * result arrives in onIconFetchDone; onClose cancels that fetch and closes the sub-panels. When a
 * sub-panel opens it sets mCloseBySubPanel and asks the listener to close the menu, so the next
 * closeSubPanel leaves the new popup showing.
 */
package com.android.inputmethod.toolbar.menupanel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetec.umeng.Analytics;
import com.talmetec.umeng.ClickEvents;
import com.talmetec.umeng.EventTracker;
import com.android.inputmethod.emojimodule.appinfo.AppInfo;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.SettingsFragment;
import com.android.inputmethod.latin.settings.moreapp.EmojiPluginActivity;
import com.android.inputmethod.latin.settings.moreapp.MoreAppActivity;
import com.android.inputmethod.latin.settings.theme.NewThemeActivity;
import com.android.inputmethod.latin.utils.AppLinkUtils;
import com.android.inputmethod.latin.utils.YhAdsEntry;
import com.android.inputmethod.toolbar.ToolBarIcon;
import com.crazystudio.emoji.kitkat.app.R;
import com.landeza.model.GifCategory;
import com.landeza.model.GifItem;
import com.landeza.model.StickerItem;
import com.landeza.sticker.StickerPageData;
import com.landeza.stickercategory.StickerCategoriesContainer;
import com.landeza.util.StickerUtils;
import com.landeza.view.GifContainer;
import com.lantavel.common.artemojimodule.utils.StatsUtils;
import com.lantavel.common.artemojimodule.view.ArtEmojiPanel;
import com.lantavel.common.uimodule.tip.TipManager;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.yantextmodule.analytics.ClickStats;
import com.lantavel.common.yantextmodule.view.YanTextPanel;
import com.adsdk.android.ads.AppRecommendHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Serves as the pager's page listener, which moves the indicator, and as the click listener for
 * the link view and for the bottom-bar buttons of the sub-panels. It also takes the icon fetcher's
 * callback and the art emoji panel's close requests.
 */
public class MenuPanelContainer extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AppIconFetcher.OnFetchTaskListener,
        ArtEmojiPanel.PanelListener {
    private static final String TAG = MenuPanelContainer.class.getSimpleName();

    private static final String DEFAULT_SUGGEST_TITLE = "Hot App";
    private Context mContext;
    private MenuPager mPager;
    private MenuIndicator mIndicator;
    private ArrayList<MenuItem> mItemDatas;
    private ArrayList<MenuPage> mPageDatas;
    private MenuPagerAdapter mPagerAdapter;
    private InputMethodService mInputService = null;
    private TextView mLinkView;
    private View mAnchor;

    /**
     * The single-View parameter list every menu function must have; getFuncMethod only finds
     * methods with exactly this signature.
     */
    private static final Class<?>[] FUNC_METHOD_PARAMS = new Class<?>[] {
            View.class
    };

    /**
     * Set to true just before a sub-panel is shown, and reset to false by the next closeSubPanel,
     * which skips its dismissals when it finds the flag set.
     */
    private boolean mCloseBySubPanel = false;

    // art emoji
    private ArtEmojiPanel mArtEmojiPanel = null;
    /**
     * Created in onFinishInflate with no content; menuFuncArtEmoji inflates the content on first
     * use and keeps it for later shows.
     */
    private PopupWindow mArtEmojiContainer = null;
    private View mArtEmojiBtnKeyBoardLeft = null;
    private View mArtEmojiBtnKeyBoardRight = null;
    private View mArtEmojiBtnEmoji = null;
    private View mArtEmojiBtnYanText = null;
    /**
     * Button labels sent with the click statistics of the sub-panel bottom bars in onClick.
     */
    private static final String LABEL_BTN_KEYBOARD_LEFT = "btn_keyboard_left";
    private static final String LABEL_BTN_KEYBOARD_RIGHT = "btn_keyboard_right";
    private static final String LABEL_BTN_EMOJI = "btn_emoji";
    private static final String LABEL_BTN_EMOTICONS = "btn_emoticons";
    private static final String LABEL_BTN_ART_EMOJI = "btn_art_emoji";

    // yantext
    private YanTextPanel mYanTextPanel = null;
    private PopupWindow mYanTextContainer = null;
    private View mYanTextBtnKeyBoardLeft = null;
    private View mYanTextBtnKeyBoardRight = null;
    private View mYanTextBtnEmoji = null;
    private View mYanTextBtnArtEmoji = null;

    // funny magic
    private YanTextPanel mFunnyMagicPanel = null;
    private PopupWindow mFunnyMagicContainer = null;
    private View mFunnyMagicBtnKeyBoardLeft = null;
    private View mFunnyMagicBtnKeyBoardRight = null;
    private View mFunnyMagicBtnArtEmoji = null;
    private View mFunnyMagicBtnYanText = null;

    // gif
    private PopupWindow mGifContainer = null;
    private GifContainer mGifPanel = null;

    // sticker
    private PopupWindow mStickerPopupContainer = null;
    private StickerCategoriesContainer mStickerPanel = null;
    private View mStickerIconView = null;

    /**
     * Set by setGiftEnv and cleared in onDestroy; only the icon entry is used here, passed to the
     * fetcher in onOpen.
     */
    private YhAdsEntry mAdsEntry = null;
    private YhAdsEntry mAdsIconEntry = null;

    /**
     * Computed in each onOpen. While true, onIconFetchDone ignores fetched data and menuFuncApp
     * does nothing.
     */
    private boolean mUseYhData = false;
    private boolean mEnableYhLink = false;

    public interface MenuPanelContainerListener {
        public void requestClosePanel();
    };

    /**
     * mAppItem is the menu item bound to menuFuncApp, or null if the resource array has none;
     * mAppIcon is the app info last taken from the fetcher.
     */
    private String mDefaultAppPkg = null;
    private AppInfo mAppIcon = null;
    private AppIconFetcher mAppIconFetcher = null;
    private MenuItem mAppItem = null;

    /**
     * Told to close the menu whenever a sub-panel is shown.
     */
    private MenuPanelContainerListener mListener = null;

    public MenuPanelContainer(Context context) {
        super(context);
        init(context);
    }

    public MenuPanelContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuPanelContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Keeps the application context, which every later resource lookup, popup and intent in this
     * class uses. Both lists start empty and the fetcher is the shared instance from getInstance.
     */
    private void init(Context context) {
        mContext = context.getApplicationContext();
        mItemDatas = new ArrayList<MenuItem>();
        mPageDatas = new ArrayList<MenuPage>();
        mAppIconFetcher = AppIconFetcher.getInstance();
    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must hold a pager, an indicator and a link view with these ids;
        // later steps use them without null checks.
        mPager = (MenuPager) findViewById(R.id.menu_panel_pager);
        mIndicator = (MenuIndicator) findViewById(R.id.menu_panel_indicator);
        mLinkView = (TextView) findViewById(R.id.menu_panel_link);
        Resources res = mContext.getResources();

        // parse menu items
        TypedArray typeArray = res.obtainTypedArray(R.array.menu_panel_items);
        // Each menu item takes six consecutive array entries: icon, label, method name,
        // show-new-tip flag, update-tip flag and online config key. An array of 18 entries gives
        // three items, read at offsets 0, 6 and 12.
        final int itemAttrs = 6;
        int len = typeArray.length();

        // Read once here to seed the app item; onOpen reads it again on each open.
        AppRecommendHelper.RecommendInfo info = AppRecommendHelper.getRecommendInfo(mContext);
        mDefaultAppPkg = info.pkg;
        Method appMethod = getFuncMethod("menuFuncApp");

        // A length that is not a multiple of six builds no items at all, which later gives zero
        // pages.
        if (len % itemAttrs == 0) {
            for (int i = 0; i < len; i += itemAttrs) {
                MenuItem item = new MenuItem();
                // An exception before the add drops only that item; the rest of the array is still
                // read.
                try {
                    item.mIcon = typeArray.getDrawable(i);
                    item.mText = typeArray.getString(i + 1);
                    // The name starts as the label and is the key used with TipManager; the app
                    // item's name is later replaced by a package name.
                    item.mName = item.mText;
                    // getFuncMethod returns null when no matching method exists, so such an item
                    // has no function.
                    item.mFunc = getFuncMethod(typeArray.getString(i + 2));
                    item.mFuncObj = this;
                    item.mShowNewTip = typeArray.getBoolean(i + 3, false);
                    item.mUpdateShowNewTip = typeArray.getBoolean(i + 4, false);
                    item.mShowNewTipOnlineKey = typeArray.getString(i + 5);
                    item.mShowNewTipOnlineState = getShowTipOnlineState(item.mShowNewTipOnlineKey);
                    mItemDatas.add(item);

                    // The item bound to menuFuncApp becomes mAppItem, and its icon, text and name
                    // come from the recommend info when that has an icon. If several items use
                    // menuFuncApp, the last one is kept.
                    if (appMethod.equals(item.mFunc)) {
                        mAppItem = item;
                        if (info.icon != null) {
                            item.mIcon = info.icon;
                            item.mText = info.text;
                            item.mName = info.pkg;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            mItemDatas.clear();
        }
        // The TypedArray is recycled once every entry has been read; nothing after this reads it.
        typeArray.recycle();

        // construct datas
        int col = res.getInteger(R.integer.menu_panel_pager_col_num);
        int row = res.getInteger(R.integer.menu_panel_pager_row_num);
        // The page count is a rounded-up division. With 4 columns and 2 rows each page holds 8
        // items; 13 items give 13 / 8 = 1 with remainder 5, so 2 pages, holding items 0 to 7 and 8
        // to 12. No items give no pages.
        int eachPageNum = col * row;
        int pageNum = mItemDatas.size() / eachPageNum;

        if (mItemDatas.size() % eachPageNum != 0) {
            pageNum++;
        }

        MenuPage page = null;
        for (int i = 0; i < pageNum; i++) {
            page = new MenuPage();
            ArrayList<MenuItem> items = new ArrayList<MenuItem>();
            // Stops at the page boundary or at the end of the list, whichever comes first, so the
            // last page may be partly filled.
            for (int j = i * eachPageNum;
                    j < (i + 1) * eachPageNum && j < mItemDatas.size();
                    j++
                ) {
                items.add(mItemDatas.get(j));
            }
            page.mDatas = items;
            // Page ids equal their index in mPageDatas.
            page.mId = i;
            mPageDatas.add(page);
        }

        // construct menu pager and indicator
        mPagerAdapter = new MenuPagerAdapter(mContext, mPageDatas, row);
        mPager.setAdapter(mPagerAdapter);
        mIndicator.setTotalPage(pageNum);
        // Starts on page 0, the same page onOpen returns the pager to.
        mIndicator.setCurrentPage(0);
        mPager.setOnPageChangeListener(this);

        // art emoji
        mArtEmojiContainer = new PopupWindow(mContext);
        mArtEmojiContainer.setBackgroundDrawable(null);
        // Detaching on dismiss pairs with attach in menuFuncArtEmoji, so each show attaches once.
        mArtEmojiContainer.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mArtEmojiPanel != null) {
                    mArtEmojiPanel.detach();
                }
            }
        });

        // yan text
        mYanTextContainer = new PopupWindow(mContext);
        mYanTextContainer.setBackgroundDrawable(null);
        // Release on dismiss pairs with resume when menuFuncYanText shows the panel.
        mYanTextContainer.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mYanTextPanel != null) {
                    mYanTextPanel.release();
                }
            }
        });

        // funny magic
        mFunnyMagicContainer = new PopupWindow(mContext);
        mFunnyMagicContainer.setBackgroundDrawable(null);
        // Same release-on-dismiss pairing as the yan text popup, for the funny magic panel.
        mFunnyMagicContainer.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mFunnyMagicPanel != null) {
                    mFunnyMagicPanel.release();
                }
            }
        });

        // gif
        mGifContainer = new PopupWindow(mContext);
        mGifContainer.setBackgroundDrawable(null);
        // The GIF popup does nothing on dismiss; its panel is refreshed on each show instead.
        mGifContainer.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // sticker
        mStickerPopupContainer = new PopupWindow(mContext);
        mStickerPopupContainer.setBackgroundDrawable(null);

        mLinkView.setOnClickListener(this);
    }

    /**
     * Returns null for a null or empty key; otherwise returns the online config value for that
     * key, which TipManager later uses to decide on a tip.
     */
    private String getShowTipOnlineState(String key) {
        if (key == null || TextUtils.isEmpty(key)) {
            return null;
        } else {
            return Analytics.getConfigParam(mContext, key);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        mIndicator.setCurrentPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    /**
     * Called by the fetcher after onOpen posts a task. Nothing changes when there is no app item,
     * when mUseYhData is set, or when the fetcher has no app info. mAppIcon is stored even when
     * the icon is missing, so menuFuncApp can still use the fetched package while the item keeps
     * its old icon.
     */
    @Override
    public void onIconFetchDone() {
        if (mAppItem == null) {
            Log.d(TAG, "don't have a app icon, we ignore the icon fetch event !!");
            return;
        }

        if (mUseYhData) {
            // we refuse to use appfetcher's data
        } else {
            mAppIcon = mAppIconFetcher.getSuggestAppInfo();
            if (mAppIcon == null) {
                Log.w(TAG, "app fetcher don't have app info, ignore it !!");
                return;
            }

            // The item and pager are updated only when the fetcher has a drawable for this URL.
            Drawable icon = mAppIconFetcher.getIcon(mAppIcon.iconUrl);

            if (icon != null) {
                mAppItem.mIcon = icon;
                mAppItem.mText = mAppIcon.title;
                mAppItem.mName = mAppIcon.packageName;
                mPager.updateIcon();
            }
        }
    }

    /**
     * getDeclaredMethod finds a method of any access declared in this class itself whose only
     * parameter is a View. Any failure, such as an unknown name, is logged and gives null.
     */
    private Method getFuncMethod(String methodName) {
        Method method = null;
        try {
            method = MenuPanelContainer.class.getDeclaredMethod(methodName, FUNC_METHOD_PARAMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method;
    }

    public void setListener(MenuPanelContainerListener listener) {
        mListener = listener;
    }

    /**
     * The service is used to hide the keyboard window and to reach the current input connection
     * for committing text.
     */
    public void setInputService(InputMethodService inputService) {
        mInputService = inputService;
    }

    public void setGiftEnv(YhAdsEntry entry, YhAdsEntry iconEntry) {
        mAdsEntry = entry;
        mAdsIconEntry = iconEntry;
    }

    /**
     * configView moves mAnchor to the given view (if not null) and resizes the popups, then the
     * art emoji panel drops down from it. The old anchor is put back afterwards so menu-opened
     * sub-panels still use the menu's own anchor; the new popup sizes stay.
     */
    public void openArtEmoji(View anchor, int top) {
        View temp = mAnchor;
        configView(anchor, top);
        menuFuncArtEmoji(null);
        mAnchor = temp;
    }

    /**
     * Same anchor swap as openArtEmoji, for the yan text panel.
     */
    public void openYanText(View anchor, int top) {
        View temp = mAnchor;
        configView(anchor, top);
        menuFuncYanText(null);
        mAnchor = temp;
    }

    /**
     * Shows the sticker panel, or does nothing if it is already showing. No configView call is
     * made here, so the anchor and height from the last configView are used.
     */
    public void openOrColseSticker(View anchor) {
        menuFuncSticker(anchor);
    }

    private void setupLinkText() {
    }

    /**
     * A null anchor keeps the previous one, and popups are sized only once an anchor exists. The
     * three text panels are anchor height plus top tall and are later shown at offset minus the
     * anchor height, so they start at the anchor's top edge. With an anchor 120 px high and top
     * 600, such a popup is 720 px tall. GIF and sticker popups are shown right below the anchor,
     * and their height changes only when top is positive.
     */
    public void configView(View anchor, int top) {
        if (anchor != null) {
            mAnchor = anchor;
        }

        if (mArtEmojiContainer != null && mAnchor != null) {
            mArtEmojiContainer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mArtEmojiContainer.setHeight(mAnchor.getHeight() + top);
        }

        if (mYanTextContainer != null && mAnchor != null) {
            mYanTextContainer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mYanTextContainer.setHeight(mAnchor.getHeight() + top);
        }

        if (mFunnyMagicContainer != null && mAnchor != null) {
            mFunnyMagicContainer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mFunnyMagicContainer.setHeight(mAnchor.getHeight() + top);
        }

        if (mGifContainer != null && mAnchor != null) {
            mGifContainer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            if (top > 0) {
                mGifContainer.setHeight(top);
            }
        }

        if (mStickerPopupContainer != null && mAnchor != null) {
            mStickerPopupContainer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            if (top > 0) {
                mStickerPopupContainer.setHeight(top);
            }
        }
    }

    /**
     * Returns the pager to page 0 without animation. The recommend data is used only when this is
     * not the first run and recommendation is enabled.
     */
    public void onOpen() {
        mPager.setCurrentItem(0, false);
        mUseYhData = !AppRecommendHelper.isFirstRun(mContext)
                && AppRecommendHelper.isRecommendEnabled(mContext);

        AppRecommendHelper.RecommendInfo info = AppRecommendHelper.getRecommendInfo(mContext);
        mDefaultAppPkg = info.pkg;

        // Replaces the app item's icon, text and name only when the recommended package differs
        // from the one it already shows.
        if (mAppItem != null && !info.pkg.equals(mAppItem.mName)) {
            mAppItem.mIcon = info.icon;
            mAppItem.mText = info.text;
            mAppItem.mName = info.pkg;
        }

        if (mUseYhData && mAdsIconEntry != null) {
            // we don't change the icon here, the icon is generate before
        }

        // The fetcher must be initialised before the task is posted. Its result comes back in
        // onIconFetchDone.
        mAppIconFetcher.initData(mContext, mAdsIconEntry, mUseYhData);

        mAppIconFetcher.postFetchTask(this);
    }

    /**
     * Pending fetch work is cancelled and the fetcher is cleaned before the sub-panels are closed.
     */
    public void onClose() {
        mAppIconFetcher.clearFecthTask();
        mAppIconFetcher.clean();
        closeSubPanel();
    }

    /**
     * When a sub-panel has just been opened, this call dismisses nothing and only resets the flag;
     * otherwise it dismisses every popup that is showing.
     */
    public void closeSubPanel() {
        if(!mCloseBySubPanel) {
            if (mArtEmojiContainer != null && mArtEmojiContainer.isShowing()) {
                mArtEmojiContainer.dismiss();
            }
        }

        if(!mCloseBySubPanel) {
            if (mYanTextContainer != null && mYanTextContainer.isShowing()) {
                mYanTextContainer.dismiss();
            }
        }

        if(!mCloseBySubPanel) {
            if (mFunnyMagicContainer != null && mFunnyMagicContainer.isShowing()) {
                mFunnyMagicContainer.dismiss();
            }
        }


        if(!mCloseBySubPanel) {
            if (mGifContainer != null && mGifContainer.isShowing()) {
                mGifContainer.dismiss();
            }
        }

        if(!mCloseBySubPanel) {
            if (mStickerPopupContainer != null && mStickerPopupContainer.isShowing()) {
                mStickerPopupContainer.dismiss();
            }
        }

        mCloseBySubPanel = false;
    }

    /**
     * Removes tip views by item name, both for items with a new tip and for items MenuPageView
     * marks for an ads flag, before the names and lists are dropped.
     */
    public void onDestroy() {
        for (MenuItem item : mItemDatas) {
            item.mIcon = null;

            // Remove added view
            if (item.mShowNewTip) {
                TipManager.getInstance(mContext).removeTipView(item.mName);
            } else {
                if (MenuPageView.needAdsFlag(item.mName)) {
                    TipManager.getInstance(mContext).removeTipView(item.mName);
                }
            }
        }

        // Pages are cleared and the adapter notified before the item list is emptied, so the pager
        // does not keep cleared pages.
        for (MenuPage page : mPageDatas) {
            if (page != null) {
                page.clear();
            }
        }

        mPageDatas.clear();
        mPagerAdapter.notifyDataSetChanged();
        mItemDatas.clear();
        mAppIconFetcher.release();

        mAppIcon = null;
        mAppItem = null;

        // Each popup is dismissed and nulled, so afterwards the menuFunc methods for sub-panels
        // and configView leave the popups alone.
        if(mArtEmojiContainer != null) {
            mArtEmojiContainer.dismiss();
            mArtEmojiContainer = null;
        }

        if(mArtEmojiPanel != null) {
            mArtEmojiPanel.destroy();
            mArtEmojiPanel = null;
        }

        if(mYanTextContainer != null) {
            mYanTextContainer.dismiss();
            mYanTextContainer = null;
        }

        if(mYanTextPanel != null) {
            mYanTextPanel.destroy();
            mYanTextPanel = null;
        }

        if(mFunnyMagicContainer != null) {
            mFunnyMagicContainer.dismiss();
            mFunnyMagicContainer = null;
        }

        if(mFunnyMagicPanel != null) {
            mFunnyMagicPanel.destroy();
            mFunnyMagicPanel = null;
        }

        // The GIF and sticker listeners are removed before their panels are destroyed, so no
        // callbacks reach this object afterwards.
        if(mGifContainer != null) {
            mGifContainer.dismiss();
            mGifContainer.setOnDismissListener(null);
            mGifContainer = null;
        }

        if(mGifPanel != null) {
            mGifPanel.setGifContainerListener(null);
            mGifPanel.destroy();
            mGifPanel = null;
        }


        if(mStickerPopupContainer != null) {
            mStickerPopupContainer.dismiss();
            mStickerPopupContainer.setOnDismissListener(null);
            mStickerPopupContainer = null;
        }

        if(mStickerPanel != null) {
            mStickerPanel.setStickerCategoriesContainerListener(null);
            mStickerPanel.destroy();
            mStickerPanel = null;
        }

        mAdsEntry = null;
        mAdsIconEntry = null;
    }

    /**
     * For each item with a new tip, the online state is read again. The result becomes true once
     * any such item should show a tip; after that TipManager is not asked again, but the states of
     * the remaining items are still refreshed.
     */
    public boolean updateShowTip() {
        boolean result = false;

        if (mItemDatas != null) {
            boolean flag = false;

            for (MenuItem item : mItemDatas) {
                if (item != null && item.mShowNewTip) {
                    flag = true;
                    item.mShowNewTipOnlineState = getShowTipOnlineState(item.mShowNewTipOnlineKey);

                    if (!result) {
                        result = TipManager.getInstance(mContext).shouldShowTip(item.mName,
                                item.mUpdateShowNewTip, item.mShowNewTipOnlineState);

                    }
                } else {
                    // do nothing
                }
            }

            // The pager is redrawn only when at least one item has a new tip.
            if (flag && mPager != null) {
                mPager.updateIcon();
            }
        } else {
            // do nothing
        }

        return result;
    }

    /**
     * Same check as updateShowTip but with the online states already cached, and it stops at the
     * first item that needs a tip.
     */
    public boolean needTip() {
        boolean needTip = false;

        if (mItemDatas == null || mContext == null) {
            return needTip;
        }

        for (MenuItem item : mItemDatas) {
            if (item != null && item.mShowNewTip) {
                needTip = TipManager.getInstance(mContext)
                        .shouldShowTip(item.mName, item.mUpdateShowNewTip, item.mShowNewTipOnlineState);

                if (needTip) {
                    return needTip;
                }
            }
        }

        return false;
    }

    /**
     * Menu functions call this after starting another screen so the keyboard window is hidden.
     */
    private void closeInputMethod() {
        if (mInputService != null) {
            mInputService.hideWindow();
        }
    }

    /**
     * Matches the clicked view against the link view and each sub-panel's bottom-bar buttons.
     * Button fields stay null until their panel is first built, so before that they match nothing.
     * Each button switches panels and reports a click with its panel name and label.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mLinkView)) {
            onTextLinkClick();
        } else if(v.equals(mArtEmojiBtnKeyBoardLeft)) {
            onKeyboradClick();
            StatsUtils.postArtEmojiBtnClickEvent(mContext, LABEL_BTN_KEYBOARD_LEFT);
        } else if(v.equals(mArtEmojiBtnKeyBoardRight)) {
            onKeyboradClick();
            StatsUtils.postArtEmojiBtnClickEvent(mContext, LABEL_BTN_KEYBOARD_RIGHT);
        } else if(v.equals(mArtEmojiBtnEmoji)) {
            onEmojiClick();
            StatsUtils.postArtEmojiBtnClickEvent(mContext, LABEL_BTN_EMOJI);
        } else if(v.equals(mArtEmojiBtnYanText)) {
            onYanTextClick();
            StatsUtils.postArtEmojiBtnClickEvent(mContext, LABEL_BTN_EMOTICONS);
        } else if (v.equals(mYanTextBtnKeyBoardLeft)) {
            onKeyboradClick();
            ClickStats.reportButtonClick(mContext, "yan_text", LABEL_BTN_KEYBOARD_LEFT);
        } else if (v.equals(mYanTextBtnKeyBoardRight)) {
            onKeyboradClick();
            ClickStats.reportButtonClick(mContext, "yan_text", LABEL_BTN_KEYBOARD_RIGHT);
        } else if (v.equals(mYanTextBtnEmoji)) {
            onEmojiClick();
            ClickStats.reportButtonClick(mContext, "yan_text", LABEL_BTN_EMOJI);
        } else if (v.equals(mYanTextBtnArtEmoji)) {
            onArtEmojiClick();
            ClickStats.reportButtonClick(mContext, "yan_text", LABEL_BTN_ART_EMOJI);
        } else if (v.equals(mFunnyMagicBtnKeyBoardLeft)) {
            onKeyboradClick();
            ClickStats.reportButtonClick(mContext, "funny_magic", LABEL_BTN_KEYBOARD_LEFT);
        } else if (v.equals(mFunnyMagicBtnKeyBoardRight)) {
            onKeyboradClick();
            ClickStats.reportButtonClick(mContext, "funny_magic", LABEL_BTN_KEYBOARD_RIGHT);
        } else if (v.equals(mFunnyMagicBtnArtEmoji)) {
            onArtEmojiClick();
            ClickStats.reportButtonClick(mContext, "funny_magic", LABEL_BTN_ART_EMOJI);
        } else if (v.equals(mFunnyMagicBtnYanText)) {
            onYanTextClick();
            ClickStats.reportButtonClick(mContext, "funny_magic", LABEL_BTN_EMOTICONS);
        }
    }

    /**
     * Leaves the emoji palette for the alphabet keyboard if it is showing, then dismisses every
     * popup that is showing.
     */
    private void onKeyboradClick() {
        KeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        if (switcher.isShowingEmojiPalettes()) {
            switcher.setAlphabetKeyboard();
        }

        if (mArtEmojiContainer != null && mArtEmojiContainer.isShowing()) {
            mArtEmojiContainer.dismiss();
        }

        if (mYanTextContainer != null && mYanTextContainer.isShowing()) {
            mYanTextContainer.dismiss();
        }

        if (mFunnyMagicContainer != null && mFunnyMagicContainer.isShowing()) {
            mFunnyMagicContainer.dismiss();
        }

        if(mGifContainer != null && mGifContainer.isShowing()) {
            mGifContainer.dismiss();
        }

        if(mStickerPopupContainer != null && mStickerPopupContainer.isShowing()) {
            mStickerPopupContainer.dismiss();
        }
    }

    /**
     * The yan text, funny magic and GIF popups are dismissed before the art emoji panel is shown
     * at the current anchor.
     */
    private void onArtEmojiClick() {
        if (mYanTextContainer != null && mYanTextContainer.isShowing()) {
            mYanTextContainer.dismiss();
        }

        if (mFunnyMagicContainer != null && mFunnyMagicContainer.isShowing()) {
            mFunnyMagicContainer.dismiss();
        }

        if(mGifContainer != null && mGifContainer.isShowing()) {
            mGifContainer.dismiss();
        }

        menuFuncArtEmoji(null);
    }

    /**
     * The art emoji, funny magic and GIF popups are dismissed before the yan text panel is shown.
     */
    private void onYanTextClick() {
        if (mArtEmojiContainer != null && mArtEmojiContainer.isShowing()) {
            mArtEmojiContainer.dismiss();
        }

        if (mFunnyMagicContainer != null && mFunnyMagicContainer.isShowing()) {
            mFunnyMagicContainer.dismiss();
        }

        if(mGifContainer != null && mGifContainer.isShowing()) {
            mGifContainer.dismiss();
        }

        menuFuncYanText(null);
    }

    /**
     * Only the art emoji and yan text popups are dismissed before switching the keyboard to emoji.
     */
    private void onEmojiClick() {
        if (mArtEmojiContainer.isShowing()) {
            mArtEmojiContainer.dismiss();
        }

        if (mYanTextContainer.isShowing()) {
            mYanTextContainer.dismiss();
        }

        KeyboardSwitcher.getInstance().setEmojiKeyboard();
    }

    /**
     * Called by the art emoji panel; dismisses the art emoji popup and any yan text popup that is
     * showing.
     */
    @Override
    public void requestClose() {
        if (mArtEmojiContainer != null) {
            mArtEmojiContainer.dismiss();
        }

        if (mYanTextContainer != null && mYanTextContainer.isShowing()) {
            mYanTextContainer.dismiss();
        }
    }

    @Override
    public void requestCloseContainer() {
        if (mInputService != null) {
            mInputService.hideWindow();
        }
    }

    @Override
    public void onArtEmojiClick(String emojiStr) {

    }

    /**
     * Opens the more-apps screen, reports the click and hides the keyboard window.
     */
    private void onTextLinkClick() {
        Intent intent = new Intent(mContext, MoreAppActivity.class);
        AppLinkUtils.launchActivityFromToolBar(mContext, intent);
        ClickEvents.reportSuggestMore(mContext, "quickmenu", "myself");

        closeInputMethod();
    }

    /**
     * Keyboard theme
     */
    public void menuFuncTheme(View v) {
        // Menu functions are found by name through getFuncMethod, so renaming one breaks the
        // resource entry that names it.
        Intent intent = new Intent(mContext, NewThemeActivity.class);
        AppLinkUtils.launchActivityFromToolBar(mContext, intent);
        closeInputMethod();
    }

    /**
     * Settings activity
     */
    public void menuFuncSetting(View v) {
        Intent intent = new Intent(mContext, SettingsActivity.class);
        AppLinkUtils.launchActivityFromToolBar(mContext, intent);
        closeInputMethod();
    }

    /**
     * Color
     */
    public void menuFuncColor(View v) {
        // The settings change itself is made by SettingsFragment; this only hides the keyboard
        // afterwards.
        SettingsFragment.switchColorThemeSettingNew(mContext);
        closeInputMethod();
    }

    /**
     * Font
     */
    public void menuFuncFont(View v) {
        SettingsFragment.switchFontsettingNew(mContext);
        closeInputMethod();
    }

    /**
     * Wallpaper
     */
    public void menuFuncWallpaper(View v) {
        SettingsFragment.switchWallpaperSettingNew(mContext);
        closeInputMethod();
    }

    /**
     * Rate
     */
    public void menuFuncRate(View v) {
        // Opens the store page for this app's own package.
        AppStoreUtils.openAppStore(mContext, mContext.getPackageName(), null, null);
        closeInputMethod();
    }

    /**
     * Lucky
     */
    public void menuFuncLucky(View v) {
        // Only hides the keyboard window.
        closeInputMethod();
    }

    /**
     * Apps
     */
    public void menuFuncApp(View v) {
        // With fetched app info, the install package is mapped to the package to check. An
        // installed app is launched and the launch recorded; otherwise the store page for the
        // install package opens. With no fetched info, the more-apps screen opens instead.
        if (!mUseYhData) {
            if (mAppIcon != null) {
                String installPkg = mAppIcon.packageName;
                String pkg = AppRecommendHelper.toPackageName(installPkg);
                Log.d(TAG, "click app: pkg=" + pkg + ", installPkg=" + installPkg);
                if (AppStoreUtils.isAppInstalled(mContext, pkg)) {
                    AppLinkUtils.launchAppMainActivity(mContext, pkg);
                    AppRecommendHelper.recordLaunch(mContext, pkg);
                } else {
                    AppStoreUtils.openAppStore(mContext, installPkg, null, null);
                }
            } else {
                Intent intent = new Intent(mContext, MoreAppActivity.class);
                AppLinkUtils.launchActivityFromToolBar(mContext, intent);
                closeInputMethod();
            }
        }
    }

    /**
     * Share
     */
    public void menuFuncShare(View v) {
        Intent intent = AppLinkUtils.assembleShareIntent(mContext);
        AppLinkUtils.launchActivityFromToolBar(mContext, intent);
        closeInputMethod();
    }

    /**
     * Facebook
     */
    public void menuFuncFacebook(View v) {
        Intent intent = AppLinkUtils.assembleFacebookIntent(mContext);
        AppLinkUtils.launchActivityFromToolBar(mContext, intent);
        closeInputMethod();
    }

    /**
     * Color Emoji
     */
    public void menuFuncColorEmoji(View v) {
        Intent intent = new Intent(mContext, EmojiPluginActivity.class);
        AppLinkUtils.launchActivityFromToolBar(mContext, intent);
        closeInputMethod();
    }

    /**
     * Art Emoji
     */
    public void menuFuncArtEmoji(View v) {
        // The panel is inflated once and its content view is kept for later shows. The bottom-bar
        // buttons are wired to onClick here.
        if(mArtEmojiContainer != null) {
            if(mArtEmojiPanel == null) { // create art emoji panel view
                Resources res = mContext.getResources();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View contentView = inflater.inflate(R.layout.menu_artemoji_container, null);
                mArtEmojiPanel = (ArtEmojiPanel) contentView.findViewById(R.id.panel_container);
                mArtEmojiPanel.setListener(this);
                mArtEmojiPanel.setInputService(mInputService);
                mArtEmojiPanel.setDrawables(res.getDrawable(R.drawable.tool_bar_panel_icon_back),
                        res.getDrawable(R.drawable.tool_bar_icon_bk),
                        res.getDrawable(R.drawable.art_emoji_img_bk_color),
                        res.getDrawable(R.drawable.ic_loading),
                        res.getDrawable(R.drawable.ic_load_error));
                mArtEmojiPanel.setAppId(LatinApplication.getArtEmojiId());
                mArtEmojiBtnKeyBoardLeft = contentView.findViewById(R.id.bottom_bar_tokeyborad);
                mArtEmojiBtnKeyBoardRight = contentView.findViewById(R.id.bottom_bar_tokeyborad2);
                mArtEmojiBtnEmoji = contentView.findViewById(R.id.bottom_bar_toemoji);
                mArtEmojiBtnYanText = contentView.findViewById(R.id.bottom_bar_toyantext);
                mArtEmojiBtnKeyBoardLeft.setOnClickListener(this);
                mArtEmojiBtnKeyBoardRight.setOnClickListener(this);
                mArtEmojiBtnEmoji.setOnClickListener(this);
                mArtEmojiBtnYanText.setOnClickListener(this);
                mArtEmojiContainer.setContentView(contentView);
            }

            // Does nothing if already showing. mAnchor must have been set by configView first. The
            // flag is set before the listener closes the menu so that closeSubPanel spares this
            // popup. attach pairs with detach in the dismiss listener.
            if(!mArtEmojiContainer.isShowing()) { // show art emoji panel
                mCloseBySubPanel = true;
                int offset = mAnchor.getHeight();
                mArtEmojiContainer.showAsDropDown(mAnchor, 0, -offset);
                mArtEmojiPanel.attach();

                if (mListener != null) {
                    mListener.requestClosePanel();
                }
            }
        }
    }

    /**
     * YanText
     */
    public void menuFuncYanText(View v) {
        if(mYanTextContainer != null) {
            if(mYanTextPanel == null) { // create yan text panel view
                Resources res = mContext.getResources();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View contentView = inflater.inflate(R.layout.menu_yantext_container, null);
                // 400 px is used only when the window service is unavailable; otherwise the panel
                // gets the display width.
                int width = 400;

                if (mContext.getSystemService(Context.WINDOW_SERVICE) != null) {
                    WindowManager wm = (WindowManager)
                            mContext.getSystemService(Context.WINDOW_SERVICE);
                    width = wm.getDefaultDisplay().getWidth();
                }

                mYanTextPanel = (YanTextPanel)contentView.findViewById(R.id.panel_container);
                mYanTextPanel.setup(width,
                        R.array.yantext_internal_list,
                        "com.lantavel.yantext",
                        LatinApplication.getYanTextId(),
                        "yan_text",
                        res.getDimension(R.dimen.yantext_size));
                // Selected text is committed with cursor position 1, placing the cursor after the
                // inserted text; nothing is committed without an input connection.
                mYanTextPanel.setYanTextPanelListener(new YanTextPanel.PanelListener() {
                    @Override
                    public void requestCloseContainer() {
                        if(mYanTextContainer != null && mYanTextContainer.isShowing()) {
                            mYanTextContainer.dismiss();
                        }
                    }

                    @Override
                    public void itemOnClickListener(String text) {
                        if(mInputService != null && mInputService.getCurrentInputConnection() != null) {
                            mInputService.getCurrentInputConnection().commitText(text, 1);
                        }
                    }
                });
                mYanTextPanel.setCloseIcons(res.getDrawable(R.drawable.tool_bar_panel_icon_back),
                        res.getDrawable(R.drawable.tool_bar_icon_bk),
                        res.getDrawable(R.drawable.art_emoji_img_bk_color),
                        res.getDrawable(R.drawable.ic_loading),
                        res.getDrawable(R.drawable.ic_load_error));

                mYanTextBtnKeyBoardLeft = contentView.findViewById(R.id.bottom_bar_tokeyborad);
                mYanTextBtnKeyBoardRight = contentView.findViewById(R.id.bottom_bar_tokeyborad2);
                mYanTextBtnEmoji = contentView.findViewById(R.id.bottom_bar_toemoji);
                mYanTextBtnArtEmoji = contentView.findViewById(R.id.bottom_bar_toartemoji);
                mYanTextBtnKeyBoardLeft.setOnClickListener(this);
                mYanTextBtnKeyBoardRight.setOnClickListener(this);
                mYanTextBtnEmoji.setOnClickListener(this);
                mYanTextBtnArtEmoji.setOnClickListener(this);
                mYanTextContainer.setContentView(contentView);
            }

            // Same show order as the art emoji panel; resume pairs with release in the dismiss
            // listener.
            if(!mYanTextContainer.isShowing()) { // show yan text panel
                int offset = mAnchor.getHeight();
                mCloseBySubPanel = true;
                mYanTextContainer.showAsDropDown(mAnchor, 0, -offset);
                mYanTextPanel.resume();

                if (mListener != null) {
                    mListener.requestClosePanel();
                }
            }
        }
    }

    /**
     * FunnyMagic
     */
    public void menuFuncFunnyMagic(View v) {
        if(mFunnyMagicContainer != null) {
            if(mFunnyMagicPanel == null) { // create funny magic panel view
                Resources res = mContext.getResources();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View contentView = inflater.inflate(R.layout.menu_funnymagic_container, null);
                int width = 400;

                if (mContext.getSystemService(Context.WINDOW_SERVICE) != null) {
                    WindowManager wm = (WindowManager)
                            mContext.getSystemService(Context.WINDOW_SERVICE);
                    width = wm.getDefaultDisplay().getWidth();
                }

                // Uses the same panel type as yan text, set up with its own item list, id, stats
                // name and text size.
                mFunnyMagicPanel = (YanTextPanel)contentView.findViewById(R.id.panel_container);
                mFunnyMagicPanel.setup(width,
                        R.array.funny_magic_internal_list,
                        "com.lantavel.funnymagic",
                        LatinApplication.getFunnyMagicId(),
                        "funny_magic",
                        res.getDimension(R.dimen.funny_magic_size));
                // Same commit and close behaviour as the yan text listener, applied to the funny
                // magic popup.
                mFunnyMagicPanel.setYanTextPanelListener(new YanTextPanel.PanelListener() {
                    @Override
                    public void requestCloseContainer() {
                        if(mFunnyMagicContainer != null && mFunnyMagicContainer.isShowing()) {
                            mFunnyMagicContainer.dismiss();
                        }
                    }

                    @Override
                    public void itemOnClickListener(String text) {
                        if(mInputService != null && mInputService.getCurrentInputConnection() != null) {
                            mInputService.getCurrentInputConnection().commitText(text, 1);
                        }
                    }
                });
                mFunnyMagicPanel.setCloseIcons(res.getDrawable(R.drawable.tool_bar_panel_icon_back),
                        res.getDrawable(R.drawable.tool_bar_icon_bk),
                        res.getDrawable(R.drawable.art_emoji_img_bk_color),
                        res.getDrawable(R.drawable.ic_loading),
                        res.getDrawable(R.drawable.ic_load_error));

                mFunnyMagicBtnKeyBoardLeft = contentView.findViewById(R.id.bottom_bar_tokeyborad);
                mFunnyMagicBtnKeyBoardRight = contentView.findViewById(R.id.bottom_bar_tokeyborad2);
                mFunnyMagicBtnArtEmoji = contentView.findViewById(R.id.bottom_bar_toartemoji);
                mFunnyMagicBtnYanText = contentView.findViewById(R.id.bottom_bar_toyantext);
                mFunnyMagicBtnKeyBoardLeft.setOnClickListener(this);
                mFunnyMagicBtnKeyBoardRight.setOnClickListener(this);
                mFunnyMagicBtnArtEmoji.setOnClickListener(this);
                mFunnyMagicBtnYanText.setOnClickListener(this);
                mFunnyMagicContainer.setContentView(contentView);
            }

            // Same show order as the yan text panel, with resume paired with release on dismiss.
            if(!mFunnyMagicContainer.isShowing()) { // show funny magic panel
                int offset = mAnchor.getHeight();
                mCloseBySubPanel = true;
                mFunnyMagicContainer.showAsDropDown(mAnchor, 0, -offset);
                mFunnyMagicPanel.resume();
                if (mListener != null) {
                    mListener.requestClosePanel();
                }
            }
        }
    }

    /**
     * GIF
     */
    public void menuFuncGif(View v) {
        if(mGifContainer != null) {
            if (mGifPanel == null) {
                ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).
                        inflate(R.layout.menu_gif_container, null);

                mGifPanel = (GifContainer) contentView.findViewById(R.id.panel_container);
                // GIFs are loaded once when the panel is built and again on every later show.
                mGifPanel.refreshGifs();

                mGifPanel.setGifContainerListener(new GifContainer.GifContainerListener() {
                    @Override
                    public void onGifCategoryClick(GifCategory category) {
                        EventTracker.reportGifClick(getContext().getApplicationContext(), category.name);
                    }

                    // A chosen GIF is committed as its URI string, placing the cursor after it.
                    @Override
                    public void onGifItemClick(View view, GifItem item, boolean loadFailed) {
                        if(mInputService != null && mInputService.getCurrentInputConnection() != null) {
                            mInputService.getCurrentInputConnection().commitText(item.uri.toString(), 1);
                        }
                    }

                    @Override
                    public void onExit() {
                        if (mGifContainer != null && mGifContainer.isShowing()) {
                            mGifContainer.dismiss();
                        }
                    }
                });

                mGifContainer.setContentView(contentView);
            }

            // Shown with no offset, so it sits directly below the anchor, sized by configView's
            // top value.
            if (!mGifContainer.isShowing()) {
                mCloseBySubPanel = true;
                mGifContainer.showAsDropDown(mAnchor, 0, 0);

                if (mListener != null) {
                    mListener.requestClosePanel();
                }

                if (mGifPanel != null) {
                    mGifPanel.refreshGifs();
                }
            }
        }
    }

    /**
     * Sticker
     * @param iconView toolbar icon that opened the panel, closed again on exit
     */
    public void menuFuncSticker(final View iconView) {
        // The listener is created only on the first call. On exit it closes the icon view that
        // opened the panel most recently.
        if(mStickerPopupContainer != null) {
            if (mStickerPanel == null) {
                ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).
                        inflate(R.layout.menu_sticker_container, null);

                mStickerPanel = (StickerCategoriesContainer) contentView.findViewById(R.id.panel_container);

                mStickerPanel.setStickerCategoriesContainerListener(new StickerCategoriesContainer.StickerCategoriesContainerListener() {
                    @Override
                    public void onStickerCategoryClick(StickerPageData categoryItem) {

                    }

                    @Override
                    public void onStickerItemClick(View view, StickerItem item, boolean loadFailed) {
                        // A sticker with a base64 data URI is decoded, saved to a cache file and
                        // sent with ACTION_SEND to the package of the current editor; any other
                        // URI is committed as text. The image path needs a non-empty editor
                        // package name.
                        if(mInputService != null && item.uri != null) {
                            String packageName = mInputService.getCurrentInputEditorInfo().packageName;
                            if (item.uri.toString().startsWith("data:image/*;base64,")
                                    && packageName != null
                                    && !packageName.isEmpty()) {
                                byte[] imageBytes = Base64.decode(item.uri.toString()
                                        .replace("data:image/*;base64,", ""), Base64.DEFAULT);
                                ByteArrayInputStream in = new ByteArrayInputStream(imageBytes);
                                // No file is kept when the storage is missing or the write fails.
                                File gif = StickerUtils.saveGifToCache(mInputService, in);
                                if (gif == null) {
                                    return;
                                }
                                Uri uri = Uri.parse("file://" + gif.getAbsolutePath());
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.setPackage(packageName);
                                // NEW_TASK is set because the activity is started from the input
                                // method service, not from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                // If no activity in the target package takes the share, a short
                                // error toast is shown instead.
                                try {
                                    mInputService.startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), R.string.sticker_share_error, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                mInputService.getCurrentInputConnection().commitText(item.uri.toString(), 1);
                            }
                        }
                    }

                    @Override
                    public void onExit() {
                        if (mStickerPopupContainer != null && mStickerPopupContainer.isShowing()) {
                            mStickerPopupContainer.dismiss();
                            if (mStickerIconView instanceof ToolBarIcon) {
                                ((ToolBarIcon) mStickerIconView).requestClosePanel();
                            }
                        }
                    }
                });

                mStickerPopupContainer.setContentView(contentView);
            }

            // Categories are refreshed before each show so the panel reflects current data. The
            // flag is set before the listener is asked to close the menu.
            if (!mStickerPopupContainer.isShowing()) {
                mStickerIconView = iconView;
                mCloseBySubPanel = true;
                mStickerPanel.refreshCategories();
                mStickerPopupContainer.showAsDropDown(mAnchor, 0, 0);

                if (mListener != null) {
                    mListener.requestClosePanel();
                }
            }
        }
    }
}
