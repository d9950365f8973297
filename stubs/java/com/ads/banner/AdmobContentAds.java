// Stand-in for the ads SDK's custom native ad (not served): it loads nothing and shows nothing.
package com.ads.banner;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeStyleInfo;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdmobContentAds implements AdBanner {

    public AdmobContentAds(Context context, Fragment host) {
    }

    @Override
    public void setAdUnitId(String adUnitId) {
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void showAd(AdsInfo adsInfo, ThemeStyleInfo viewHolder, ImageLoadingListener listener) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }
}
