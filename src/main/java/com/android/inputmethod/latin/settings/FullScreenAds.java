/*
 * Loads and shows a full-screen interstitial ad, gated by remote config parameters read through
 * Analytics and by AppRecommendHelper.shouldHideAds. checkAndLoadAds or loadFullscreenAds must run
 * first; the ad listener sets mLoadFinish once an ad arrives, and only after that can
 * checkAndShowAds display it. A closed ad is forwarded to an optional OnAdClosedListener, and an
 * opened ad logs an event tagged with the constructor's where string. Static helpers read a
 * preference flag, the device language, and whether the install is still inside a no-full-ads
 * period.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.latin.LatinApplication;
import com.talmetec.umeng.Analytics;
import com.talmetec.umeng.ClickEvents;
import com.promo.ads.helper.AdListenerAdapter;
import com.adsdk.android.ads.AppRecommendHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lantavel.barley.common.AdConstants;

import java.util.HashMap;
import java.util.Locale;

public class FullScreenAds
{

	private static final String TAG = FullScreenAds.class.getSimpleName();
	/**
	 * Set by the ad listener: true after a successful load, false after a failed one; showing the
	 * ad does not reset it.
	 */
	private boolean           mLoadFinish = false;
	private InterstitialAd    mInterstitial = null;
	private OnAdClosedListener mAdsCloseListener = null;
	/**
	 * Label sent with the opened-ad analytics event; when null, no event is logged.
	 */
	private String            mWhere;
	public interface OnAdClosedListener {
		public void onAdClosed();
	}

	public FullScreenAds(String where) {
		mWhere = where;
	}

	public FullScreenAds() {
		this(null);
	}

	public static boolean getSecondPart(Context context) {
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as false.
		boolean result = sp.getBoolean("pref_key_second_part", false);
		return result;
	}

	public void checkAndLoadAds(Context context) {
		ClickEvents.reportSettingsOpen(context, "" + Analytics.getNewUseDays(context));

		String param = Analytics.getConfigParam(context, "publish-fullscreen-force-v2");
		// Loading is forced only when the parameter equals "true", ignoring case; null or empty
		// counts as false.
		boolean flag = !TextUtils.isEmpty(param) && param.equalsIgnoreCase("true");

		if(!AppRecommendHelper.shouldHideAds(context) && flag == true)
			loadFullscreenAds(context);
	}

	/**
	 * @return true if the interstitial was shown
	 */
	public boolean checkAndShowAds(Context context) {
		boolean showingAd = true;
		// All four checks must pass; mLoadFinish and isLoaded together keep show from being called
		// before the listener has seen a load.
		if (!AppRecommendHelper.shouldHideAds(context) && mInterstitial != null && mLoadFinish && mInterstitial.isLoaded()) {
			ClickEvents.reportFullAdsDetail(
					context, "" + Analytics.getNewUseDays(context), "exit");
			mInterstitial.show();
		} else {
			showingAd = false;
		}
		return showingAd;
	}

	public void loadFullscreenAds(Context context) {
		// A parameter equal to "false" in any case turns loading off entirely.
		if(Analytics.getConfigParam(context, "publish-allow-fullscreen_new")
				.equalsIgnoreCase("false")) {
			return;
		}
		// The ad object and its listener are built once; later calls only request a new ad on the
		// same object.
		if (mInterstitial == null) {
			final Context appContext = context.getApplicationContext();
			mInterstitial = new InterstitialAd(appContext);
			String tempAdsId = Analytics.getConfigParam(context, "publish-adsid-fullscreen_new");
			// A non-empty config id is used; otherwise the built-in AdConstants id applies.
			if(tempAdsId != null && tempAdsId.length() > 0){
				mInterstitial.setAdUnitId(tempAdsId);
			}
			else
				mInterstitial.setAdUnitId(AdConstants.FULLSCREEN_AD_UNIT_ID);

			mInterstitial.setAdListener(new AdListenerAdapter(appContext) {
				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					mLoadFinish = true;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.d(TAG, "onAdFailedToLoad errorCode="+ errorCode);
					mLoadFinish = false;
				}

				public void onAdClosed() {
					// The listener field is read when the close event fires, so a listener set
					// after loading still receives it.
					if (mAdsCloseListener != null)
						mAdsCloseListener.onAdClosed();
				}

				public void onAdOpened() {
					super.onAdOpened();
					if (mWhere != null) {
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("type", "admob_fullscreen");
						map.put("where", mWhere);
						Analytics.onEvent(LatinApplication.getAppContext(), "fetch_stats", map);
					}
				}
			});

		}
		mInterstitial.loadAd(new AdRequest.Builder().build());
	}

	public InterstitialAd getInterstitial() {
		return mInterstitial;
	}

	public boolean getLoadFinish() {
		return mLoadFinish;
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
		mAdsCloseListener = listener;
	}

	//判断是未到到特定的日期
	public static boolean isInNoFullAds(Context context) {
		boolean ret = false;
		// Language "zh" or "cn" always counts as inside the no-ads period, skipping the day check.
		if(getLanguage(context).equalsIgnoreCase("cn") || getLanguage(context).equalsIgnoreCase("zh")){
			ret = true;
		}else{
			final int DEFAULT = 2;
			String strDay = Analytics.getConfigParam(context, "nofullads_days_new");
			int targetday;
			if(strDay.length() > 0) {
				try {
					targetday = Integer.parseInt(strDay);
					// Values at or below 2 are raised to 2, so the period is at least two days:
					// "1" becomes 2, "5" stays 5, and an unparsable string also gives 2.
					if (DEFAULT >= targetday)
						targetday = DEFAULT;
				} catch (Exception e) {
					targetday = DEFAULT;
				}
			}
			else
				targetday = DEFAULT;

			// True while the install-day count is below the target, e.g. a count of 1 against a
			// target of 2.
			if (Analytics.getDaysSinceInstall(context) < targetday)	{
				ret = true;
			}
		}
		return ret;
	}

	//获取语言信息
	public static String getLanguage(Context context) {
		String country = "";
		// Reads the language code of the current resource configuration locale, such as "en", and
		// logs it at error level.
		Locale locale = context.getResources().getConfiguration().locale;
		country = locale.getLanguage();
		Log.e(TAG, country);
		return country;
	}
}
