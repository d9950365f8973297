/*
 * Manages one banner ad slot inside a caller's container view. It decides when to load, loads into
 * the container's mainLayout child, and shows or hides that child as ad events arrive. An optional
 * AdLoadScheduler, keyed by the placement id, gates each refresh() and is put into its click
 * cooldown when the ad is opened. attach() must run before refresh(), because refresh() reads
 * containerRef without a null check and the listener used for loading is created in attach().
 * destroy() drops the ad view and the listener, so a later attach() and refresh() start over.
 */
package com.adsdk.android.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsdk.android.res.R;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class AdBannerHolder {
    /**
     * Visibility used when hiding the container's mainLayout; a subclass can set it to INVISIBLE
     * to keep the layout space.
     */
    protected int hiddenVisibility = View.GONE;
    
    protected String adsId = null;
    protected String adsType = null;
    private boolean adsDisabled = false;
    private String placementKey = "";

    private WeakReference<ViewGroup> containerRef = null;
    private AdView adView = null;
    private BannerAdListener adListener = null;
    private AdLoadScheduler adScheduler = null;
    private Context appContext = null;
    private OnViewReadyListener readyListener = null;
    private boolean firstLoad = true;

    private int state;

    /**
     * A null root gives a scheduler with no context, so it reads and saves no preferences.
     * loadState runs before setMaxLoadCount, so the fixed cap of 5000 replaces any count read from
     * config; a later attach() reloads state and can bring the config count back.
     */
    public AdBannerHolder(ViewGroup root, String id, boolean adsDisabled, boolean useScheduler) {
        this.adsDisabled = adsDisabled;
        placementKey = id;
        Context context = root != null ? root.getContext().getApplicationContext() : null;
        if(useScheduler) {
            adScheduler = new AdLoadScheduler(context);
            adScheduler.loadState(placementKey);
            adScheduler.setMaxLoadCount(5000);
        }
        appContext = context;
    }

    public void setAdsInterval(int intervalMs) {
        if(adScheduler != null) {
            adScheduler.setBaseInterval(intervalMs);
        }
    }

    /**
     * The listener is built once and reused by later attach calls. It is given a null view, so the
     * base class's own visibility changes and reports do nothing; visibility is handled here
     * through setContainerVisible instead.
     */
    public void attach(Context context, final ViewGroup container) {
        containerRef = new WeakReference<>(container);

        if(adListener == null) {
            adListener = new BannerAdListener(null, placementKey) {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Opening the ad hides the slot and starts the scheduler's click cooldown, so
                    // refresh() stops loading until that longer interval has passed.
                    setContainerVisible(false);
                    if(adScheduler != null) {
                        adScheduler.startClickCooldown();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(readyListener != null) {
                        readyListener.onViewReady(null);
                    }
                    setContainerVisible(true);
                }
            };
        }

        String adKey = "fb_activtyads_" + placementKey;
        // State and config are reread on each attach, which can reset the current interval and the
        // load cap.
        if(adScheduler != null)
            adScheduler.loadState(placementKey);
    }

    public void destroy() {
        if(adView != null) {
            // The listener is cleared before destroy so no later callback reaches this holder
            // after teardown.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }

        adListener = null;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public static interface OnViewReadyListener {
        public void onViewReady(View v);
    }

    /**
     * Does nothing once the container has been collected or has no mainLayout child; the found
     * view is cast to RelativeLayout, so that child must be one.
     */
    public final void setContainerVisible(boolean yes) {
        if(containerRef != null) {
            ViewGroup container = containerRef.get();
            if(container != null) {
                RelativeLayout rootLayout = (RelativeLayout) container.findViewById(R.id.mainLayout);
                if(rootLayout != null) {
                    if (yes) {
                        rootLayout.setVisibility(View.VISIBLE);
                    } else {
                        rootLayout.setVisibility(hiddenVisibility);
                    }
                }
            }
        }
    }

    private void loadAdInto(View v)  {
        Context context = v.getContext().getApplicationContext();
        // The first load creates the AdView and keeps it; later loads hand the same view back to
        // the factory. The listener is set again after each load.
        if (adView == null) {
            adView = AdViewFactory.loadBanner(context,null,v, R.id.mainLayout,
                    "publish-allow-first","publish-adsid-first", adsId);
            adView.setAdListener(adListener);
        } else {
            AdViewFactory.loadBanner(context,adView,v,R.id.mainLayout,
                    "publish-allow-first","publish-adsid-first", adsId);
            adView.setAdListener(adListener);
        }
    }

    // Loads a banner when the scheduler allows it and ads are enabled, otherwise hides the container.
    public void refresh() {
        // shouldLoadAd() is evaluated before adsDisabled, so even with ads disabled an allowed
        // check still records and saves a new load time; the same happens when the container has
        // been collected and nothing is loaded.
        if((adScheduler == null || adScheduler.shouldLoadAd()) && !adsDisabled) {
            ViewGroup container = containerRef.get();
            if(container != null) {
                loadAdInto(container);
                state = 2;
            }
        } else {
            setContainerVisible(false);
        }
    }

}
