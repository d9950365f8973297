// Stand-in for Google Mobile Ads' NativeExpressAdView (the ads SDK is not served): the same
// placeholder as AdView.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
