/*
 * Shows a three-column grid that first lists GIF categories and, after a tap, the chosen
 * category's results. refreshGifs registers with the shared request manager and asks for the
 * category list. onResponse tells that reply from a search reply by its key, rebuilds the matching
 * data and refreshes the grid. open sets the shown category and requests its search only when it
 * has no items yet. The shown field decides everything the adapter returns, and destroy cancels
 * all pending requests and unregisters.
 */
package com.landeza.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.landeza.model.GifCategory;
import com.landeza.model.GifItem;
import com.landeza.sticker.view.StickerItemView;
import com.landeza.util.JsonParser;
import com.lantavel.common.remotemodule.core.data.RemoteUrlBuilder;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
import com.lantavel.common.utils.AppMetaDataUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The GIF popup: the GIF categories of the remote list, then a tapped category's search results.
 * Like the sticker categories, the categories and searches come through the remote layer.
 */
public class GifContainer extends FrameLayout implements RemoteRequestManager.ResponseListener {

    public interface GifContainerListener {
        /**
         * Called on the tap, before the category's items are requested or shown.
         */
        void onGifCategoryClick(GifCategory category);

        /**
         * The grid itself always passes false for loadFailed.
         */
        void onGifItemClick(View view, GifItem item, boolean loadFailed);

        void onExit();
    }

    private static final String GIF_SEARCH = "http://api.giphy.com/v1/gifs/search?q=";
    private static final int COLUMNS = 3;

    private final ArrayList<GifCategory> categories = new ArrayList<GifCategory>();
    private final GridView grid;
    /**
     * Null while categories are listed; otherwise the category whose items fill the grid.
     */
    private GifCategory shown = null;
    /**
     * Key of the category request: replies are matched against it, and destroy cancels it.
     */
    private String categoriesKey;
    private GifContainerListener listener;

    public GifContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new GifAdapter());
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGifContainerListener(GifContainerListener l) {
        listener = l;
    }

    /**
     * Shows the categories again and asks for their latest list.
     */
    public void refreshGifs() {
        RemoteRequestManager manager = RemoteRequestManager.getInstance(getContext());
        manager.addListener(this);
        String appId = AppMetaDataUtils.getMetaDataString(getContext(), "STICKER_APPID", "default");
        categoriesKey = RemoteUrlBuilder.getGifCategoriesUrl(appId, 1, 30);
        // The grid goes back to the category list here, before the reply, so the old categories
        // show while the new ones load.
        shown = null;
        // Any pending request with the same key is cancelled first, so only the fresh one answers.
        manager.cancelRequest(categoriesKey);
        manager.request(categoriesKey, true, true);
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    public void destroy() {
        RemoteRequestManager manager = RemoteRequestManager.getInstance(getContext());
        manager.cancelRequest(categoriesKey);
        // Each category's search is cancelled as well as the list request, before the listener is
        // removed.
        for (GifCategory category : categories) {
            manager.cancelRequest(category.searchUrl);
        }
        manager.removeListener(this);
        categories.clear();
    }

    @Override
    public void onResponse(String key, Object response) {
        // Both kinds of reply are taken as a JSONObject.
        if (key.equals(categoriesKey)) {
            categories.clear();
            String[] titles = JsonParser.getTitles((JSONObject) response);
            for (String title : titles == null ? new String[0] : titles) {
                // Uri.encode keeps spaces, which then become plus signs: "happy dog" adds
                // "happy+dog" to the search URL, while "a&b" adds "a%26b".
                categories.add(new GifCategory(title, GIF_SEARCH + Uri.encode(title, " ").replace(" ", "+")));
            }
        } else {
            // Every category with that search URL is filled, so two categories with the same title
            // both get the results; old items are cleared first.
            for (GifCategory category : categories) {
                if (key.equals(category.searchUrl)) {
                    category.items.clear();
                    for (String url : JsonParser.getImageUrls((JSONObject) response)) {
                        category.items.add(new GifItem(Uri.parse(url)));
                    }
                }
            }
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Cached and failed replies change nothing shown; only onResponse updates the grid.
     */
    @Override
    public void onCacheResponse(String key, Object response) {
    }

    @Override
    public void onErrorResponse(String key, VolleyError error) {
    }

    private void open(GifCategory category) {
        shown = category;
        if (listener != null) {
            listener.onGifCategoryClick(category);
        }
        // A reopened category reuses its earlier results instead of asking again.
        if (category.items.isEmpty()) {
            RemoteRequestManager.getInstance(getContext()).request(category.searchUrl, true, true);
        }
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
    }

    private class GifAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown == null ? categories.size() : shown.items.size();
        }

        @Override
        public Object getItem(int position) {
            return shown == null ? categories.get(position) : shown.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled category labels and item views apart; the instanceof
            // checks in getView guard the same way.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return shown == null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (shown == null) {
                final GifCategory category = categories.get(position);
                TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                // 48dp in pixels: at a density of 2.0 the label is at least 96px tall.
                label.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
                label.setText(category.name);
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(category);
                    }
                });
                return label;
            }
            final GifItem item = shown.items.get(position);
            StickerItemView view = convertView instanceof StickerItemView ? (StickerItemView) convertView
                    : new StickerItemView(getContext());
            view.setItemRatio(1.0f);
            view.setDraweeViewUri(item.uri);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGifItemClick(v, item, false);
                    }
                }
            });
            return view;
        }
    }
}
