/*
 * Shows sticker pages in a horizontal pager, one StickerPagerView per StickerPageData, and keeps
 * an in-memory list of recently clicked stickers. setEmojiPagerDataList stores the pages, seeds
 * the recent list from page 0 when that page is labelled "Recent", and then moves to page 1.
 * Clicks from the page views come back through onStickerClicked, which moves the sticker to the
 * front of the recent list and marks the list dirty. The list is copied into page 0's data only
 * when page 0 becomes selected. The adapter reads the shared grid settings each time it binds a
 * page, and all page views share one URI cache through the listener interface.
 */
package com.landeza.sticker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.landeza.R;
import com.landeza.sticker.StickerBase;
import com.landeza.sticker.StickerPageData;
import com.lantavel.common.uimodule.coolviewpager.CoolViewPager;
import com.lantavel.common.uimodule.coolviewpager.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StickerView extends CoolViewPager implements StickerPagerView.StickerPagerListener {

    /**
     * Stored by reference from setEmojiPagerDataList; while it is null the adapter reports zero
     * pages.
     */
    private ArrayList<StickerPageData> pages;
    /**
     * Grid settings are pushed into each page view at bind time; setItemSpanSpace does not notify
     * the adapter, so a new spacing reaches only pages bound after the call.
     */
    private int numColumns;
    private float itemSpanSpace;
    private StickerPagerAdapter pagerAdapter;
    /**
     * Pixel sizes; a value of zero or less leaves that dimension to the parent's measure spec in
     * onMeasure.
     */
    private int fixedWidth;
    private int fixedHeight;
    /**
     * refreshView calls refresh() on a page only while this is set; each data change clears it
     * before notifying the adapter.
     */
    private boolean pendingRefresh;
    private Drawable itemBackground;
    private StickerViewListener stickerListener;
    private boolean hasRecent;
    /**
     * Most recent first, with no two entries sharing both package and resource name; once it holds
     * 30 entries, a click keeps the size unchanged.
     */
    private ArrayList<StickerBase> recentStickers;
    /**
     * Set by a click and cleared by saveRecentStickers, which rewrites page 0 only while this is
     * set.
     */
    private boolean recentDirty;
    private int currentPage;
    private HashMap<String, Uri> uriCache;
    /**
     * Page 0 counts as the recent page only when its label equals this string exactly, case
     * included.
     */
    private String recentCategoryName;

    private CoolViewPager.OnPageChangeListener pageChangeListener;

    public StickerView(Context context) {
        super(context);
        initView();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        pendingRefresh = false;
        hasRecent = false;
        recentDirty = false;
        currentPage = 0;

        recentCategoryName = "Recent";

        recentStickers = new ArrayList<StickerBase>();
        uriCache = new HashMap<String, Uri>();

        // The adapter is installed before any pages exist; getCount returns 0 until pages are set.
        pagerAdapter = new StickerPagerAdapter();
        setAdapter(pagerAdapter);

        pageChangeListener = new CoolViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The index is stored before the listener runs, so the listener and
                // saveRecentStickers see the new page.
                currentPage = position;
                if (stickerListener != null) {
                    stickerListener.onPageSelected(currentPage);
                }
                if (currentPage == 0) {
                    // apply the recently used stickers to the recent page
                    saveRecentStickers();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When a fixed size is set, the parent's measure spec for that dimension is ignored and
        // the pager is measured at exactly fixedWidth or fixedHeight.
        if (fixedWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
        }
        if (fixedHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * A null or empty list is ignored and the previous pages stay. The in-memory recent list is
     * replaced only when page 0 is the recent page with a non-null list; otherwise the old entries
     * are kept.
     */
    public void setEmojiPagerDataList(ArrayList<StickerPageData> pages) {
        if (null != pages && pages.size() > 0) {
            pendingRefresh = false;
            this.pages = pages;
            // selectDefaultPage reads the adapter's count, so the adapter is notified before it
            // runs.
            pagerAdapter.notifyDataSetChanged();
            if (recentCategoryName.equals(this.pages.get(0).label) && this.pages.get(0).stickers != null) {
                recentStickers.clear();
                recentStickers.addAll(this.pages.get(0).stickers);
                if (recentStickers.size() > 0) {
                    hasRecent = true;
                }
            }

            selectDefaultPage();
        }
    }

    /**
     * With more than one page, page 1 is chosen. If the index did not change, the listener is
     * called here directly. Example: currentPage 0 with 5 pages becomes 1, and the page-change
     * listener reports it. currentPage already 1 stays 1 and is reported here. With a single page
     * the index stays as it was and is reported here, saving the recent list if it is 0.
     */
    private void selectDefaultPage() {
        int oldPage = currentPage;
        if (1 < getAdapter().getCount()) {
            currentPage = 1;
            setCurrentItem(currentPage, false);
        }
        if (oldPage == currentPage && stickerListener != null) {
            stickerListener.onPageSelected(currentPage);
            if (currentPage == 0) {
                // apply the recently used stickers to the recent page
                saveRecentStickers();
            }
        }
    }

    /**
     * Notifying the adapter rebinds pages so they pick up the new column count.
     */
    public void setNumColumns(int numColumns) {
        pendingRefresh = false;

        this.numColumns = numColumns;
        pagerAdapter.notifyDataSetChanged();
    }

    public void setItemSpanSpace(float itemSpanSpace) {
        this.itemSpanSpace = itemSpanSpace;
    }


    public void setEmojiItemBackground(Drawable image) {
        itemBackground = image;
    }

    /**
     * The listener is told first; the recent list changes only when the sticker has a resource
     * name. Entries matching both package and resource name are removed first, so a repeated click
     * moves that sticker to the front. Example: 30 entries, no match: index 29 is dropped and the
     * sticker is inserted at 0, leaving 30.
     */
    @Override
    public void onStickerClicked(View view, StickerBase sticker) {
        if (stickerListener != null) {
            stickerListener.onStickerClick(view, sticker);
        }

        // save recent stickers in memory
        if (null != recentStickers && null != sticker.resName) {
            Iterator<StickerBase> i = recentStickers.iterator();
            while (i.hasNext()) {
                StickerBase st = i.next();
                if (st.packageName.equals(sticker.packageName) && st.resName.equals(sticker.resName)) {
                    i.remove();
                }
            }
            if (recentStickers.size() >= 30) {
                recentStickers.remove(29);
            }
            recentStickers.add(0, sticker);
            recentDirty = true;
        }
    }

    @Override
    public void onStickerLongClicked(View view, StickerBase sticker) {
        if (stickerListener != null) {
            stickerListener.onStickerLongClick(view, sticker);
        }
    }

    @Override
    public Uri getCachedUri(String key) {
        // Returns null for a key that was never cached.
        return (uriCache != null ? uriCache.get(key) : null);
    }

    @Override
    public void cacheUri(String key, Uri uri) {
        if (uriCache != null) {
            uriCache.put(key, uri);
        }
    }

    /**
     * Recycles page views: bindView pushes page data, this view as listener and grid settings, and
     * refreshView only redraws.
     */
    private class StickerPagerAdapter extends RecyclingPagerAdapter {
        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        protected View createView() {
            // Inflated without a parent; bindView and refreshView act only when the root of this
            // layout is a StickerPagerView.
            return LayoutInflater.from(getContext()).inflate(R.layout.sticker_pager_item_layout, null);
        }

        @Override
        protected void refreshView(View view, int position) {
            if (pendingRefresh && view instanceof StickerPagerView) {
                StickerPagerView sticker_view = (StickerPagerView) view;
                sticker_view.refresh();
            }
        }

        @Override
        protected void bindView(View view, int position) {
            if (view instanceof StickerPagerView) {
                if (pages != null) {
                    StickerPagerView sticker_view = (StickerPagerView) view;
                    // Positions index pages directly, since getCount equals pages.size().
                    sticker_view.setEmojiPagerData(pages.get(position));
                    sticker_view.setStickerPagerListener(StickerView.this);
                    sticker_view.setGridNumColumns(numColumns);
                    sticker_view.setItemSpanSpace(itemSpanSpace);
                    sticker_view.setGridItemBackground(itemBackground);
                }
            }
        }
    }

    public void setStickerListener(StickerViewListener listener) {
        stickerListener = listener;
    }

    /**
     * Receives sticker clicks, long clicks and the index of each selected page.
     */
    public interface StickerViewListener {
        public void onStickerClick(View view, StickerBase sticker);

        public void onStickerLongClick(View view, StickerBase sticker);

        public void onPageSelected(int page);
    }

    /**
     * Copies the in-memory list into page 0's own list in place when page 0 is the recent page.
     * The dirty flag is cleared even when there is no page 0 list to copy into.
     */
    private void saveRecentStickers() {
        if (recentDirty) {
            if (pages != null && pages.size() > 0 && recentCategoryName.equals(pages.get(0).label)
                    && pages.get(0).stickers != null) {
                pendingRefresh = false;
                pages.get(0).stickers.clear();
                pages.get(0).stickers.addAll(recentStickers);
                // Notifying the adapter makes a bound page 0 show the copied list.
                pagerAdapter.notifyDataSetChanged();
            }
            recentDirty = false;
        }
    }
}
