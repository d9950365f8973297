/*
 * Adds an optional banner to a FragmentActivity subclass. Unless the app metadata marks the app
 * ad-free, loadAds finds the layout view named mainLayoutMain and builds one AdBannerHolder for it
 * on the first call. It then shows, attaches and refreshes that holder, and onDestroy releases it.
 */
package com.ads.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.adsdk.android.ads.AdBannerHolder;
import com.lantavel.common.utils.AppMetaDataUtils;

/**
 *   Base activity that can load a banner ad
 * at the bottom of its layout.
 */
public class AdsActivity extends FragmentActivity {

    /**
     * Created lazily by loadAds and kept for the activity's life, so repeated loadAds calls reuse
     * one holder.
     */
    private AdBannerHolder mBottomAds   = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mBottomAds){
            mBottomAds.destroy();
        }
    }

    protected void loadAds(String adsType, String bannerId, String adsPlacement){
        if (!AppMetaDataUtils.isAdFree(getApplicationContext())){
            String packageSet = getPackageName();
            // The host id is resolved by resource name at run time in this app's package, so this
            // class needs no compile-time reference to the host layout.
            int adsLayoutId = getResources().getIdentifier(
                    "mainLayoutMain", "id", packageSet);
            View adsHost = findViewById(adsLayoutId);
            if (adsHost != null && adsHost instanceof ViewGroup){
                if (mBottomAds == null){
                    // checkBuy wraps the same isAdFree check that has just returned false on this
                    // path.
                    mBottomAds  = new AdBannerHolder(
                            (ViewGroup)adsHost,
                            adsPlacement,
                            checkBuy(getApplicationContext()),
                            false);
                    mBottomAds.setAdsId(bannerId);
                }
            }

            // Runs on every call once a holder exists, so later calls only re-show, re-attach and
            // refresh the existing banner.
            if (null != mBottomAds) {
                mBottomAds.setContainerVisible(true);
                mBottomAds.attach(getApplicationContext(), (ViewGroup)adsHost);
                mBottomAds.refresh();
            }
        }
    }

    protected void loadFullscreenAds(Context context){

    }

    /**
     * Check buy status of this app
     * @param context - context reference
     */
    public static boolean checkBuy(Context context)
    {
        return AppMetaDataUtils.isAdFree(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean reVal = super.onKeyDown(keyCode, event);

        return reVal;
    }
}
