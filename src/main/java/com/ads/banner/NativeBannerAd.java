package com.ads.banner;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.ui.themestyle.NativeAdCallback;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeStyleInfo;

/**
 * This class is a particular implementation of
 * native ad banner, it access Google native ad service
 * to load ad and then display it to specify location
 *
 */
public class NativeBannerAd implements AdBanner {

    /* context reference */
    private Context context = null;

    /* native ad view */
    private NativeExpressAdView adView;

    /* adunit id of ad */
    private String adUnitId;

    /* host of this kind of ads */
    private Fragment host = null;

    /* ad listener */
    private AdListener adListener = null;

    /**
     * Constructor
     * @param context
     *      a context reference
     * @param v4Activity
     *      host that is told when an ad is loaded
     */
    public NativeBannerAd(Context context, Fragment v4Activity) {
        // The host is notified of loads only if it also implements NativeAdCallback; otherwise a
        // loaded ad is not reported.
        this.context    = context;
        this.host       = v4Activity;
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void loadAd() {
        // init ad listener
        adListener = new AdListener(){
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (host != null && adView != null){
                    AdsInfo adsInfo = new AdsInfo();
                    adsInfo.imageUrl = "";
                    adsInfo.width = 100;
                    adsInfo.height = 200;
                    adsInfo.id = "";
                    adsInfo.title = "test";
                    adsInfo.description = "desc";
                    if (host instanceof NativeAdCallback){
                        ((NativeAdCallback)host).onNativeAdLoaded(adsInfo);
                    }
                }
            }
        };

        // construct native ad view
        destroy();
        adView = new NativeExpressAdView(context.getApplicationContext());

        // fixed ad size: screen width in dp minus a margin, fixed height
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This is the screen width in dp, truncated. For example, a 1080 px screen at density 3.0
        // gives 360 dp, so the ad size is 345 x 250 dp.
        int dpValue = (int) (displayMetrics.widthPixels/displayMetrics.density);
        adView.setAdSize(new AdSize(dpValue-15 ,250));

        // set ad unit id and listener
        adView.setAdUnitId(adUnitId);
        // Each loadAd call builds a fresh adView and attaches this listener to it.
        adView.setAdListener(adListener);

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();
        adView.loadAd(request);
    }

    @Override
    public void showAd(AdsInfo adsInfo,
                       ThemeStyleInfo viewHolder,
                       com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener) {
        // Does nothing until loadAd has built the view. The adsInfo and imageLoadingListener
        // arguments are not used.
        if (adView != null && viewHolder != null){
            // remove all of view prepare for displaying a native ad
            viewHolder.container.removeAllViews();

            // construct container for ad view
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // A View can have only one parent, so addView would throw IllegalStateException if
            // adView were still attached from an earlier showAd call.
            if (adView.getParent() instanceof ViewGroup){
                ((ViewGroup)adView.getParent()).removeAllViews();
            }
            linearLayout.addView(adView);

            // add native ad view to container
            viewHolder.container.addView(linearLayout);
        }
    }

    @Override
    public void destroy() {
        if (adView != null){
            // The listener is cleared first so that a late load callback does not reach the host
            // after destruction.
            adView.setAdListener(null);
            adView.destroy();
        }
    }

    @Override
    public void resume() {
        if (adView != null){
            adView.resume();
        }
    }

    @Override
    public void pause() {
        if (adView != null){
            adView.pause();
        }
    }
}
