// Stand-in for Google Mobile Ads' InterstitialAd (the ads SDK is not served): loadAd marks it
// loaded, show tells the listener it opened; no ad is shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded && mListener != null) {
            mLoaded = false;
            mListener.onAdOpened();
            mListener.onAdClosed();
        }
    }
}
