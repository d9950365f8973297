/*
 * Wraps the PubNative library's lifecycle and listener callbacks for a host view, and opens an
 * ad's store page through WebRedirector. The static backgroundRedirectEnabled flag chooses between
 * a background redirect with a timeout and a plain browser redirect. needRefresh limits reloads to
 * one per 30 seconds, timed from construction or the last true result. setInstallRecord parses a
 * query-like string and stores a timestamped value through the TrackUtil singleton.
 */
package net.pubnative.library.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import net.pubnative.library.PubNative;
import net.pubnative.library.PubNativeListener;
import net.pubnative.library.keyboard.install.TrackUtil;
import net.pubnative.library.model.APIEndpoint;
import net.pubnative.library.model.response.Ad;
import net.pubnative.library.model.response.NativeAd;
import net.pubnative.library.util.WebRedirector;
import net.pubnative.library.util.WebRedirector.OnGetFinalurlListener;

import org.droidparts.util.L;

public class PubNativeAds implements PubNativeListener{
    static final String COUNT = "count";
    /**
     * Static, so changing it switches the redirect path for every instance at once.
     */
    public static boolean backgroundRedirectEnabled = true;
    Context mContext = null;
    View    mView    = null;
    protected int adCount = 5;
    private long mRefreshTime = 0;
    public PubNativeAds(Context context) {
	this.mContext = context;
	// Starts the refresh clock at construction, so needRefresh stays false for the first 30
	// seconds.
	mRefreshTime = System.currentTimeMillis();
    }
    public void onPause(){
	PubNative.onPause();
    }
    public void onResume(){
	PubNative.onResume();
    }
    public void onDestroy(){
	PubNative.setImageReshaper(null);
	PubNative.setListener(null);
	PubNative.onDestroy();
    }
    protected APIEndpoint getAdFormat() {
	return APIEndpoint.NATIVE;
    }

    protected void showInPlayStore(NativeAd ad, Runnable run,
	    OnGetFinalurlListener l) {
	// This protected overload always uses the helper's fixed 3000 ms timeout. The public overload
	// passes the caller's timeout and also shows a toast.
	if (backgroundRedirectEnabled) {
	    PubNativeAds.showInPlayStoreViaDialog(mContext, ad, run, l);
	} else {
	    PubNativeAds.showInPlayStoreViaBrowser(mContext, ad);
	}
    }

    public void showInPlayStore(NativeAd ad, int timeout, Runnable run,
	    OnGetFinalurlListener l) {
	Toast.makeText(mContext, "Wait, Market is opening...", Toast.LENGTH_SHORT).show();
	if (backgroundRedirectEnabled) {
	    PubNativeAds.showInPlayStoreViaDialog(mContext, ad, timeout, run, l);
	} else {
	    PubNativeAds.showInPlayStoreViaBrowser(mContext, ad);
	}
    }

    public static void showInPlayStoreViaBrowser(Context context, Ad ad) {
	WebRedirector wr = new WebRedirector(context, ad.getPackageName(),
		ad.clickUrl);
	wr.doBrowserRedirect();
    }
    
    public static void showInPlayStoreViaDialog(Context context, Ad ad,
	    Runnable run, OnGetFinalurlListener l) {
	WebRedirector wr = new WebRedirector(context, ad.getPackageName(),
		ad.clickUrl);
	// Both run and l are optional; passing null skips setting them on the redirector.
	if (run != null) {
	    wr.setDirectOpen(run);
	}
	if (l != null) {
	    wr.setFinalUrlListener(l);
	}
	wr.doBackgroundRedirect(3000);
    }

    public static void showInPlayStoreViaDialog(Context context, Ad ad,
	    int timeout, Runnable run, OnGetFinalurlListener l) {
	WebRedirector wr = new WebRedirector(context, ad.getPackageName(),
		ad.clickUrl);
	if (run != null) {
	    wr.setDirectOpen(run);
	}
	if (l != null) {
	    wr.setFinalUrlListener(l);
	}
	wr.doBackgroundRedirect(timeout);
    }

    public void setView(View view) {
	this.mView = view;
    }

    @Override
    public void onLoaded() {
	L.i("Loaded.");
    }
    
    @Override
    public void onError(Exception ex) {
	L.e( ex);
    }

    public boolean needRefresh() {
        boolean ret = false;
        // For example, with creation at t=0, a check at t=20000 returns false and keeps the clock.
        // A check at t=31000 returns true and resets it, so the next true needs another 30
        // seconds.
        if (System.currentTimeMillis() - mRefreshTime > 30000) {
            ret = true;
            mRefreshTime = System.currentTimeMillis();
        }
        return ret;
    }
    
    // Saves the value of the second query parameter, keyed by the value of the first, with a timestamp.
    public void setInstallRecord(Context context, String url){
	if(TextUtils.isEmpty(url)){
	    return;
	}
	// Only the first two &-separated pieces are read. For example, "a=pkg&b=42" saves
	// "42:<millis>" under "pkg". A piece without '=' leaves its value empty, and then nothing is
	// saved.
	String[] datas = url.split("&");
	if(datas == null || datas.length <= 1){
	    return;
	}
	String first = "";
	if(!TextUtils.isEmpty(datas[0])){
	    String[] values = datas[0].split("=");
	    if(values != null && values.length > 1){
		first = values[1];
	    }
	}
	String second = "";
	if(!TextUtils.isEmpty(datas[1])){
	    String[] values = datas[1].split("=");
	    if(values != null && values.length > 1){
		second = values[1];
	    }
	}
	if(!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)){
	    // The context is set on the shared singleton before the save, which uses that same
	    // instance.
	    TrackUtil.getInstance().setContext(context);
	    TrackUtil.getInstance().saveKayValue(first, second + ":" + System.currentTimeMillis());
	}
    }
    
}
