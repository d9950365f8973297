// Stand-in for the ads SDK's banner factory (the SDK is not served): it puts a banner AdView
// (the Google Mobile Ads stand-in) into the container and loads it.
package com.adsdk.android.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdViewFactory {

    public static AdView loadBanner(Context context, AdView adView, View root, int containerId,
            String allowKey, String adsIdKey, String adsId) {
        if (adView == null) {
            adView = new AdView(context);
            adView.setAdUnitId(adsId);
        }
        View container = root.findViewById(containerId);
        if (container instanceof ViewGroup && adView.getParent() != container) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            ((ViewGroup) container).addView(adView);
        }
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
