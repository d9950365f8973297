/*
 * Hosts a grid of sticker and image categories plus a swipe-refresh grid showing one category's
 * items, and switches between the two when the label or a category is tapped. Categories come from
 * two JSON sources keyed by request URLs: sticker packages and remote image-search titles. At
 * setup, each source's bundled asset is written into the RemoteRequestManager cache and then
 * fetched from the network; when the asset cannot be loaded, the cache is read instead and
 * onCacheResponse then asks the network. Responses arrive through the ResponseListener callbacks,
 * which rebuild the shared categories list by kind. Each image-search title starts its own cached
 * lookup, and its results are appended as items. destroy releases both grids and unregisters from
 * the request manager.
 */
package com.landeza.stickercategory;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.landeza.R;
import com.landeza.model.StickerGroup;
import com.landeza.model.StickerItem;
import com.landeza.sticker.StickerPageData;
import com.landeza.util.JsonParser;
import com.landeza.util.StickerUtils;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
import com.lantavel.common.remotemodule.core.data.RemoteUrlBuilder;
import com.lantavel.common.uimodule.swiperefreshlayout.SwipeRefreshLayout;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.AppStoreUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerCategoriesContainer extends FrameLayout implements View.OnClickListener,
        StickerCategoriesGridView.StickerCategoriesListener, StickerCategoryGridView.GifViewListener,
        RemoteRequestManager.ResponseListener, SwipeRefreshLayout.OnRefreshListener {

    private FrameLayout container;
    private TextView categoryLabel;
    private SwipeRefreshLayout swipeRefresh;
    private StickerCategoriesGridView categoriesGridView;
    private StickerCategoryGridView gridView;
    /**
     * Pixel values taken from XML attributes, with dimension resources as defaults; without
     * attributes they stay 0.
     */
    private int containerPadding;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private StickerCategoriesContainerListener containerListener;
    private float gridSpacing;
    private float defaultPadding;
    /**
     * Shared with categoriesGridView through setPagerDatas. Package categories are kept at the
     * front and type 6 image-search categories at the end.
     */
    private ArrayList<StickerGroup> categories;
    /**
     * Request URL used as the key for the network request, for the cache, and for routing
     * responses in the listener callbacks.
     */
    private String pluginRequestKey;
    private String remoteGifKey;
    /**
     * Titles from the last image-category response; loadedRemoteCount counts how many of their
     * searches have delivered results, and applyRemoteGifs uses both to decide when to refresh the
     * grid.
     */
    private String[] remoteCategoryNames;
    private int loadedRemoteCount;

    public StickerCategoriesContainer(Context context) {
        super(context);
        setupViews(null);
    }

    public StickerCategoriesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(attrs);
    }

    public StickerCategoriesContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(attrs);
    }

    private void setupViews(AttributeSet attrs) {
        Resources res = getContext().getResources();
        defaultPadding = res.getDimension(R.dimen.gif_default_padding);
        gridSpacing = res.getDimension(R.dimen.gif_grid_spacing);

        if (attrs != null) {
            // Attributes are read before inflation because the values are applied to the inflated
            // children further down.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GifContainer);
            containerPadding = (int) a.getDimension(R.styleable.GifContainer_gif_container_padding, defaultPadding);
            horizontalSpacing = (int) a.getDimension(R.styleable.GifContainer_gif_horizontalSpacing, gridSpacing);
            verticalSpacing = (int) a.getDimension(R.styleable.GifContainer_gif_verticalSpacing, gridSpacing);
            a.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.sticker_container, this);

        container = (FrameLayout) findViewById(R.id.gif_container);
        categoriesGridView = (StickerCategoriesGridView) findViewById(R.id.gif_categories_grid_view);
        gridView = (StickerCategoryGridView) findViewById(R.id.gif_grid_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.gif_swipe_refresh_widget);
        categoryLabel = (TextView) findViewById(R.id.gif_category_flag);

        // The leading space matches the labels set later as " " plus a category label.
        categoryLabel.setText(" All");
        // Set the colors of indicator
        swipeRefresh.setColorScheme(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_orange_light);
        // Setup the refresh listener
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setRefreshMode(1);

        gridView.setGifViewListener(this);
        categoryLabel.setOnClickListener(this);
        categoriesGridView.setStickerCategoriesListener(this);

        container.setPadding(containerPadding, containerPadding,
                containerPadding, containerPadding);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setWidthHeightItemRatio(1.0f);
        categoriesGridView.setHorizontalSpacing(horizontalSpacing);
        categoriesGridView.setVerticalSpacing(verticalSpacing);

        // Created before the listener is registered and requests start, because the response
        // callbacks add to it.
        categories = new ArrayList<StickerGroup>();

        // get plugin json data
        RemoteRequestManager.getInstance(getContext()).addListener(this);

        // App id from manifest metadata, "default" when the key is absent.
        String app_id = AppMetaDataUtils.getMetaDataString(getContext(), "STICKER_APPID", "default");
        pluginRequestKey = RemoteUrlBuilder.getStickerPluginUrl(app_id, 1, 30);
        // pluginRequestKey must be set before this call, because the asset is cached under it.
        // When the asset loads it is already cached, so the network is asked directly; otherwise
        // the cache is read and onCacheResponse decides what comes next.
        if (loadDefaultStickerPlugin()) {
            reloadRemoteData(pluginRequestKey);
        } else {
            loadCachedData(pluginRequestKey);
        }

        // get remote gif image categories
        remoteGifKey = RemoteUrlBuilder.getGifCategoriesUrl(app_id, 1, 30);
        // Same order as above; remoteGifKey is assigned just before, since loadDefaultRemoteGifs
        // caches under it.
        if (loadDefaultRemoteGifs()) {
            reloadRemoteData(remoteGifKey);
        } else {
            loadCachedData(remoteGifKey);
        }
    }

    /**
     * Clears every category's items and the list itself, then cancels the plugin request and
     * unregisters this listener.
     */
    public void destroy() {
        gridView.release();
        categoriesGridView.release();

        if (categories != null) {
            for (StickerGroup category : categories) {
                if (category.items != null) {
                    category.items.clear();
                }
            }
            categories.clear();
        }

        // cancel the plugin request and remove remote data listener
        RemoteRequestManager.getInstance(getContext()).cancelRequest(pluginRequestKey);
        RemoteRequestManager.getInstance(getContext()).removeListener(this);
    }

    /**
     * Re-checks install state for package categories. Type 3 becomes type 2 with items read from
     * the package when it is now installed; type 1 becomes type 3 with its items cleared when it
     * is no longer installed. Both caches are then read again, and their responses rebuild the
     * categories through onCacheResponse.
     */
    public void refreshCategories() {
        for (int i = 0; i < categories.size(); ++i) {
            StickerGroup category = categories.get(i);

            if (category.type == 3) {
                // if category is un-installed and it has already been installed, add StickerItem;
                if (AppStoreUtils.isAppInstalled(getContext(), category.name)) {
                    category.type = 2;
                    category.setStickerItems(StickerUtils.getStickersFromPackage(
                            getContext(), category.name), category.label, null);
                }
            } else if (category.type == 1) {
                // if category is installed and it has been uninstalled, clear StickerItem;
                if (!AppStoreUtils.isAppInstalled(getContext(), category.name)) {
                    category.type = 3;
                    if (category.items != null) {
                        category.items.clear();
                    }
                }
            }
        }

        // refresh sticker plugin data
        loadCachedData(pluginRequestKey);
        // remote image categories are refreshed after the sticker plugins
        loadCachedData(remoteGifKey);

        // Notifies at once so the install-state changes above show before the cache responses
        // arrive.
        BaseAdapter baseAdapter = (BaseAdapter) categoriesGridView.getAdapter();
        baseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Tapping the label while an item grid is shown returns to the categories; tapping it
        // while the categories are shown asks the listener to exit.
        if (v == categoryLabel) {
            if (!isCategoriesShown()) {
                showAllCategories();
            } else if (containerListener != null) {
                containerListener.onExit();
            }
        }
    }

    @Override
    public void onCategoryClick(View v, StickerGroup category) {
        // Type 6 shows its items at once. Type 3 becomes type 2 when its package is now installed
        // and is shown; otherwise the app store opens for it. A type 2 category whose package has
        // been removed reverts to type 3, loses its items and opens the store. The listener is
        // told of every click, whichever branch ran.
        if (category.type == 6) {
            // update gridView data
            gridView.setGifData(category);
            setCategoriesShown(false);
            if (category.label != null) {
                categoryLabel.setText(" " + category.label);
            }

        } else if (category.type == 3) {

            // if category is un-installed and it has already been installed, add StickerItem;
            if (AppStoreUtils.isAppInstalled(getContext(), category.name)) {
                category.type = 2;
                category.setStickerItems(StickerUtils.getStickersFromPackage(
                        getContext(), category.name), category.label, null);
                // make some changes of category for StickerCategoriesGridView
                for (int j = 0; j < category.items.size(); ++j) {
                    if (category.items.get(j).uri == null) {
                        category.items.get(j).uri = StickerUtils.getResourceUri(getContext(), category.items.get(j).packageName, category.items.get(j).resName);
                    }
                }

                // update gridView data
                gridView.setGifData(category);
                setCategoriesShown(false);
                if (category.label != null) {
                    categoryLabel.setText(" " + category.label);
                }

            }
            // if category is un-install and it has not been installed, then go to AppStore to install it
            else if (!AppStoreUtils.isAppInstalled(getContext(), category.name)) {
                AppStoreUtils.openAppStore(getContext(), category.name, null, null);
            }

        } else if (category.type == 2) {

            if (AppStoreUtils.isAppInstalled(getContext(), category.name)) {
                // make some changes of category for StickerCategoriesGridView
                for (int j = 0; j < category.items.size(); ++j) {
                    if (category.items.get(j).uri == null) {
                        category.items.get(j).uri = StickerUtils.getResourceUri(getContext(), category.items.get(j).packageName, category.items.get(j).resName);
                    }
                }

                // update gridView data
                gridView.setGifData(category);
                setCategoriesShown(false);
                if (category.label != null) {
                    categoryLabel.setText(" " + category.label);
                }

            } else {
                // Reverted so that refreshCategories and later clicks treat it as not installed.
                category.type = 3;
                if (category.items != null) {
                    category.items.clear();
                }
                AppStoreUtils.openAppStore(getContext(), category.name, null, null);
            }
        }

        if (null != containerListener) {
            containerListener.onStickerCategoryClick(category);
        }
    }

    @Override
    public void onGifItemClick(View v, StickerItem item, boolean isAdd) {
        if (null != containerListener) {
            containerListener.onStickerItemClick(v, item, isAdd);
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture only stops the indicator; no data is reloaded here.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoadMore(int position) {
        swipeRefresh.setRefreshing(false);
    }

    public void showAllCategories() {
        // The item grid's data is cleared before the categories are shown again.
        gridView.clearGifData();

        setCategoriesShown(true);
        categoryLabel.setText(" All");
    }

    public void setStickerCategoriesContainerListener(StickerCategoriesContainerListener listener) {
        containerListener = listener;
    }

    public void setEnableMultiple(boolean enable) {
        gridView.setEnableMultiple(enable);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        gridView.setHorizontalSpacing(horizontalSpacing);
        categoriesGridView.setHorizontalSpacing(horizontalSpacing);
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        gridView.setVerticalSpacing(verticalSpacing);
        categoriesGridView.setVerticalSpacing(verticalSpacing);
    }

    public void setmGifContainerPadding(int gifContainerPadding) {
        this.containerPadding = gifContainerPadding;
        // The same padding is applied to all four sides.
        container.setPadding(containerPadding, containerPadding, containerPadding,
                containerPadding);
    }

    public void setSelector(Drawable drawable) {
        gridView.setSelector(drawable);
        categoriesGridView.setSelector(drawable);
    }

    private void setCategoriesShown(boolean show) {
        // The item grid and its swipe-refresh wrapper are shown or hidden together, always
        // opposite to the categories grid.
        gridView.setVisibility(show ? View.GONE : View.VISIBLE);
        swipeRefresh.setVisibility(show ? View.GONE : View.VISIBLE);
        categoriesGridView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isCategoriesShown() {
        return (categoriesGridView.getVisibility() == View.VISIBLE);
    }


    @Override
    public void onResponse(String key, Object response) {
        if (pluginRequestKey.equals(key) && response != null) {

            // Every category that is not type 6 is removed first, so the prepended packages do not
            // appear twice.
            removeLocalCategories();
            setStickerPlugin(response);
            // save sticker plugin data
            RemoteRequestManager.getInstance(getContext()).saveCache(key, (JSONObject) response);

        } else if (remoteGifKey.equals(key) && response != null) {

            removeRemoteCategories();
            setRemoteGifCategories(response);
            // save categories
            RemoteRequestManager.getInstance(getContext()).saveCache(key, (JSONObject) response);

        } else {
            // load giphy gif images
            applyRemoteGifs(key, response, true);
        }
    }

    @Override
    public void onErrorResponse(String key, VolleyError error) {

    }

    @Override
    public void onCacheResponse(String key, Object response) {
        // Like onResponse, cached data replaces the existing categories of the same kind; the
        // network is asked next. With nothing cached yet, the network is asked at once.
        if (pluginRequestKey.equals(key) && response != null) {

            removeLocalCategories();
            setStickerPlugin(response);
            reloadRemoteData(pluginRequestKey);

        } else if (remoteGifKey.equals(key) && response != null) {

            removeRemoteCategories();
            setRemoteGifCategories(response);
            reloadRemoteData(remoteGifKey);

        } else if (response == null && (pluginRequestKey.equals(key) || remoteGifKey.equals(key))) {
            reloadRemoteData(key);
        } else {
            // load giphy gif images
            applyRemoteGifs(key, response, false);
        }
    }

    /**
     * Each entry in "data" becomes type 3 (title and preview only) when its package is not
     * installed, or type 2 with items read from the package when it is. Example: entries A
     * installed and B not give [A(2), B(3)] ahead of the existing image categories. The new
     * entries are prepended only after the whole loop, so a parse error partway through drops
     * every entry from that response.
     */
    private void setStickerPlugin(Object response) {
        try {
            JSONObject jsonResponse = (JSONObject) response;
            JSONArray packages = (JSONArray) jsonResponse.get("data");
            ArrayList<StickerGroup> newPlugins = new ArrayList<StickerGroup>();

            for (int i = 0; i < packages.length(); ++i) {
                JSONObject pkg = (JSONObject) packages.get(i);
                if (!AppStoreUtils.isAppInstalled(getContext(), pkg.getString("package"))) {
                    StickerGroup category = new StickerGroup(3, pkg.getString("package"), false);
                    category.setStickerData(null, pkg.getString("title"), null);
                    category.setImageType(pkg.getString("smallpreview"));
                    newPlugins.add(category);
                } else {
                    StickerGroup category = new StickerGroup(2, pkg.getString("package"), false);
                    category.setStickerItems(StickerUtils.getStickersFromPackage(getContext(), pkg.getString("package")),
                            pkg.getString("title"), null);
                    category.setImageType(pkg.getString("smallpreview"));
                    newPlugins.add(category);
                }
            }
            categories.addAll(0, newPlugins);
        } catch (Exception e) {

        }
        // Runs even after a parse failure, so the grid always receives the current list.
        categoriesGridView.setPagerDatas(categories);
    }

    /**
     * Each title becomes a type 6 category whose groupName is a search URL built from the title.
     * Uri.encode leaves spaces and percent-encodes other reserved characters, then spaces become
     * "+"; for example "happy cat" gives q=happy+cat. The cache is then read for each URL, and
     * results come back through applyRemoteGifs. The counter restarts at zero for the new titles.
     */
    private void setRemoteGifCategories(Object response) {
        remoteCategoryNames = JsonParser.getTitles((JSONObject) response);
        loadedRemoteCount = 0;
        for (String title : remoteCategoryNames) {
            StickerGroup remoteImageCategory = new StickerGroup(6, null, false);
            remoteImageCategory.label = title;
            remoteImageCategory.groupName = "http://api.giphy.com/v1/gifs/search?q=" + Uri.encode(remoteImageCategory.label, " ").replace(" ", "+") + "&api_key=YOUR_GIPHY_API_KEY";
            loadCachedData(remoteImageCategory.groupName);
            categories.add(remoteImageCategory);
        }
    }

    /**
     * Only the first category whose search URL equals the key is updated. A null response means
     * nothing is cached yet, so the network is asked and the category is not counted. Otherwise
     * each image URL is appended as an item, and the JSON is cached when it came from the network,
     * which is when needServe is true.
     */
    private void applyRemoteGifs(String key, Object response, boolean needServe) {
        for (StickerGroup category : categories) {
            if (category.groupName != null && category.groupName.equals(key)) {
                if (response == null) {
                    // nothing cached for this search yet
                    reloadRemoteData(key);
                    break;
                }
                ArrayList<String> imgs = JsonParser.getImageUrls((JSONObject) response);
                for (String url : imgs) {
                    StickerItem emojiItem = new StickerItem(Uri.parse(url), false, false, false, false);
                    category.items.add(emojiItem);
                }
                imgs.clear();
                if (needServe) {
                    // save cache
                    RemoteRequestManager.getInstance(getContext()).saveCache(key, (JSONObject) response);
                }


                ++loadedRemoteCount;
                break;
            }
        }
        // notify GridView
        if ((loadedRemoteCount == remoteCategoryNames.length / 2) || (loadedRemoteCount == remoteCategoryNames.length)) {
            BaseAdapter baseAdapter = (BaseAdapter) categoriesGridView.getAdapter();
            baseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null entries are kept; every other category that is not type 6 is removed.
     */
    private void removeLocalCategories() {
        // remove local sticker plugin to avoid duplicate data
        Iterator<StickerGroup> iterator = categories.iterator();

        while (iterator.hasNext()) {
            StickerGroup filterCategory = iterator.next();
            if (filterCategory != null && 6 != filterCategory.type) {
                iterator.remove();
            }
        }
    }

    /**
     * Pending requests for each item's image URI are cancelled before the category's items are
     * cleared and the category is dropped.
     */
    private void removeRemoteCategories() {
        // remove giphy gif images
        Iterator<StickerGroup> iterator = categories.iterator();

        while (iterator.hasNext()) {
            StickerGroup filterCategory = iterator.next();
            if (filterCategory != null && 6 == filterCategory.type) {
                if (filterCategory.items != null) {
                    for (StickerItem item : filterCategory.items) {
                        RemoteRequestManager.getInstance(getContext()).cancelRequest(item.uri.toString());
                    }
                    filterCategory.items.clear();
                }
                iterator.remove();
            }
        }
    }

    /**
     * Cancelling first leaves at most one outstanding request for the key.
     */
    private void reloadRemoteData(String key) {
        RemoteRequestManager.getInstance(getContext()).cancelRequest(key);
        RemoteRequestManager.getInstance(getContext()).request(key, true, true);
    }

    /**
     * Any pending request for the key is cancelled before the cached copy is requested.
     */
    private void loadCachedData(String key) {
        RemoteRequestManager.getInstance(getContext()).cancelRequest(key);
        RemoteRequestManager.getInstance(getContext()).requestCache(key);
    }

    /**
     * Reads the bundled asset line by line and joins the lines without line breaks, which JSON
     * parsing accepts. The result is cached under pluginRequestKey. Returns true only when
     * reading, parsing and saving all succeed; any exception gives false, and the reader is closed
     * in either case.
     */
    private boolean loadDefaultStickerPlugin() {
        boolean ret = false;

        StringBuilder buf = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open("sticker_default.json"), "UTF-8"));
            String json;
            while ((json = reader.readLine()) != null) {
                buf.append(json);
            }

            RemoteRequestManager.getInstance(getContext()).saveCache(pluginRequestKey, new JSONObject(buf.toString()));
            ret = true;
        } catch (Exception e) {
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        return ret;
    }

    /**
     * Same as loadDefaultStickerPlugin, but for the image-category asset, cached under
     * remoteGifKey.
     */
    private boolean loadDefaultRemoteGifs() {
        boolean ret = false;

        StringBuilder buf = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open("remote_gif_default.json"), "UTF-8"));
            String json;
            while ((json = reader.readLine()) != null) {
                buf.append(json);
            }

            RemoteRequestManager.getInstance(getContext()).saveCache(remoteGifKey, new JSONObject(buf.toString()));
            ret = true;
        } catch (Exception e) {
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        return ret;
    }

    /**
     * onExit fires when the label is tapped while categories are shown, and onStickerCategoryClick
     * receives each clicked StickerGroup as a StickerPageData. Item clicks from the grid are
     * forwarded with their isAdd flag.
     */
    public interface StickerCategoriesContainerListener {
        public void onExit();

        public void onStickerCategoryClick(StickerPageData category);

        public void onStickerItemClick(View v, StickerItem item, boolean isAdd);
    }

}
