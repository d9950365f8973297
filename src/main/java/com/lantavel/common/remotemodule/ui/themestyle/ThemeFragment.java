/*
 * A DoubleThemeAdsFragment page that shows the caller's own themes and, when an app id is set,
 * fetches the first page of the remote theme list through RemoteRequestManager. setThemeSource
 * stores the id, page size, own themes and current theme. startLoading shows the own themes at
 * once and sends the request. A matching response is decoded onto a copy of the own themes and
 * shown as the whole list, then the listener hears onLoadFinished. releaseResources, reached from
 * onDestroyView, unregisters from the manager and cancels the request.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.RemoteRawDecoder;
import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
import com.lantavel.common.remotemodule.ui.RemoteUiResources;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A theme page over the remote theme list of its app id: its own items first, then the first
 * page of the list; installs are followed like on the local page.
 */
public class ThemeFragment extends DoubleThemeAdsFragment implements NativeAdCallback,
        RemoteRequestManager.ResponseListener {

    /**
     * Kept apart from the shown list so each response starts again from them; decoding works on a
     * copy, so remote items never enter this list.
     */
    private final ArrayList<ThemeInfo> ownThemes = new ArrayList<ThemeInfo>();
    /**
     * Passed to decodeThemeListRaw along with each response.
     */
    private String currentTheme;
    private String requestUrl;
    /**
     * Zero keeps the layout's own column count.
     */
    private int columnCount;

    /** The grid's columns, from when its view is made. */
    public void setColumnCount(int count) {
        columnCount = count;
        // Before the view exists the count is only stored; createView applies it.
        if (getView() != null) {
            showColumns(getView());
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);
        showColumns(view);
        return view;
    }

    private void showColumns(View view) {
        if (columnCount > 0) {
            ((GridView) view.findViewById(RemoteUiResources.id.remote_local_ads_list_view))
                    .setNumColumns(columnCount);
        }
    }

    /** The plugin shown as current while none is chosen. */
    public void setDefaultPlugin(String pkg) {
        setCurrentTheme(pkg);
    }

    /**
     * The list of appId, num items a page, shown after the page's own themes.
     */
    public void setThemeSource(String appId, int num, boolean autoLoad, String currentTheme,
            ArrayList<ThemeInfo> themes) {
        setAppId(appId, num);
        setAutoLoad(autoLoad);
        ownThemes.clear();
        // themes must not be null, since addAll throws on null.
        ownThemes.addAll(themes);
        // A null currentTheme keeps whichever theme was current before.
        if (currentTheme != null) {
            setCurrentTheme(currentTheme);
        }
    }

    @Override
    public void setCurrentTheme(String pkgName) {
        currentTheme = pkgName;
        super.setCurrentTheme(pkgName);
    }

    @Override
    public void startLoading() {
        super.startLoading();
        // The own themes show before the network answers.
        showThemes(new ArrayList<String>(), ownThemes);
        if (appId != null) {
            // Page 1 with pageSize items. The url is also the key that onResponse and
            // releaseResources match the request by.
            requestUrl = RemoteUrlFactory.assembleGetThemeListUrl(appId, 1, pageSize);
            RemoteRequestManager.getInstance(context).addListener(this);
            RemoteRequestManager.getInstance(context).request(requestUrl, true, true);
        }
    }

    @Override
    public void onResponse(String key, Object response) {
        // Only the answer for this page's url, as a JSONObject, after onAttach has set context, is
        // used.
        if (key.equals(requestUrl) && response instanceof JSONObject && context != null) {
            ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>(ownThemes);
            RemoteRawDecoder.decodeThemeListRaw(themes, (JSONObject) response, context, currentTheme);
            showThemes(new ArrayList<String>(), themes);
            if (listener != null) {
                listener.onLoadFinished();
            }
        }
    }

    @Override
    public void onCacheResponse(String key, Object response) {
    }

    @Override
    public void onErrorResponse(String key, VolleyError error) {
    }

    @Override
    public void onNativeAdLoaded(AdsInfo adsInfo) {
        setAdsInfo(adsInfo);
    }

    @Override
    protected void releaseResources() {
        // A null url means startLoading never sent a request, so there is nothing to remove or
        // cancel.
        if (requestUrl != null) {
            RemoteRequestManager.getInstance(context).removeListener(this);
            RemoteRequestManager.getInstance(context).cancelRequest(requestUrl);
        }
        super.releaseResources();
    }
}
