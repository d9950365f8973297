package com.lantavel.barley.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The splash over the theme store while it loads: the host's splash view and its animation. With
 * loading ad ids it waits for the ad before it goes; without, the host removes it at once.
 */
public class SplashFragment extends Fragment {

    public interface SplashListener {
        /** The splash's view; null leaves it empty. */
        View getSplashContainerView();

        void removeSplashFragment();

        void startAnimation();
    }

    /** Whether the host waits for a loading ad before it removes the splash. */
    public boolean waitForAds = false;

    private SplashListener listener;

    /** Whether the loading ad stops with the splash; no loading ad runs in this build. */
    public void setStopAds(boolean stopAds) {
    }

    /**
     * The loading ads' ids; any of them makes the host wait for the ad.
     */
    public void setAdIds(String adId, String nativeAdId, String fbAdId, String fbNativeAdId,
            String bdNativeAdId, String adsConfig, String loadAdsMode) {
        waitForAds = !TextUtils.isEmpty(adId) || !TextUtils.isEmpty(nativeAdId)
                || !TextUtils.isEmpty(fbAdId) || !TextUtils.isEmpty(fbNativeAdId)
                || !TextUtils.isEmpty(bdNativeAdId);
    }

    public void setSplashListener(SplashListener listener) {
        this.listener = listener;
    }

    /** No loading ad is shown in this build. */
    public boolean isAdShowing() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View splash = listener == null ? null : listener.getSplashContainerView();
        return splash != null ? splash : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.startAnimation();
        }
    }
}
