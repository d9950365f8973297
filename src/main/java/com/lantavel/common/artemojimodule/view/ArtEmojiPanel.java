/*
 * Pages through art-emoji sets and promotional posters for an input method in a CoolViewPager with
 * a title indicator, committing tapped emoji to the current input connection. Emoji sets arrive
 * from EmojiManager on a main-looper Handler, and poster lists arrive through RemoteRequestManager
 * callbacks: a cached response inserts posters and then triggers a live request, whose response
 * inserts posters again and is saved as the new cache. All of these paths edit the items list that
 * backs the pager adapter; sets whose package name starts with "." are also kept in pinnedItems,
 * which survive detach and are re-added by attach. setAppId must run before responses can be
 * matched, attach starts loading, detach saves recents and releases unpinned sets, and destroy
 * releases everything.
 */
package com.lantavel.common.artemojimodule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.lantavel.common.artemojimodule.R;
import com.lantavel.common.artemojimodule.data.EmojiEntry;
import com.lantavel.common.artemojimodule.data.EmojiFileStore;
import com.lantavel.common.artemojimodule.data.EmojiManager;
import com.lantavel.common.artemojimodule.data.EmojiPageItem;
import com.lantavel.common.artemojimodule.data.LocalEmojiSet;
import com.lantavel.common.artemojimodule.utils.StatsUtils;
import com.lantavel.common.artemojimodule.util.DebugLog;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.lantavel.common.remotemodule.core.network.RemoteRawDecoder;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.lantavel.common.uimodule.coolviewpager.CoolPagerAdapter;
import com.lantavel.common.uimodule.coolviewpager.CoolTitlePageIndicator;
import com.lantavel.common.uimodule.coolviewpager.CoolViewPager;
import com.lantavel.common.util.AppStoreUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArtEmojiPanel extends RelativeLayout implements 
		View.OnClickListener, ArtEmojiPage.PageListener, RemoteRequestManager.ResponseListener {

	public interface PanelListener {
		public void requestClose();
		public void onArtEmojiClick(String emojiStr);
		public void requestCloseContainer();
	}

	private static final String TAG = ArtEmojiPanel.class.getSimpleName();

	private Context context = null;
	private InputMethodService inputService = null;
	private LayoutInflater inflater = null;
	/**
	 * Ordered pages backing the pager; index 0 is treated as the recent-use set by onEmojiClick
	 * and saveRecent, and response posters go to index 2 and the end.
	 */
	private ArrayList<EmojiPageItem> items = null;
	private ArrayList<EmojiPageItem> pinnedItems = null;

	private Drawable backgroundDrawable = null;
	private Drawable loadingDrawable = null;
	private Drawable failedDrawable = null;

	private String appId = null;
	/**
	 * Built from the app id and used as the request tag; callbacks with any other tag, or while it
	 * is null, are ignored.
	 */
	private String requestKey = null;
	/**
	 * Scratch list refilled on each decode and cleared again afterwards.
	 */
	private ArrayList<SuggestInfo> responseList = null;

	private PagerAdapter pagerAdapter = null;
	private CoolViewPager pager = null;
	private CoolTitlePageIndicator indicator = null;
	private ImageView closeButton = null;

	private PanelListener listener = null;

	private Handler handler = null;

	public ArtEmojiPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ArtEmojiPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		this.context = context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<EmojiPageItem>();
		this.pinnedItems = new ArrayList<EmojiPageItem>();
		this.responseList = new ArrayList<SuggestInfo>();
		initHandler();
	}

	private void initHandler() {
		// The callback runs on the main looper, so page insertions and pager changes happen on the
		// UI thread; a thrown exception is printed and the message reported unhandled.
		handler = new Handler(context.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 10001:
						addItem((LocalEmojiSet) msg.obj);
						return true;
					case 10002:
						// Page 1 is selected only when it exists; the cache request that follows
						// starts the poster chain.
						if (items.size() > 1) {
							pager.setCurrentItem(1, false);
						}
						requestCachedArtEmoji();
						return true;
					case 10000:
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		// 注册处理序列的回调
		EmojiManager.getInstance(context).setHandler(handler);
	}

	private void addItem(LocalEmojiSet set) {
		addItemWithPoster(set, null);
	}

	/**
	 * Does nothing before inflation, since the pager adapter is created in onFinishInflate. A set
	 * whose package name is already shown updates the existing item in place and the incoming set
	 * is released; otherwise it becomes a new page. A post becomes a page only when no item has
	 * its plugin key, and is ignored when a set is also passed.
	 */
	private void addItemWithPoster(LocalEmojiSet set, SuggestInfo post) {
		if (pager == null) {
			return;
		}
		if (set != null) {
			EmojiPageItem oldItem = findItem(set.packageName);
			if (oldItem != null) {
				// 如果已存在，需要更新
				oldItem.emojiSet.update(set);
				set.release();
			} else {
				// 不存在，需要新增
				EmojiPageItem newItem = new EmojiPageItem(set, null);
				// Pinned items go into both lists, so they are paged like any other item until
				// detach clears items.
				if (set.packageName.startsWith(".")) {
					pinnedItems.add(newItem);
				}
				items.add(newItem);
				pagerAdapter.notifyDataSetChanged();
			}
		} else {
			if (post != null) {
				if (findItem(post.pluginKey) == null) {
					// 不存在时新增
					EmojiPageItem newItem = new EmojiPageItem(null, post);
					items.add(newItem);
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void setInputService(InputMethodService service) {
		inputService = service;
	}

	public void setListener(PanelListener l) {
		listener = l;
	}

	/**
	 * Background, loading and failed drawables are handed to each page at bind time; the close
	 * images apply only once the button has been inflated.
	 */
	public void setDrawables(Drawable close, Drawable closeBg, 
			Drawable background, Drawable loading, Drawable failed) {
		backgroundDrawable = background;
		loadingDrawable = loading;
		failedDrawable = failed;
		if (closeButton != null) {
			closeButton.setImageDrawable(close);
			closeButton.setBackgroundDrawable(closeBg);
		}
	}

	public void setAppId(String appId) {
		this.appId = appId;
		this.requestKey = RemoteUrlFactory.assembleGetAdsListUrl(this.appId);
	}

	@Override
	protected void onFinishInflate(){
		pager = (CoolViewPager) findViewById(R.id.art_emoji_panel_pager);
		indicator = (CoolTitlePageIndicator) findViewById(R.id.art_emoji_panel_pager_indicator);
		closeButton = (ImageView) findViewById(R.id.art_emoji_panel_close);

		pagerAdapter = new PagerAdapter();
		pager.setAdapter(pagerAdapter);
		indicator.setViewPager(pager);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(closeButton)) {
			if (listener != null) {
				listener.requestClose();
			}
			StatsUtils.postArtEmojiBtnClickEvent(context, "btn_close");
		}
	}

	/**
	 * The page has already opened the store link; the panel only asks its host to close the
	 * container.
	 */
	@Override
	public void onPosterClick(SuggestInfo posterBean) {
		if (listener != null) {
			// 关闭容器面版
			listener.requestCloseContainer();
		}
	}

	@Override
	public void onEmojiClick(String emojiStr) {
		if (listener != null) {
			listener.onArtEmojiClick(emojiStr);
		}
		if (emojiStr != null && inputService != null) {
			InputConnection conn = inputService.getCurrentInputConnection();
			if (conn != null) {
				// A new cursor position of 1 places the cursor right after the inserted emoji.
				conn.commitText(emojiStr, 1);
			}
			// 更新最近使用
			if (pager.getCurrentItem() != 0) {
				// 只有第一页需要更新
				if (items.get(0).emojiSet != null && items.get(0).emojiSet.entries != null) {
					// 若处于最近使用中
					ArrayList<EmojiEntry> recentEntries = items.get(0).emojiSet.entries;
					// Earlier copies of the emoji are dropped, one entry at index 11 is removed
					// when 12 or more remain, and the new entry goes to the front. With 12 entries
					// not containing it: removing index 11 leaves 11, inserting gives 12 with the
					// emoji first.
					for (int i = 0; i < recentEntries.size(); i++) {
						if (emojiStr.equals(recentEntries.get(i).text)) {
							recentEntries.remove(i);
						}
					}
					if (recentEntries.size() >= 12) {
						// 若已有12个及以上，则去除第12个
						recentEntries.remove(11);
					}
					EmojiEntry recentEntry = new EmojiEntry();
					recentEntry.index = recentEntries.size();
					recentEntry.text = emojiStr;
					recentEntries.add(0, recentEntry);
					// 该逻辑内，只定位了第一个页面
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Re-adds pinned sets after detach emptied items, then registers for poster responses and
	 * resumes image loading. EmojiManager is initialized with 3 when no pages exist and with 2
	 * otherwise.
	 */
	public void attach() {
		// 添加固定项
		if (pinnedItems != null) {
			if (!pinnedItems.isEmpty()) {
				items.addAll(pinnedItems);
				pagerAdapter.notifyDataSetChanged();
				if (items.size() > 0) {
					pager.setCurrentItem(1);
				}
			}
		}
		RemoteRequestManager.getInstance(context).addListener(this);
		AppLifecycleTracker.resume();
		if (items != null) {
			// 判断是否已加载过图组
			if (items.isEmpty()) {
				EmojiManager.getInstance(context).initialize(3);
			} else {
				EmojiManager.getInstance(context).initialize(2);
			}
		}
	}

	/**
	 * Recents are saved and poster images evicted before items is cleared, since both read the
	 * current list. Cancelling the request and removing the listener keeps late responses from
	 * refilling it. Pinned sets are not released, so attach can show them again.
	 */
	public void detach() {
		saveRecent();
		RemoteRequestManager.getInstance(context).cancelRequest(requestKey);
		RemoteRequestManager.getInstance(context).removeListener(this);
		EmojiManager.getInstance(context).detach();
		evictCache();
		if (items != null && pinnedItems != null) {
			for (EmojiPageItem item : items) {
				if (item != null && !pinnedItems.contains(item) && item.emojiSet != null) {
					item.emojiSet.release();
				}
			}
			items.clear();
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike detach, releases pinned sets too and empties both lists, detaches the adapter from
	 * the pager before clearing its views, and drops drawables, the input service and the
	 * listener. Recents are not saved here.
	 */
	public void destroy() {
		RemoteRequestManager.getInstance(context).cancelRequest(requestKey);
		RemoteRequestManager.getInstance(context).removeListener(this);
		EmojiManager.getInstance(context).destroy();
		this.evictCache();
		if (items != null) {
			for (EmojiPageItem item : items) {
				if (item != null && item.emojiSet != null) {
					item.emojiSet.release();
				}
			}
			items.clear();
		}
		if (pinnedItems != null) {
			for (EmojiPageItem item : pinnedItems) {
				if (item != null && item.emojiSet != null) {
					item.emojiSet.release();
				}
			}
			pinnedItems.clear();
		}
		if (pagerAdapter != null) {
			pager.setAdapter(null);
			pagerAdapter.clearViews();
		}
		if (closeButton != null) {
			closeButton.setImageDrawable(null);
		}
		responseList = null;

		backgroundDrawable = null;
		loadingDrawable = null;
		failedDrawable = null;

		inputService = null;
		listener = null;
	}

	private void evictCache() {
		// Only poster images are removed, keyed by image URL; without a memory cache nothing
		// happens.
		MemoryCache cache = AppLifecycleTracker.getMemoryCache();
		if (items != null && cache != null) {
			for (EmojiPageItem item : items) {
				if (item != null && item.post != null) {
					cache.remove(item.post.imageUrl);
				}
			}
		}
	}

	/**
	 * Emoji sets are matched by package name and posts by plugin key; a null id matches nothing.
	 */
	private EmojiPageItem findItem(String id) {
		if (items == null || id == null) {
			return null;
		}
		for (EmojiPageItem item : items) {
			if (item == null) {
				continue;
			} else if (item.emojiSet != null) {
				// 如果是图组，比较包名
				if (id.equals(item.emojiSet.packageName)) {
					return item;
				}
			} else if (item.post != null) {
				// 如果是广告，则比较包名
				if (id.equals(item.post.pluginKey)) {
					return item;
				}
			}
		}
		return null;
	}

	//	-------------------- saveRecent --------------
	private void saveRecent() {
		// Writes page 0's entries to a file in the app's files directory named by EmojiManager;
		// skipped when page 0 is a poster, has no entries, or no name is given.
		String recentName = EmojiManager.getInstance(context).getRecentFileName();
		if (items != null && items.size() > 0) {
			EmojiPageItem item = items.get(0);
			if (item != null && item.emojiSet != null) {
				ArrayList<EmojiEntry> recent = item.emojiSet.entries;
				if (recent != null && recentName != null) {
					EmojiFileStore.save(
							context.getApplicationContext().getFilesDir() + "/" + recentName, 
							recent);
				}
			}
		}
	}

	//	------------------- request emojinew ----------------
	private void requestArtEmoji() {
		if (DebugLog.getEnabled()) {
			Log.d(TAG, "postGetArtEmoji: " + requestKey);
		}
		// Any request in flight under the same key is cancelled first, so only one is outstanding.
		RemoteRequestManager.getInstance(context).cancelRequest(requestKey);
		RemoteRequestManager.getInstance(context).request(requestKey, true, true);
	}

	private void requestCachedArtEmoji() {
		if (DebugLog.getEnabled()) {
			Log.d(TAG, "postGetArtEmojiCache: " + requestKey);
		}
		// Starts the poster chain: the cached result arrives in onCacheResponse, and
		// handleResponse then issues the live request.
		RemoteRequestManager.getInstance(context).cancelRequest(requestKey);
		RemoteRequestManager.getInstance(context).requestCache(requestKey);
	}

	@Override
	public void onResponse(String tag,Object response) {
		if (requestKey == null || !requestKey.equals(tag)) {
			return;
		}

		JSONObject json = null;
		try {
			// A response that is not a JSONObject throws ClassCastException, which is caught, and
			// handleResponse then decodes null.
			json = (JSONObject) response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		handleResponse(json, false);
	}

	@Override
	public void onCacheResponse(String tag,Object response) {
		if (requestKey == null || !requestKey.equals(tag)) {
			return;
		}

		JSONObject json = null;
		try {
			json = (JSONObject) response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		handleResponse(json, true);
	}

	@Override
	public void onErrorResponse(String tag,VolleyError error) {
		if (requestKey == null || !requestKey.equals(tag)) {
			return;
		}

		// Errors are only logged, and only when debug logging is on; pages stay as they are and
		// nothing is retried.
		String tip = "get request url: " + tag + " error: ";
		if (error == null) {
			tip += " unkown";
		} else {
			if (error.networkResponse == null) {
				tip += error.getClass().getSimpleName() + " status code null";
			} else {
				tip += error.getClass().getSimpleName() + 
						" status code: " + error.networkResponse.statusCode;
			}
		}
		if (DebugLog.getEnabled()) {
			Log.d(TAG, tip);
		}
	}

	private void handleResponse(JSONObject json, boolean isCache) {
		// A non-empty decode removes every poster page, then builds posters for keys not already
		// shown as a set. The first goes to index 2 and the rest to the end: pages [recent, A, B]
		// with new posters P1, P2 become [recent, A, P1, B, P2]. With fewer than two pages the new
		// posters are dropped. A cache result always triggers a live request afterwards, even when
		// empty; a live result is saved as cache only when it decodes to something.
		responseList.clear();
		RemoteRawDecoder.decodeRemoteListRaw(responseList, json);
		ArrayList<EmojiPageItem> temp = new ArrayList<EmojiPageItem>(); // 额外缓存新添项的集合

		if (isCache) {
			if (!responseList.isEmpty()) {
				// 移除以前所有的占位项
				removePlaceholders();
				// 更新
				for (SuggestInfo post : responseList) {
					if (post != null) {
						if (!containsItem(post.pluginKey)) {
							// 不存在时直接加入临时集合
							temp.add(new EmojiPageItem(null, post));
						}
					}
				}
				// 第一项插入到索引2处，其余追加到末尾
				if (items.size() > 1 && temp.size() > 0) {
					items.add(2, temp.get(0)); // 先添加第一个
					temp.remove(0);
					items.addAll(temp); // 再添加剩余的项
					pagerAdapter.notifyDataSetChanged();
				}
			}
			requestArtEmoji();
			// 请求缓存结果时不需要build缓存
		} else {
			if (!responseList.isEmpty()) {
				// 移除以前所有的占位项
				removePlaceholders();
				// 更新
				for (SuggestInfo post : responseList) {
					if (post != null) {
						if (!containsItem(post.pluginKey)) {
							// 不存在时直接加入临时集合
							temp.add(new EmojiPageItem(null, post));
						}
					}
				}

				// 保存emoji数据
				RemoteRequestManager.getInstance(context).saveCache(requestKey, json);

				// 第一项插入到索引2处，其余追加到末尾
				if (items.size() > 1 && temp.size() > 0) {
					items.add(2, temp.get(0)); // 先添加第一个
					temp.remove(0);
					items.addAll(temp); // 再添加剩余的项
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}

		temp.clear();
		responseList.clear();
	}

	private void removePlaceholders() {
		// Every item without an emoji set, that is every poster page, counts as a placeholder.
		// They are collected first and removed with removeAll so the list is not changed while
		// iterated; the adapter is notified only if something was removed.
		if (items != null) {
			ArrayList<EmojiPageItem> markedOnes = new ArrayList<EmojiPageItem>();
			for (EmojiPageItem item : items) {
				if (item != null && item.emojiSet == null) {
					markedOnes.add(item);
				}
			}
			boolean res = items.removeAll(markedOnes);
			if (res) {
				pagerAdapter.notifyDataSetChanged();
			}
			markedOnes.clear();
		}
	}

	private boolean containsItem(String url) {
		// The poster key is reduced with parsePackageName and compared only with set package
		// names; poster pages are never matched.
		String posterKey = AppStoreUtils.parsePackageName(url);
		if (items == null || posterKey == null) {
			return false;
		}
		for (EmojiPageItem item : items) {
			if (item == null || item.emojiSet == null) {
				continue;
			}
			// 只与图组的包名比较
			if (posterKey.equals(item.emojiSet.packageName)) {
				return true;
			}
		}
		return false;
	}

	//	-------- PagerAdapter ---------
	public class PagerAdapter extends CoolPagerAdapter {

		@Override
		protected void recycleView(View view, int pos) {
			if (view == null) {
				return;
			}
			ArtEmojiPage page = (ArtEmojiPage) view;
			page.release();
		}

		@Override
		protected View createView() {
			return inflater.inflate(R.layout.art_emoji_page, null);
		}

		@Override
		protected void bindView(View view, int pos) {
			EmojiPageItem item = items.get(pos);
			ArtEmojiPage page = (ArtEmojiPage) view;
			if (items == null || page == null || item == null
					|| pos < 0 || pos >= items.size()) {
				return;
			}
			page.setPlaceholderDrawables(backgroundDrawable, loadingDrawable, failedDrawable);
			page.setListener(ArtEmojiPanel.this);
			page.setData(item);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is its own key object.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public CharSequence getPageTitle(int pos) {
			// Titles come from the set, else from the post; out-of-range positions and empty items
			// give null.
			if (items == null || pos < 0 || pos >= items.size()) {
				return null;
			}
			EmojiPageItem item = items.get(pos);
			String title = null;
			if (item != null) {
				if (item.emojiSet != null) {
					title = item.emojiSet.title;
				} else if (item.post != null) {
					title = item.post.title;
				}
			}
			return title;
		}

	}
}
