/*
 * Activity base that lazily creates one AdManager, shares it between the banner load and both
 * fullscreen loads, and destroys it in onDestroy before the superclass teardown. Each load method
 * creates the manager on first use, so they may be called in any order.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lantavel.barley.common.base.BaseAdsActivity;

public class AdsActivity extends BaseAdsActivity {
    private AdManager mAdsManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        super.onDestroy();
    }

    /**
     * Looks up R.id.mainLayoutMain in the current content view, so a subclass must call
     * setContentView before this.
     */
    protected void loadAds(String adsId) {
        View rootView = findViewById(R.id.mainLayoutMain);
        if (mAdsManager == null) {
            mAdsManager = new AdManager();
        }
        if (mAdsManager != null) {
            mAdsManager.loadAdsFromIntent(adsId, getIntent(), getApplicationContext(), rootView);
        }
    }

    @Override
    protected void loadFullscreenAds(Context context) {
        if (mAdsManager == null) {
            mAdsManager = new AdManager();
        }
        mAdsManager.loadFullscreenAd(context);
    }

    protected void loadLoadingFullscreenAds(Context context) {
        if (mAdsManager == null) {
            mAdsManager = new AdManager();
        }
        mAdsManager.loadFullscreenAdWithId(context, "");
    }
}
