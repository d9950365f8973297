/*
 * Acts as the holder for an external search controller's search bar: once attached with a network
 * connection, it shows a full-screen popup under the bar with a list of trending keywords and four
 * suggested-app images. Both data sets load through the shared RemoteRequestManager in two stages:
 * a cached response is requested first, and onCacheResponse then starts a live request whose
 * result is shown if nothing was shown yet and is saved back to the cache. Trend data is fetched
 * per country and falls back to a fixed default file when the country file fails or returns
 * nothing. Typing hides the popup, and clearing the field shows it again. Detaching dismisses the
 * popup, releases the adapter and unregisters both listeners. onFinishInflate must run before
 * setSearchController or getSearchEditText, because both use the edit text it looks up.
 */
package com.lantavel.yahoosearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.android.ads.d;
import com.talmetec.umeng.EventTracker;
import com.android.volley.VolleyError;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
import com.lantavel.common.remotemodule.core.network.RemoteRawDecoder;
import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;
import com.yahoo.mobile.client.android.yahoosearchlibrary.R;
import com.yahoo.mobile.client.share.search.interfaces.ISearchController;
import com.yahoo.mobile.client.share.search.interfaces.ISearchViewHolder;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class YahooSearchView extends LinearLayout implements ISearchViewHolder,
		RemoteRequestManager.ResponseListener, View.OnClickListener, TextWatcher {
	/**
	 * Application context set in init; used for system services, the request manager singleton and
	 * toasts.
	 */
	private Context mContext;
	private EditText mContentText;
	private View mViewVoice;
	private View mViewClear;
	private ISearchController mISearchController;
	private ImageView mImgView, mClearImg;
	private PopupWindow mPopupWindow;
	private ListView mListView;
	/**
	 * Parsed trend keywords; null means not parsed yet, and analyticalJson only parses while it is
	 * null, so a detach has to reset it before new data is taken.
	 */
	private ArrayList<String> mSearchContent;
	/**
	 * Starts as the country URL and is switched to the default URL after a failed or empty
	 * response; trend responses for any other URL are dropped by onResponse.
	 */
	private String mSearchUrl, mCountryCode;
	private YahooSearchViewAdapter mYahooAdapter;
	private ImageView mSuggestImg1, mSuggestImg2, mSuggestImg3, mSuggestImg4;
	private View mSuggestContainer;
	/**
	 * Recreated on each showPopupWindow and filled only while empty, so the first decoded
	 * suggestion response is the one displayed.
	 */
	private ArrayList<SuggestInfo> mSuggestContent;
	private String mSuggestUrl;
	private String mAppId = null;
	/**
	 * One entry per suggestion image slot.
	 */
	private final static int YAHOOSEARCH_SUGGEST_MIN_NUM = 4;
	/**
	 * When false, the popup content is built and data is requested, but the popup only appears
	 * later through againPopupWindow.
	 */
	private boolean mShowOnAttach = true;

	/**
	 * Yahoo请求Url地址
	 */
	private static final String YAHOOSEARCH_URL = "http://s.keyboard-data.example/google_trends/google_trends_";
	/**
	 * Yahoo默认的地址
	 */
	private static final String YAHOOSEARCH_DEFUTA_URL = "http://s.keyboard-data.example/google_trends/google_trends_US.json";
	/**
	 * 当搜索内容大于15条吧时
	 */
	private static final int YAHOOSEARCH_RESTRICT_LENGTH = 15;

	public YahooSearchView(Context context) {
		super(context);
		init(context);
	}

	public YahooSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The popup is created empty here and gets its content in showPopupWindow, so isShowing checks
	 * are valid even before the first attach.
	 */
	private void init(Context context) {
		mContext = context.getApplicationContext();
		mPopupWindow = new PopupWindow();
		mShowOnAttach = true;
	}

	public void setShowOnAttach(boolean showOnAttach) {
		this.mShowOnAttach = showOnAttach;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if (mYahooAdapter != null) {
			mYahooAdapter.release();
			mYahooAdapter = null;
		}
		// Resetting lets the next attach parse trend data again instead of skipping it.
		mSearchContent = null;
		// Stops request callbacks from reaching this view while it is detached.
		RemoteRequestManager.getInstance(mContext).removeListener(this);
		mContentText.removeTextChangedListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on every attach so responses can reach this view once requests are posted.
		RemoteRequestManager.getInstance(mContext).addListener(this);
		// With no connection, no popup is built and no request is sent; inJudgeNetwork has already
		// shown the toast.
		if (inJudgeNetwork()) {
			showPopupWindow();
		}
	}

	public void setAppId(String appId) {
		this.mAppId = appId;
	}

	/**
	 * 判断网络
	 */
	private boolean inJudgeNetwork() {
		// Returns true at the first network reporting CONNECTED; otherwise, including when the
		// connectivity service is unavailable, it shows the connection toast and returns false.
		boolean b = false;
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			Toast.makeText(mContext,
					R.string.huiteng_yahoo_search_network_connection,
					Toast.LENGTH_SHORT).show();
			return b;
		}
		NetworkInfo[] info = manager.getAllNetworkInfo();
		if (info != null && info.length > 0) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					b = true;
					return b;
				}
			}
		}
		Toast.makeText(mContext,
				R.string.huiteng_yahoo_search_network_connection,
				Toast.LENGTH_SHORT).show();
		return b;
	}

	@Override
	protected void onFinishInflate() {
		// The country code has to be set before getURL, which appends it and ".json" to the base
		// URL; code "US" yields exactly the default URL.
		mCountryCode = KeyboardSearchUtil.getCountry(mContext);
		mSearchUrl = getURL();
		this.mContentText = (EditText) findViewById(R.id.clearable_edit);
		this.mViewVoice = findViewById(R.id.voice_search_clickable);
		this.mViewClear = findViewById(R.id.clear_button_clickable);

		mImgView = (ImageView) findViewById(R.id.search_img);
		mClearImg = (ImageView) findViewById(R.id.clear_view);
		mClearImg.setOnClickListener(new OnClickListener() {
			public final void onClick(View view) {
				mContentText.setText("");
				EventTracker
						.reportEvent(mContext, "yahoo_search_btn_click", "label", "clear");
			}
		});
		mImgView.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The query is submitted only once a controller has been set.
				if (YahooSearchView.this.mISearchController != null) {
					YahooSearchView.this.mISearchController
							.submitQueryString(mContentText.getText()
									.toString());
					EventTracker
							.reportEvent(mContext, "yahoo_search_btn_click", "label", "search");
					KeyboardSearchUtil.postYahooSearchEvent(YahooSearchView.this.mContext,
							mCountryCode, "btn_trends");
				}
			}
		});
	}

	public void setSearchController(ISearchController searchController) {
		this.mISearchController = searchController;
		// The same hint choice as onVoiceSearchAvailabilityChanged, based on whether the
		// controller offers voice search.
		int i = mISearchController
				.isVoiceSearchAvailable() ? R.string.yssdk_search_or_speak
				: R.string.yssdk_search;
		this.mContentText.setHint(getResources().getString(i));
	}

	public EditText getSearchEditText() {
		// Registers this view as the text watcher, so afterTextChanged only starts toggling the
		// popup after the holder asks for the field.
		mContentText.requestFocus();
		this.mContentText.addTextChangedListener(this);
		this.mContentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean done = true;
						// Only the IME search action is consumed; any other action returns false
						// so its default handling runs.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							mISearchController.submitQueryString(mContentText
									.getText().toString());
							KeyboardSearchUtil.postYahooSearchEvent(YahooSearchView.this.mContext,
									mCountryCode, "input_search");
							done = true;
						} else {
							done = false;
						}
						return done;
					}
				});
		return this.mContentText;
	}

	public View getVoiceSearchButton() {
		return this.mViewVoice;
	}

	public View getClearTextButton() {
		return this.mViewClear;
	}

	public int getSearchViewHeightOffset() {
		return getResources().getDimensionPixelOffset(
				R.dimen.yssdk_searchview_holder_height_offset);
	}

	public void onVoiceSearchAvailabilityChanged(
			boolean isVoiceSearchAvailable) {
		int i = isVoiceSearchAvailable ? R.string.yssdk_search_or_speak
				: R.string.yssdk_search;
		this.mContentText.setHint(getResources().getString(i));
	}

	public void onFocusChanged(EditText editText, boolean hasFocus) {
	}

	/************************************** PopupWindow ********************************************/

	public void againPopupWindow() {
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAsDropDown(this);
			// The watcher is removed while the field is emptied, so this clear does not re-enter
			// afterTextChanged.
			mContentText.removeTextChangedListener(this);
			mContentText.setText("");
			mContentText.addTextChangedListener(this);
		}
	}

	/**
	 * 判断是否存在显示yahoo搜索
	 * 
	 * @return true 显示yahoo false为隐藏yahoo
	 */
	public boolean trendsIsShow() {
		// True whenever trends are unparsed or number 15 or fewer; only above 15 does visibility
		// decide, e.g. 20 keywords with the popup dismissed gives false.
		if (mSearchContent == null
				|| mSearchContent.size() <= YAHOOSEARCH_RESTRICT_LENGTH) {
			return true;
		} else {
			return mPopupWindow.isShowing();
		}
	}

	private void showPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(
				R.layout.keyboard_yahoo_search_suggest_view, null);
		mListView = (ListView) contentView.findViewById(R.id.searchsuggest_list);

		mSuggestContainer = contentView
				.findViewById(R.id.yahoo_search_suggest_container);
		mSuggestImg1 = (ImageView) contentView.findViewById(R.id.suggest_app_img1);

		mSuggestImg2 = (ImageView) contentView.findViewById(R.id.suggest_app_img2);

		mSuggestImg3 = (ImageView) contentView.findViewById(R.id.suggest_app_img3);

		mSuggestImg4 = (ImageView) contentView.findViewById(R.id.suggest_app_img4);

		mSuggestContent = new ArrayList<SuggestInfo>();
		// Built from mAppId, so setAppId must come before attach; an empty URL skips suggestion
		// requests entirely.
		mSuggestUrl = RemoteUrlFactory.assembleGetAdsListUrl(mAppId);
		if (!TextUtils.isEmpty(mSuggestUrl)) {
			// Cancelling first keeps at most one pending request for this URL.
			RemoteRequestManager.getInstance(mContext).cancelRequest(mSuggestUrl);
			RemoteRequestManager.getInstance(mContext).requestCache(mSuggestUrl);
		}

		mYahooAdapter = new YahooSearchViewAdapter(mContext);
		mYahooAdapter.setYahooSearchListener(new YahooSearchViewAdapter.YahooSearchListener() {
			public void cleckSearchButton(String keyWord) {
				mISearchController.submitQueryString(keyWord);
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				KeyboardSearchUtil.postYahooSearchEvent(YahooSearchView.this.mContext, mCountryCode,
						"keyboard_trends");
			}
		});

		mListView.setAdapter(mYahooAdapter);
		// Full-screen size; INPUT_METHOD_NEEDED keeps the keyboard usable while the popup is up.
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setContentView(contentView);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setAnimationStyle(R.style.keyboard_yahoo_search_pupopwindow_animation);
		if (mShowOnAttach) {
			mPopupWindow.showAsDropDown(this);
		}
		// Trend data also starts from the cache; onCacheResponse then triggers the live request.
		postGetSearchDataCache();
	}

	private void postGetSearchData() {
		// Any pending request for the current trend URL is cancelled before the live request is
		// issued.
		RemoteRequestManager.getInstance(mContext).cancelRequest(mSearchUrl);
		RemoteRequestManager.getInstance(mContext).request(mSearchUrl, true, true);
	}

	private void postGetSearchDataCache() {
		RemoteRequestManager.getInstance(mContext).cancelRequest(mSearchUrl);
		RemoteRequestManager.getInstance(mContext).requestCache(mSearchUrl);
	}

	@Override
	public void onResponse(String url, Object response) {
		// An empty country response switches to the default URL and retries; an empty default
		// response stops there, so the fallback cannot loop.
		if (url != null) {
			if (url.startsWith(YAHOOSEARCH_URL)) {
				if (url.equals(mSearchUrl)) {
					if (response == null) {
						if (!url.equals(YAHOOSEARCH_DEFUTA_URL)) {
							mSearchUrl = YAHOOSEARCH_DEFUTA_URL;
							postGetSearchData();
						}
					} else {
						JSONObject json = (JSONObject) response;
						analyticalJson(json);
						// Saved under the country URL from getURL even when the data came from the
						// default URL, so the next cache lookup for that country finds it.
						RemoteRequestManager.getInstance(mContext).saveCache(getURL(), json);
					}
				}
			} else if (url.equals(mSuggestUrl)) {
				if (response != null) {
					setSuggestContent((JSONObject) response);
					RemoteRequestManager.getInstance(mContext).saveCache(
							url, (JSONObject) response);
				}
			}
		}

	}

	private void setSuggestContent(JSONObject jobj) {
		// A live response arriving after a cached one is not shown again, though onResponse still
		// caches it.
		if (mSuggestContent.isEmpty()) {
			RemoteRawDecoder.decodeRemoteListRaw(mSuggestContent, jobj);
			setSuggestImgDrawable();
		}
	}

	private void setSuggestImgDrawable() {
		// Unless d.b(mContext) holds, the first entry whose pluginKey satisfies d.a is removed
		// before display.
		if (!d.b(mContext)) {
			SuggestInfo adsInfo = null;
			for (SuggestInfo info : mSuggestContent) {
				if (d.a(info.pluginKey)) {
					adsInfo = info;
					break;
				}
			}
			if (adsInfo != null) {
				mSuggestContent.remove(adsInfo);
			}
		}
		// With fewer than four entries the images stay unset and the container keeps its
		// visibility; shuffling picks a random four, and onClick reads indexes 0 to 3 of this same
		// list, so each image opens the entry it shows.
		if (mSuggestContent.size() >= YAHOOSEARCH_SUGGEST_MIN_NUM) {
			Collections.shuffle(mSuggestContent);
			AppLifecycleTracker.displayImage(
					mSuggestContent.get(0).imageUrl, mSuggestImg1, null, null);
			AppLifecycleTracker.displayImage(
					mSuggestContent.get(1).imageUrl, mSuggestImg2, null, null);
			AppLifecycleTracker.displayImage(
					mSuggestContent.get(2).imageUrl, mSuggestImg3, null, null);
			AppLifecycleTracker.displayImage(
					mSuggestContent.get(3).imageUrl, mSuggestImg4, null, null);

			mSuggestImg1.setOnClickListener(this);
			mSuggestImg2.setOnClickListener(this);
			mSuggestImg3.setOnClickListener(this);
			mSuggestImg4.setOnClickListener(this);
			if (mSuggestContainer != null) {
				mSuggestContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCacheResponse(String url, Object response) {
		if (url != null) {
			// Any trend-prefixed cache reply starts a live request for mSearchUrl; cached JSON for
			// the current URL is shown first when present.
			if (url.startsWith(YAHOOSEARCH_URL)) {
				if (url.equals(mSearchUrl)) {
					JSONObject json = (JSONObject) response;
					if (json != null) {
						analyticalJson(json);
					}
					postGetSearchData();
				} else {
					postGetSearchData();
				}
			}
			// Suggestions follow the same cache-then-network pattern.
			if (url.equals(mSuggestUrl)) {
				JSONObject json = (JSONObject) response;
				if (json != null) {
					setSuggestContent(json);
				}
				RemoteRequestManager.getInstance(mContext).cancelRequest(mSuggestUrl);
				RemoteRequestManager.getInstance(mContext).request(mSuggestUrl, true,
						true);
			}
		}
	}

	@Override
	public void onErrorResponse(String url, VolleyError volleyerror) {
		if (url != null) {
			if (url.startsWith(YAHOOSEARCH_URL)) {
				// The default file has no further fallback, so its failure closes the popup; any
				// other trend URL, e.g. a country file that fails, switches to the default URL and
				// retries.
				if (url.equals(YAHOOSEARCH_DEFUTA_URL)) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				} else {
					mSearchUrl = YAHOOSEARCH_DEFUTA_URL;
					postGetSearchData();
				}
			}
			if (url.equals(mSuggestUrl)) {
				// The container is hidden only if fewer than four suggestions were loaded, so a
				// set already shown from the cache stays visible.
				if (mSuggestContent == null
						|| mSuggestContent.size() < YAHOOSEARCH_SUGGEST_MIN_NUM) {
					if (mSuggestContainer != null) {
						mSuggestContainer.setVisibility(View.GONE);
					}
				}
				Toast.makeText(mContext, "suggest error ", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private String getURL() {
		// For country code "FR" this yields the base URL followed by "FR.json".
		String cc = mCountryCode + ".json";
		return YAHOOSEARCH_URL + cc;
	}

	private void analyticalJson(JSONObject obj) {
		try {
			// More than 15 keywords fills the adapter; 15 or fewer dismisses the popup but keeps
			// the list, so later responses are not parsed again.
			if (mSearchContent == null) {
				mSearchContent = KeyboardSearchUtil.getSearchContent(obj);
				if (mSearchContent.size() > YAHOOSEARCH_RESTRICT_LENGTH) {
					mYahooAdapter.setSearchData(mSearchContent);
				} else {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
					}
				}
			}
		} catch (Exception e) {
			// A parse failure closes the popup; if getSearchContent threw, mSearchContent stays
			// null, so a later response can still be parsed.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		// Maps the clicked image id to its index in the shuffled suggestion list and passes that
		// entry's pluginKey together with this app's package name.
		int id = v.getId();
		String pkgName = mContext.getPackageName();
		if (id == R.id.suggest_app_img1) {
			String data = mSuggestContent.get(0).pluginKey;
			KeyboardSearchUtil.doSuggestAppAction(mContext, data, pkgName);
		} else if (id == R.id.suggest_app_img2) {
			String data = mSuggestContent.get(1).pluginKey;
			KeyboardSearchUtil.doSuggestAppAction(mContext, data, pkgName);
		} else if (id == R.id.suggest_app_img3) {
			String data = mSuggestContent.get(2).pluginKey;
			KeyboardSearchUtil.doSuggestAppAction(mContext, data, pkgName);
		} else if (id == R.id.suggest_app_img4) {
			String data = mSuggestContent.get(3).pluginKey;
			KeyboardSearchUtil.doSuggestAppAction(mContext, data, pkgName);
		}
	}

	/********************************************** TextWatcher ****************************************/

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Non-empty text hides the popup; empty text shows it again through againPopupWindow.
		if (!TextUtils.isEmpty(s)) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		} else {
			if (!mPopupWindow.isShowing()) {
				againPopupWindow();
			}
		}
	}
}
