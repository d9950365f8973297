package com.ads.banner;

import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeStyleInfo;

/**
 * This interface is define all of the
 * standard interface that Banner Ads
 * must implemented
 *
 */
public interface AdBanner {

    /**
     * Set ad unit id of ad
     * @param adUnitId
     *      ad unit id of a banner ad
     */
    public void setAdUnitId(String adUnitId);

    /**
     * Load a banner ad
     */
    public void loadAd();

    /**
     * Show a banner ad at specify holder
     * @param adsInfo
     *      ads information
     * @param viewHolder
     *      view holder reference
     * @param imageLoadingListener
     *      a listener of loading image action
     */
    public void showAd(AdsInfo adsInfo,
                       ThemeStyleInfo viewHolder,
                       com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener);

    /**
     * Destroy a banner ad
     */
    public void destroy();

    /**
     * This method is invoked when activity is resumed
     */
    public void resume();

    /**
     * This method is invoked when activity is paused
     */
    public void pause();
}
