// Stand-in for the AdMob module's full-screen ad (the module is not served): it loads the
// Google Mobile Ads stand-in interstitial.
package com.admob.module;

import android.content.Context;

import com.fullscreen.ad.FullscreenAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobFullscreenAd extends FullscreenAd {
    private final InterstitialAd mAd;
    private boolean mAutoLoad;

    public AdmobFullscreenAd(Context context, String prefKey, String adsId, long intervalMs) {
        mAd = new InterstitialAd(context);
        mAd.setAdUnitId(adsId);
        getConfig().setInterval(intervalMs);
    }

    public void setAutoLoad(boolean autoLoad) {
        mAutoLoad = autoLoad;
    }

    @Override
    protected void onLoad(Context context) {
        mAd.loadAd(new AdRequest.Builder().build());
    }
}
