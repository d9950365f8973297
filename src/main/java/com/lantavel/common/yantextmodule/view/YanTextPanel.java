/*
 * Hosts a titled view pager of text pages and remote poster pages. setup must run first: it builds
 * the holder lists, a TextLoader that posts holders to a main-looper Handler, and the pager
 * adapter over the same items list. resume registers for remote responses and asks the loader for
 * data. Cached and then network replies of the suggestion list are merged in as poster pages.
 * release saves recent texts and empties the pages, and destroy also clears the dot entries and
 * releases the loader.
 */
package com.lantavel.common.yantextmodule.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.lantavel.common.remotemodule.core.network.RemoteRawDecoder;
import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.lantavel.common.resource.R;
import com.lantavel.common.uimodule.coolviewpager.CoolTitlePageIndicator;
import com.lantavel.common.uimodule.coolviewpager.CoolViewPager;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.yantextmodule.analytics.ClickStats;
import com.lantavel.common.yantextmodule.text.TextEntry;
import com.lantavel.common.yantextmodule.text.TextFileUtil;
import com.lantavel.common.yantextmodule.text.TextHolder;
import com.lantavel.common.yantextmodule.text.TextLineBuilder;
import com.lantavel.common.yantextmodule.text.TextLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class YanTextPanel extends FrameLayout implements RemoteRequestManager.ResponseListener, YanTextPagerAdapter.PagerClickListener {
    private Context context;
    private CoolTitlePageIndicator titleIndicator;
    private CoolViewPager viewPager;
    private ImageView closeView;

    private TextLoader loader;
    private int pageType = 0;
    private int pageWidth;
    private String dataKey;
    private String eventPrefix;
    private float textSize;

    /**
     * This is the same list instance the adapter reads, so each change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<TextHolder> items; //放入adapter的全部items
    /**
     * Loaded entries whose name starts with "." are also kept here. Because of that, release can
     * drop them from items and resume can add them back without reloading.
     */
    private ArrayList<TextHolder> dotItems; //带点的items
    private ArrayList<SuggestInfo> responseItems;
    private YanTextPagerAdapter adapter;
    private PanelListener listener;

    private String url;
    private String cacheKey;
    private Handler handler = null;
    private Paint paint;
    /**
     * Stays null until a text is tapped on a page other than the first; before that,
     * saveRecentList writes nothing.
     */
    private ArrayList<String> recentTexts;

    public interface PanelListener {
        void requestCloseContainer();

        void itemOnClickListener(String url);
    }

    public YanTextPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        initViews();
    }

    public YanTextPanel(Context context) {
        super(context);
        this.context = context.getApplicationContext();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.yantext_panel_layout, this);
        titleIndicator = (CoolTitlePageIndicator) findViewById(R.id.yantext_title_page_indicator);
        viewPager = (CoolViewPager) findViewById(R.id.yantext_pager);
        closeView = (ImageView) findViewById(R.id.yantext_close_imageview);
    }

    public void setup(int type, int width, String dKey, String remoteUrl, String ePrefix, float tSize) {
        url = remoteUrl;
        // cacheKey comes from the remote URL. It is the key for requests, cache reads and saves,
        // and it is the filter the response callbacks use to ignore replies to other requests.
        cacheKey = RemoteUrlFactory.assembleGetAdsListUrl(url);
        pageType = type;
        pageWidth = width;
        dataKey = dKey;
        eventPrefix = ePrefix;
        textSize = tSize;
        // The Paint carrying the text size is passed to TextLoader and to TextLineBuilder when the
        // first page is rebuilt.
        paint = new Paint();
        paint.setTextSize(textSize);
        items = new ArrayList<TextHolder>();
        dotItems = new ArrayList<TextHolder>();
        responseItems = new ArrayList<SuggestInfo>();
        initLoader();
        adapter = new YanTextPagerAdapter(context, items, eventPrefix, tSize);
        viewPager.setAdapter(adapter);
        titleIndicator.setViewPager(viewPager);
        adapter.setPagerClickListener(this);
    }

    private void initLoader() {
        // The handler runs on the main looper, so items and the adapter change on the UI thread.
        // An exception is printed, and the message is then reported as unhandled.
        handler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 10000:
                            return true;
                        case 10001:
                            TextHolder item = (TextHolder) msg.obj;
                            items.add(item);
                            if (item != null && item.entry != null && item.entry.name != null && item.entry.name.startsWith(".")) dotItems.add(item);
                            if (adapter != null) adapter.notifyDataSetChanged();
                            titleIndicator.notifyDataSetChanged();
                            return true;
                        case 10002:
                            // Message 10002 moves to the second page without animation when there
                            // are at least two pages. It then cancels any pending remote request
                            // and asks for the cached suggestion list, whose reply starts a fresh
                            // request.
                            if (items.size() > 1) viewPager.setCurrentItem(1, false);
                            cancelRemote();
                            return true;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        loader = new TextLoader(context, pageType, pageWidth, dataKey, paint);
        loader.addHandler(handler);
    }

    public void setCloseIcons(Drawable close, Drawable background, Drawable placeholder, Drawable pLoading, Drawable pFailed) {
        if (closeView != null) {
            closeView.setImageDrawable(close);
            closeView.setBackgroundDrawable(background);
        }
        // Tapping close asks the listener to close, when one is set, and always reports a
        // "btn_close" button click.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.requestCloseContainer();
                ClickStats.reportButtonClick(context, eventPrefix, "btn_close");
            }
        });
        // The adapter hands placeholders to each page in bindView, so they reach only pages bound
        // after this call.
        if (adapter != null) {
            adapter.setPlaceholders(placeholder, pLoading, pFailed);
        }
    }

    public void setYanTextPanelListener(PanelListener l) {
        listener = l;
    }

    public void resume() {
        RemoteRequestManager.getInstance(context).addListener(this);
        // After release, items is empty, so the dot entries come back as the first pages. The
        // loader is asked with 3 when there are no pages and with 2 otherwise.
        items.addAll(dotItems);
        adapter.notifyDataSetChanged();
        if (items.size() > 1) viewPager.setCurrentItem(1, false);
        if (items.size() == 0) loader.requestLoad(3);
        else loader.requestLoad(2);
    }

    public void release() {
        // Saving runs first because it reads the first page, which the loop below empties.
        saveRecentList();
        RemoteRequestManager.getInstance(context).cancelRequest(cacheKey);
        RemoteRequestManager.getInstance(context).removeListener(this);
        cancelPosterLoads();
        // Rows of non-dot entries are cleared and poster data is dropped. Dot entries keep their
        // rows because dotItems still holds them for the next resume.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).entry != null && items.get(i).entry.name != null && !items.get(i).entry.name.startsWith(".") && items.get(i).entry.rows != null)
                items.get(i).entry.rows.clear();
            if (items.get(i).data != null) items.get(i).data = null;
        }
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void destroy() {
        RemoteRequestManager.getInstance(context).cancelRequest(cacheKey);
        RemoteRequestManager.getInstance(context).removeListener(this);
        cancelPosterLoads();
        // Unlike release, this clears the rows of every entry, dot entries included. The adapter
        // is detached and its views cleared before the loader is released.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).entry != null && items.get(i).entry.rows != null)
                items.get(i).entry.rows.clear();
            else if (items.get(i).data != null)
                items.get(i).data = null;
        }
        for (int i = 0; i < dotItems.size(); i++) {
            if (dotItems.get(i).entry != null && dotItems.get(i).entry.rows != null)
                dotItems.get(i).entry.rows.clear();
        }
        items.clear();
        dotItems.clear();
        responseItems.clear();
        viewPager.setAdapter(null);
        adapter.clearViews();
        adapter.notifyDataSetChanged();
        loader.release();
        listener = null;
    }

    private void cancelPosterLoads() {
        // Removes each poster image URL from the image loader's memory cache.
        MemoryCache imageLoader = AppLifecycleTracker.getMemoryCache();
        if (items != null && imageLoader != null) {
            for (TextHolder item : items) {
                if (item != null && item.data != null)
                    imageLoader.remove(item.data.imageUrl);
            }
        }
    }

    private void saveRecentList() {
        if (items != null && items.size() > 0) {
            TextHolder item = items.get(0);
            if (item != null) {
                TextEntry entry = item.entry;
                if (entry != null && recentTexts != null) {
                    // The recent texts are written to the app's files directory, under the first
                    // page's entry name.
                    String path = context.getApplicationContext().getFilesDir() + "/" + entry.name;
                    TextFileUtil.saveTexts(path, recentTexts);
                }
            }
        }
    }

    private void refreshRemote() {
        RemoteRequestManager.getInstance(context).cancelRequest(cacheKey);
        RemoteRequestManager.getInstance(context).request(cacheKey, true, true);
    }

    private void cancelRemote() {
        RemoteRequestManager.getInstance(context).cancelRequest(cacheKey);
        RemoteRequestManager.getInstance(context).requestCache(cacheKey);
    }

    @Override
    public void onResponse(String _url, Object response) {
        // A reply that is not a JSONObject is caught and passed on as null.
        if (cacheKey != null && cacheKey.equals(_url)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyResponse(jsonObject, false);
        }
    }

    @Override
    public void onCacheResponse(String _url, Object response) {
        if (cacheKey != null && cacheKey.equals(_url)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = (JSONObject) response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            applyResponse(jsonObject, true);
        }
    }

    @Override
    public void onErrorResponse(String _url, VolleyError volleyError) {
    }

    @Override
    public void onItemClick(String text, String extra) {
        // Only taps on pages other than the first update the recent list. The tapped text moves to
        // the front, and the list stays at 15 or fewer. For example, 15 texts without the tapped
        // one lose index 14 and then gain it at 0, for 15 again.
        if (viewPager.getCurrentItem() != 0) {
            recentTexts = loader.getTexts();
            recentTexts.remove(text);
            if (recentTexts.size() >= 15)
                recentTexts.remove(14);

            recentTexts.add(0, text);
            if (items.get(0).entry != null) {
                items.get(0).entry.rows = TextLineBuilder.build(pageType, paint, recentTexts);
            }
            adapter.notifyDataSetChanged();
        }

        if (listener != null)
            listener.itemOnClickListener(text);

        // extra is reported as the dst_pkg field, as for a button click.
        ClickStats.reportClick(context, eventPrefix, null, extra);
    }

    @Override
    public void onItemButtonClick(String url, String extra) {
        // url is reported as pkg and extra as dst_pkg; taps from the poster cover pass the plugin
        // key as both.
        ClickStats.reportClick(context, eventPrefix, url, extra);
    }

    private void applyResponse(JSONObject object, boolean cache) {
        ArrayList<TextHolder> moreItems = new ArrayList<TextHolder>();
        responseItems.clear();
        RemoteRawDecoder.decodeRemoteListRaw(responseItems, object);
        // Both paths first drop old poster pages and skip suggestions whose package matches an
        // existing text entry's name. A cached reply then starts a fresh network request, while a
        // network reply is saved to the cache instead.
        if (cache) {
            if (!responseItems.isEmpty()) {
                removeEmptyItems();
                for (int i = 0; i < responseItems.size(); i++) {
                    if (!containsItem(responseItems.get(i).pluginKey)) {
                        TextHolder holder = new TextHolder();
                        holder.data = responseItems.get(i);
                        moreItems.add(holder);
                    }
                }
                // The first new poster becomes the third page and the rest are appended, so [R, A,
                // B] with P1 and P2 becomes [R, A, P1, B, P2]. At least two pages are needed for
                // add(2, ...).
                if (items.size() > 1 && moreItems.size() > 0) {
                    items.add(2, moreItems.get(0));
                    moreItems.remove(0);
                    items.addAll(moreItems);
                    adapter.notifyDataSetChanged();
                    titleIndicator.notifyDataSetChanged();
                }
            }
            refreshRemote();
        } else {
            if (!responseItems.isEmpty()) {
                removeEmptyItems();
                for (int i = 0; i < responseItems.size(); i++) {
                    if (!containsItem(responseItems.get(i).pluginKey)) {
                        TextHolder holder = new TextHolder();
                        holder.data = responseItems.get(i);
                        moreItems.add(holder);
                    }
                }
                RemoteRequestManager.getInstance(context).saveCache(cacheKey, object);
                if (items.size() > 1 && moreItems.size() > 0) {
                    items.add(2, moreItems.get(0));
                    moreItems.remove(0);
                    items.addAll(moreItems);
                    adapter.notifyDataSetChanged();
                    titleIndicator.notifyDataSetChanged();
                }
            }
        }
        moreItems.clear();
        responseItems.clear();
    }

    /**
     * Holders without a TextEntry are poster pages from an earlier reply; removing them first
     * keeps a later reply from adding the same posters twice.
     */
    private void removeEmptyItems() {
        if (items != null) {
            ArrayList<TextHolder> emptyItems = new ArrayList<TextHolder>();
            for (TextHolder holder : items) {
                if (holder != null && holder.entry == null) emptyItems.add(holder);
            }
            if (items.removeAll(emptyItems)) adapter.notifyDataSetChanged();
            emptyItems.clear();
        }
    }

    private boolean containsItem(String url) {
        // The URL's package name is compared with text entry names, and a null package name counts
        // as not contained.
        String pkg = AppStoreUtils.parsePackageName(url);
        if (items != null && pkg != null) {
            for (TextHolder holder : items) {
                if (holder != null && holder.entry != null && pkg.equals(holder.entry.name))
                    return true;
            }
        }
        return false;
    }
}
