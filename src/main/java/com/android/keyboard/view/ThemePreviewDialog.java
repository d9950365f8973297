/*
 * A top-anchored dialog with a transparent background that holds a text field and buttons to
 * share, open more themes, get an emoji plugin or rate the app. Each button opens an intent or
 * store page, dismisses the dialog and records an analytics event. Showing raises the soft
 * keyboard, may show banner and fullscreen ads, and via onShow posts message 100 so the rate area
 * shakes 500 ms later. Dismissing hides the keyboard, resets the field, cancels the shake and
 * notifies the callback; cleanup releases views, ads and listeners.
 */
package com.android.keyboard.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.keyboard.resources.ResourceIds;
import com.fullscreen.ad.FullscreenAd;
import com.admob.module.AdmobFullscreenAd;
import com.ads.activity.AdsActivity;
import com.talmetec.umeng.Analytics;
import com.adsdk.android.ads.AdBannerHolder;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.AppStoreUtils;

import java.util.HashMap;

public class ThemePreviewDialog extends Dialog implements Animator.AnimatorListener,
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
		View.OnClickListener {

	private Context appContext;
	private ViewGroup contentContainer;
	private PreviewDialogEdit tryThemeEdit;
	private Button shareButton;
	private Button moreButton;
	private ImageView emojiButton;
	private View rateContainer;

	private TextView rateTextView;
	
	/**
	 * Created in init, started by the handler and cancelled in onDismiss.
	 */
	private ObjectAnimator shakeAnimator = null;

	/**
	 * Main-looper handler whose only handled message, 100, starts the shake; cleanup sets it to
	 * null, which onShow and onDismiss check.
	 */
	private Handler handler = null;

	private String emojiPluginPkg;

	/**
	 * When null, the rate action opens the store page for this app's own package.
	 */
	private String ratePkg = null;
	private String ownPkg = null;

	private String shareChoose;
	private String shareTitle;
	private String shareText;
	private String facebookPkg;
	private String facebookId;
	private String facebookEmojiPage;
	
	private AdBannerHolder bannerAd;
	private FullscreenAd fullscreenAd;
	
	private String moreThemeLink;

	public interface DismissCallback {
		void onDismissed();
	}

	/**
	 * Invoked from onDismiss when non-null and cleared by cleanup.
	 */
	private DismissCallback dismissCallback;

	public ThemePreviewDialog(Context context, boolean colorEmoji) {
		super(context, ResourceIds.style.PreviewDialogStyle);
		init(context.getApplicationContext(), colorEmoji);
	}

	/**
	 * After this runs the handler is null, so onShow schedules no shake, and the dialog's own show
	 * and dismiss listeners are removed.
	 */
	public void cleanup() {
		if (contentContainer != null) {
			contentContainer.removeAllViews();
		}
		if (fullscreenAd != null) {
			fullscreenAd.destroy();
			fullscreenAd = null;
		}
		
		if (bannerAd != null) {
			bannerAd.destroy();
		}

		shakeAnimator.removeAllListeners();
		setOnDismissListener(null);
		setOnShowListener(null);
		dismissCallback = null;
		handler = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		if(window!=null){
			WindowManager.LayoutParams lp = window.getAttributes();
			if (lp != null) {

				// Full width at the top of the screen; setAttributes applies the changed params to
				// the window.
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.gravity = Gravity.TOP;

				window.setAttributes((android.view.WindowManager.LayoutParams) lp);
			}
			//Transparent background
			window.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
		}
	}

	private void init(Context context, boolean colorEmoji) {
		appContext = context.getApplicationContext();
		Resources res = context.getResources();

		
		shareChoose = res.getString(ResourceIds.string.tpd_share_choose);
		shareTitle = res.getString(ResourceIds.string.tpd_share_title);
		shareText = res.getString(ResourceIds.string.tpd_share_text);
		facebookPkg = res.getString(ResourceIds.string.tpd_facebook_pkg);
		facebookId = res.getString(ResourceIds.string.tpd_facebook_id);
		facebookEmojiPage = res.getString(ResourceIds.string.tpd_facebook_emoji_keyboard_page);
		moreThemeLink = res.getString(ResourceIds.string.tpd_more_theme_link);

		ownPkg = appContext.getPackageName();
		ratePkg = null;

		String shareLink;
		// colorEmoji selects both the share link and the emoji plugin store target.
		if (colorEmoji) {
			shareLink = res.getString(ResourceIds.string.tpd_share_link);
			// The string carries a referrer query after the package name; onClick passes it
			// through AppStoreUtils.parsePackageName for the installed check and gives the full
			// string to openAppStore.
			emojiPluginPkg = "com.emojiplugin.coloremoji.twemoji&referrer=utm_source%3Dkitkat_themepreview_twemoji";
		} else {
			shareLink = res.getString(ResourceIds.string.tpd_share_link_preview);
			emojiPluginPkg = "com.lantavel.emojiplugin.twemoji&referrer=utm_source%3Dwhiteblue_themepreview_twemoji";
		}
		shareText += " " + shareLink;

		// A non-empty remote config value replaces the emoji target chosen above.
		String pkg = Analytics.getConfigParam(context, "theme_preview_emoji_pkg");
		if (!TextUtils.isEmpty(pkg)) {
			emojiPluginPkg = pkg;
		}

		// setContentView must come before the findViewById calls below so they resolve inside this
		// layout.
		contentContainer = (ViewGroup) LayoutInflater.from(appContext).inflate(ResourceIds.layout.tpd_content,
				null);
		setContentView(contentContainer);

		float rateAnimRange = res.getDimensionPixelSize(ResourceIds.dimen.tpd_rate_anim_range);

		rateContainer = findViewById(ResourceIds.id.tpd_rate_container);
		// CycleInterpolator(4) maps progress onto four sine cycles, so over 600 ms rateContainer
		// swings between -rateAnimRange and +rateAnimRange, one cycle per 150 ms.
		shakeAnimator = ObjectAnimator.ofFloat(rateContainer, "translationX",
				0f, rateAnimRange);
		shakeAnimator.setInterpolator(new CycleInterpolator(4));
		shakeAnimator.setDuration(600);
		shakeAnimator.addListener(this);

		// rateContainer and rateTextView both fall into the final else of onClick, the rate
		// action.
		rateContainer.setOnClickListener(this);

		rateTextView = (TextView) findViewById(ResourceIds.id.tpd_tv_rate);
		tryThemeEdit = (PreviewDialogEdit) findViewById(ResourceIds.id.tpd_try_theme_edit);
		shareButton = (Button) findViewById(ResourceIds.id.tpd_btn_share);
		moreButton = (Button) findViewById(ResourceIds.id.tpd_btn_more);
		
		emojiButton = (ImageView) findViewById(ResourceIds.id.tpd_btn_emoji);

		rateTextView.setOnClickListener(this);

		shareButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		emojiButton.setOnClickListener(this);

		setOnDismissListener(this);
		setOnShowListener(this);

		setupHandler();
	}

	private void setupHandler() {
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				boolean handled = true;
				switch (msg.what) {
				// 100 must match the id posted in onShow and removed in onDismiss.
				case 100:
					shakeAnimator.start();
					break;
				default:
					handled = false;
				}
				return handled;
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Views are matched in order; any clicked view other than the three buttons runs the rate
		// branch. Every branch dismisses before logging.
		if (v.equals(shareButton)) {
			Intent intent = buildFacebookIntent(appContext);
			launchIntent(appContext, intent);
			dismiss();
			logButtonClick("share");
		} else if (v.equals(moreButton)){
			AppStoreUtils.openUrl(appContext, moreThemeLink);
			dismiss();
			logButtonClick("more_theme");
		} else if (v.equals(emojiButton)) {
			// If the plugin is installed, an activity of this app is started by explicit component
			// name; otherwise the plugin's store page opens with the own package and a source
			// label.
			if (AppStoreUtils.isAppInstalled(appContext, AppStoreUtils.parsePackageName(emojiPluginPkg))) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(ownPkg, "com.android.inputmethod.latin.settings.moreapp.EmojiPluginActivity"));
				launchIntent(appContext, intent);
			} else {
				AppStoreUtils.openAppStore(appContext, emojiPluginPkg, ownPkg, "themepreview");
			}
			dismiss();
			logButtonClick("emoji");
		} else {
			if (ratePkg != null) {
				AppStoreUtils.openAppStore(appContext, ratePkg, null, null);
			} else {
				AppStoreUtils.openAppStore(appContext, ownPkg, null, null);
			}
			dismiss();
			logButtonClick("rate");
		}
	}

	@Override
	public void show() {
		// super.show comes first so the window exists for getWindow; setDialog lets the Back key
		// in the field reach onBackPressed.
		super.show();

		tryThemeEdit.setDialog(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentContainer, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		if (!AppMetaDataUtils.isAdFree(getContext())) {
			//show ads
			setupBannerAd();

			// Built on the first show and reused afterwards; if createFullscreenAd returns null,
			// no fullscreen ad is shown.
			if (fullscreenAd == null) {
				fullscreenAd = createFullscreenAd(getContext()
						.getApplicationContext());
			}
			if (fullscreenAd != null) {
				fullscreenAd.show(getContext().getApplicationContext());
			}
		}
	}

	/**
	 * Reached from PreviewDialogEdit's Back handling as well as the normal Back path; hides the
	 * keyboard before the dialog closes.
	 */
	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tryThemeEdit.getWindowToken(), 0);
		super.onBackPressed();
	}

	/**
	 * Clears the field and detaches the dialog from it, then cancels the shake and removes any
	 * pending message 100 so a shake scheduled in onShow cannot start after dismissal.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tryThemeEdit.getWindowToken(), 0);
		tryThemeEdit.clearFocus();
		tryThemeEdit.setText(null);
		tryThemeEdit.setDialog(null);

		if (dismissCallback != null) {
			dismissCallback.onDismissed();
		}

		shakeAnimator.cancel();
		if (handler != null) {
			handler.removeMessages(100);
		}

		if (fullscreenAd != null) {
			fullscreenAd.onDialogDismissed(appContext.getApplicationContext());
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Schedules the shake 500 ms after the dialog appears.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(100, 500);
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Returns the rate area to its resting place once the swing ends.
		rateContainer.setTranslationX(0f);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	private Intent buildFacebookIntent(Context context) {
		Intent testIntent;
		String pkg = facebookPkg;
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			testIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"	+ facebookId));
			
		} catch (Exception e) {
			e.printStackTrace();
			testIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookEmojiPage));
		}
		return testIntent;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because callers pass the application context, which is not
	 * an Activity. A failed start, such as no matching activity, is only logged, so the caller
	 * still dismisses.
	 */
	private void launchIntent(Context c, Intent i) {
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			c.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendStats(Context context, String pkg, String where) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pkg", pkg);
		map.put("where", where);
		Analytics.onEvent(context, "theme_preview_stats", map);
	}

	private void logButtonClick(String label) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("label", label);
		Analytics.onEvent(appContext, "theme_preview_btn_click", map);
	}

	
	//ads stuff
	private static final String PARAM_FULLSCREEN_ENABLE = "fb_fullscreen_preview_enable";
	private static final String PARAM_FULLSCREEN_TYPE = "fb_fullscreen_preview_type";
	private static final String PARAM_FULLSCREEN_INTERVAL = "fb_fullscreen_preview_interval";

	/**
	 * Enabled unless the enable param reads false in any letter case; an empty type or "admob"
	 * builds that ad, and any other type leaves the result null. A non-empty interval param counts
	 * minutes and is converted to milliseconds: 10 becomes 600000.
	 */
	public static FullscreenAd createFullscreenAd(Context context) {
		FullscreenAd fullscreenAd = null;

		String enable = Analytics.getConfigParam(context,
				PARAM_FULLSCREEN_ENABLE);
		String type = Analytics.getConfigParam(context, PARAM_FULLSCREEN_TYPE);

		if (TextUtils.isEmpty(enable) || !enable.equalsIgnoreCase("false")) {
			if (TextUtils.isEmpty(type) || type.equalsIgnoreCase("admob")) {
				String admobRefConst = "PREVIEW_FULLNATIVE_AM_ADSID";
				String adsId = AppMetaDataUtils.getMetaDataString(context,
						admobRefConst, "");
				String prefKey = "_preview";
				int gap = 18000000;
				fullscreenAd = new AdmobFullscreenAd(context, prefKey, adsId,
						gap);
			}

			String interval = Analytics.getConfigParam(context,
					PARAM_FULLSCREEN_INTERVAL);
			if (!TextUtils.isEmpty(interval)) {
				int intervalInMin = parseInterval(interval);
				if (fullscreenAd != null) {
					fullscreenAd.getConfig().setInterval(
							intervalInMin * 60000);
				}
			}
		}

		return fullscreenAd;
	}
	
	/**
	 * Runs on every show: the holder is created once, only if mainLayoutMain is a ViewGroup, and
	 * each call then makes its container visible, attaches it and refreshes it.
	 */
	protected void setupBannerAd() {
		View v = findViewById(ResourceIds.id.mainLayoutMain);
		
		if (v != null && v instanceof ViewGroup) {
			if (bannerAd == null) {
				String adsRefConst = "BANNER_NATIVE_AM_ADSID";
				String adsId = AppMetaDataUtils.getMetaDataString(getContext(),
						adsRefConst, "");
				bannerAd = new AdBannerHolder((ViewGroup) v, "preview",
						AdsActivity.checkBuy(appContext), false);
				bannerAd.setAdsId(adsId);
			}
		}

		if (bannerAd != null) {
			bannerAd.setContainerVisible(true);
			bannerAd.attach(getContext().getApplicationContext(),
					(ViewGroup) v);
			bannerAd.refresh();
		}
	}
	
	/**
	 * Text that does not parse falls back to 5: "abc" gives 5, "15" gives 15.
	 */
	public static int parseInterval(String interval) {
		int result = 5;
		try {
			result = Integer.parseInt(interval);
		} catch (Exception e) {
		}
		return result;
	}
}
