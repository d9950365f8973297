// Stand-in for the exit-ads module's ad cache (the ads SDK is not served): no exit ad is ever
// loaded, so the cache stays empty.
package com.admob.module.exitapp.ads;

public class ExitAppAdsCache {

    public static Object getAd() {
        return null;
    }

    public static void clear() {
    }
}
