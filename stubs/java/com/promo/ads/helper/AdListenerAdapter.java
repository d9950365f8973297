// Stand-in for the ads SDK's listener helper (the SDK is not served): an AdListener that logs the
// ad's events.
package com.promo.ads.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class AdListenerAdapter extends AdListener {

    private static final String TAG = AdListenerAdapter.class.getSimpleName();

    public AdListenerAdapter(Context context) {
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "ad loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d(TAG, "ad failed to load: " + errorCode);
    }

    @Override
    public void onAdOpened() {
        Log.d(TAG, "ad opened");
    }
}
