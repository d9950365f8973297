/*
 * Builds the theme screen's slide-out drawer from an inflated layout: onFinishInflate looks up
 * each menu row, puts red-dot tips on the color-emoji and buy icons, makes this view the one click
 * listener for every row, caches the ad-slot views and picks a row background by build type.
 * onClick then compares the clicked view with the cached rows to open settings, fonts, colors,
 * wallpaper, share, rate, Facebook or the emoji plugin screen, and reports the row text as an
 * analytics event. release clears the stored context and removes the color-emoji tip.
 */
package com.android.inputmethod.latin.settings.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.SettingsFragment;
import com.android.inputmethod.latin.settings.moreapp.EmojiPluginActivity;
import com.android.inputmethod.latin.utils.AppLinkUtils;
import com.android.inputmethod.latin.utils.PublishUtils;
import com.talmetec.umeng.EventTracker;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.uimodule.tip.TipManager;

public class ThemeDrawerView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Set once by init and used by every launch and tip call below; release sets it back to null.
	 */
	private Context mContext;

	/*
	 * { #ADS ads related
	 */
	private static final int MSG_DELAY_LOAD_DRAWER_ADS = 201;

	private ImageView mDrawerLogo;

	/**
	 * Ad slot views cached by initInflate; each stays null when the layout has no view with its
	 * id.
	 */
	private ViewGroup mAdsContentView;

	private ImageView mAdsIcon;
	private TextView mAdsTitle;
	private TextView mAdsAction;
	private TextView mAdsDesc;

	private ImageView mAdsPoster;
	private ViewGroup mAdsTagContainer;
	/*
	 * } #ADS
	 */

	private View mSettingView;
	private View mFontsView;
	private View mColorView;
	private View mWallPaperView;
	private View mBuyView;
	private View mShareView;
	private View mRateView;
	private View mFaceBookView;
	private View mColorEmojiView;


	private ImageView mColorEmojiImageView;

	private Handler mHandler;

	/**
	 * Event name and parameter key that onClick uses to report the clicked row's text.
	 */
	private static final String EVENT_THEME_SLIDER_CLICK = "theme_slider_menu_click";
	private static final String KEY_THEME_SLIDER = "name";

	/**
	 * Keys that name each red-dot tip in TipManager; adding, dismissing and removing a tip must
	 * all use the same key.
	 */
	private static final String TIP_BUYPRO_NAME = "theme_drawer_buypro";
	private static final String TIP_BUY_NAME = "theme_drawer_buy";
	private static final String TIP_COLOREMOJI_NAME = "theme_drawer_coloremoji";
	private static final String TIP_COLOR_NAME = "theme_drawer_color";
	private static final String TIP_FACEBOOK_NAME = "theme_drawer_facebook";
	private static final String TIP_FONTS_NAME = "theme_drawer_fonts";
	private static final String TIP_RATE_NAME = "theme_drawer_rate";
	private static final String TIP_SETTING_NAME = "theme_drawer_setting";
	private static final String TIP_SHARE_NAME = "theme_drawer_share";
	private static final String TIP_WALLPAPER_NAME = "theme_drawer_wallpaper";

	public ThemeDrawerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeDrawerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only keeps the context, because the child views do not exist until inflation finishes and
	 * onFinishInflate runs.
	 */
	private void init(Context context) {
		mContext = context;
	}

	public void release() {
		mContext = null;
		TipManager.getInstance(mContext).removeTipView(TIP_COLOREMOJI_NAME);
	}

	/**
	 * Runs once the layout's children are inflated, so findViewById can reach the rows; lookups
	 * must come before the listener calls, and the tip calls rely on mContext already set by init.
	 */
	@Override
	public void onFinishInflate() {
		mSettingView = findViewById(R.id.theme_drawer_setting);
		mFontsView = findViewById(R.id.theme_drawer_fonts);
		mColorView = findViewById(R.id.theme_drawer_color);
		mWallPaperView = findViewById(R.id.theme_drawer_wallpaper);
		mBuyView = findViewById(R.id.theme_drawer_buy);
		mShareView = findViewById(R.id.theme_drawer_share);
		mRateView = findViewById(R.id.theme_drawer_rate);
		mFaceBookView = findViewById(R.id.theme_drawer_facebook);
		mColorEmojiView = findViewById(R.id.theme_drawer_coloremoji);

		mColorEmojiImageView = (ImageView) findViewById(R.id.theme_drawer_ic_coloremoji);
		// Red dot on the emoji icon under TIP_COLOREMOJI_NAME; onClick dismisses it when that row
		// is tapped and release removes it.
		TipManager.getInstance(mContext).addTipViewIfNeeded(mContext, mColorEmojiImageView, TIP_COLOREMOJI_NAME, false, mContext.getResources().getDrawable(R.drawable.ic_red_dot), null);

		// The buy icon gets its own red dot under TIP_BUYPRO_NAME, which no method here dismisses.
		ImageView buyIcon = (ImageView) findViewById(R.id.theme_drawer_ic_buy);
		TipManager.getInstance(mContext).addTipViewIfNeeded(mContext, buyIcon, TIP_BUYPRO_NAME, false, mContext.getResources().getDrawable(R.drawable.ic_red_dot), null);

		mSettingView.setOnClickListener(this);
		mFontsView.setOnClickListener(this);
		mColorView.setOnClickListener(this);
		mWallPaperView.setOnClickListener(this);
		mBuyView.setOnClickListener(this);
		mShareView.setOnClickListener(this);
		mRateView.setOnClickListener(this);
		mFaceBookView.setOnClickListener(this);
		mColorEmojiView.setOnClickListener(this);

		// Ad views are cached first, then the row backgrounds are set.
		initInflate();
		applyVersionTheme();
	}

	private void applyVersionTheme() {
		// Release builds get theme_drawer_select and all other builds the preview drawable.
		int resId = PublishUtils.isRelease(mContext) ? R.drawable.theme_drawer_select
				: R.drawable.theme_drawer_select_preview;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Only direct children that are LinearLayouts get the background; other child types
			// keep their own.
			if(view != null && view instanceof LinearLayout){
				view.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * Finds the row by comparing the clicked view with each cached row in turn; the buy row has no
	 * branch of its own, so a tap there only reaches the tracking step at the end.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(mSettingView)) {
			Intent intent = new Intent(mContext, SettingsActivity.class);
			AppLinkUtils.launchActivityFromToolBar(mContext, intent);
		} else if (v.equals(mFontsView)) {
			SettingsFragment.switchFontsettingNew(mContext);
		} else if (v.equals(mColorView)) {
			SettingsFragment.switchColorThemeSettingNew(mContext);
		} else if (v.equals(mWallPaperView)) {
			SettingsFragment.switchWallpaperSettingNew(mContext);
		} else if (v.equals(mShareView)) {
			Intent intent = AppLinkUtils.assembleShareIntent(mContext);
			AppLinkUtils.launchActivityFromToolBar(mContext, intent);
		} else if (v.equals(mRateView)) {
			AppStoreUtils.openMarketDetail(mContext, mContext.getPackageName());
		} else if (v.equals(mFaceBookView)) {
			Intent intent = AppLinkUtils.assembleFacebookIntent(mContext);
			AppLinkUtils.launchActivityFromToolBar(mContext, intent);
		} else if (!v.equals(mBuyView) && v.equals(mColorEmojiView)){
			Intent intent = new Intent(mContext, EmojiPluginActivity.class);
			AppLinkUtils.launchActivityFromToolBar(mContext, intent);
			// Opening the plugin screen also hides the color-emoji red dot for this tip key.
			TipManager.getInstance(mContext).dismissTipView(TIP_COLOREMOJI_NAME);
		}

		// Only rows that are themselves TextViews are reported; a row that is a container skips
		// tracking.
		if (v instanceof TextView) {
			String name = null;
			try {
				// getText returns a CharSequence; if it is not a String the cast throws, the catch
				// leaves name null and no event is sent.
				name = (String) ((TextView) v).getText();
			} catch (Exception e) {
			}
			if (name != null) {
				EventTracker.reportEvent(mContext, EVENT_THEME_SLIDER_CLICK,
						KEY_THEME_SLIDER, name);
			}
		}
	}

	/**
	 * Looks up the logo and ad views; any may be null if its id is missing, and only the logo is
	 * checked before use.
	 */
	private void initInflate() {

		/*
		 * { #ADS ads related
		 */
		mDrawerLogo = (ImageView) findViewById(R.id.drawer_logo);
		if (mDrawerLogo != null) {
			mDrawerLogo.setVisibility(View.VISIBLE);
		}
		mAdsContentView = (ViewGroup) findViewById(R.id.ads_content);
		mAdsPoster = (ImageView) findViewById(R.id.keyboard_drawer_ads_poster);
		mAdsTagContainer = (ViewGroup) findViewById(R.id.keyboard_drawer_ads_tag_container);
		mAdsIcon = (ImageView) findViewById(R.id.keyboard_drawer_ads_icon);
		mAdsTitle = (TextView) findViewById(R.id.keyboard_drawer_ads_title);
		mAdsAction = (TextView) findViewById(R.id.keyboard_drawer_ads_action);
		mAdsDesc = (TextView) findViewById(R.id.keyboard_drawer_ads_desc);
		/*
		 * } #ADS
		 */
	}
}
