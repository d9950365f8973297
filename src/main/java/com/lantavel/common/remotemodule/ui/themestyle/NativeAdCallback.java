package com.lantavel.common.remotemodule.ui.themestyle;

import com.lantavel.common.remotemodule.core.model.AdsInfo;

/**
 * A theme page that takes a native ad into its grid once the ad is loaded.
 */
public interface NativeAdCallback {

    void onNativeAdLoaded(AdsInfo adsInfo);
}
