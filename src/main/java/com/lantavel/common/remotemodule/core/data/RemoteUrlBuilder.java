package com.lantavel.common.remotemodule.core.data;

import com.lantavel.common.remotemodule.core.network.RemoteUrlFactory;

/**
 * The URLs of the sticker plugin and GIF category lists.
 */
public class RemoteUrlBuilder {

    private static final String API_GIF_CATEGORIES = "http://apis.themes-server.example/v2/gifs/categories";

    /** The sticker plugins are the app's list of suggested apps. */
    public static String getStickerPluginUrl(String appId, int page, int num) {
        return RemoteUrlFactory.assembleGetAdsListUrl(appId, page, num);
    }

    public static String getGifCategoriesUrl(String appId, int page, int num) {
        return API_GIF_CATEGORIES + "?appid=" + appId + "&num=" + num + "&page=" + page;
    }
}
