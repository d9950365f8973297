// Stand-in for Google Mobile Ads' AdView (the ads SDK is not served): loadAd shows a plain
// placeholder box of the ad's size and tells the listener it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdListener mListener;
    private String mAdUnitId;
    private AdSize mAdSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    /**
     * Unlike Google's AdView, which requests an ad over the network and reports back later, this
     * stub adds a grey placeholder and calls onAdLoaded at once.
     */
    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        float density = getResources().getDisplayMetrics().density;
        addView(placeholder, new LayoutParams((int) (mAdSize.getWidth() * density),
                (int) (mAdSize.getHeight() * density), Gravity.CENTER));
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        removeAllViews();
    }
}
