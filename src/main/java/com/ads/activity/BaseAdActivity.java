/*
 * Shows an AdMob banner inside R.id.mainLayout, driven by intent extras and remote config values
 * read through Analytics. onCreate reads the extras, then builds a main-looper Handler and queues
 * a load message. Each load message runs loadBannerAd, which creates the AdView once, picks its
 * unit id, puts it in the host and requests an ad. Pause, resume and destroy are forwarded to the
 * AdView, and onDestroy drops queued messages and clears the shared fields.
 */
package com.ads.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsdk.android.ads.AdEventListener;
import com.ads.core.res.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talmetec.umeng.Analytics;
import com.evtelin.android.base.lifecycle.TrackedActivity;

import java.util.HashMap;

public class BaseAdActivity extends TrackedActivity {

    private static final String TAG = BaseAdActivity.class.getSimpleName();

    /* the buystatus of app */
    protected boolean isPurchased       = false;

    /* this is for native ads support, this variable will indicate that current app
     * support the use of native ads
     */
    protected boolean needNativeAds     = false;

    /* admob id for banner */
    protected String adsId              = null;

    /* fb ads id */
    protected String fbAdsId            = null;

    /* native ads id */
    protected String nativeAdsId        = null;

    /* config key telling whether banner ads are allowed */
    private String allowKey             = null;

    /* config key of the admob id */
    private String adsIdKey             = null;

    /**
     * adView, adsHost and adsHelper are filled in by loadBannerAd and reused by its later runs.
     */
    private AdView adView = null;
    private RelativeLayout adsHost = null;
    private AdEventListener adsHelper = null;

    /**
     * Null before onCreate and after onDestroy; scheduleAdLoad does nothing while it is null.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // read intent extras
        readIntentExtras();

        // init handler for ads staff
        initHandler();
    }

    /**
     * Read intent extras from intent to local variable
     */
    private void readIntentExtras(){
        String adsPosition;
        Intent intent = getIntent();
        if (intent != null){
            // With an intent present, a missing extra leaves the string fields and adsPosition
            // null rather than empty.
            isPurchased     = intent.getBooleanExtra("buystatus", false);
            adsId           = intent.getStringExtra("adsid");
            fbAdsId         = intent.getStringExtra("fbadsid");
            nativeAdsId     = intent.getStringExtra("native_ads_id");
            needNativeAds   = intent.getBooleanExtra("need_native_ads", false);
            adsPosition     = intent.getStringExtra("position");
        }else {
            adsId           = "";
            fbAdsId         = "";
            nativeAdsId     = "";
            needNativeAds   = false;
            adsPosition     = "first";
        }

        // Only the exact value first selects the first-slot keys; a missing position extra gives
        // null and so the second-slot keys, while a null intent sets first.
        if("first".equals(adsPosition)) {
            allowKey = "publish-allow-first";
            adsIdKey = "publish-adsid-first";
        } else {
            allowKey = "publish-allow-second";
            adsIdKey = "publish-adsid-second";
        }

        // check if this app support native ads ???
        String needNativeBannerAds = Analytics.getConfigParam(this, "publish-native-allow");
        // Only the exact string false from remote config turns native ads off; any other value, or
        // none, keeps the intent's need_native_ads value.
        if (TextUtils.equals("false", needNativeBannerAds)){
            needNativeAds = false;
        }
    }

    private void initHandler(){
        handler = new Handler(getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                boolean reVal = true;

                // 99999 loads the banner, 99998 loads it under a different log source, and 99997
                // is consumed without action; other codes return false so the Handler's own
                // handleMessage runs.
                switch(msg.what) {
                    // load banner
                    case 99999:
                        loadBannerAd("admob");
                        break;
                    // reload banner
                    case 99998:
                        loadBannerAd("admob_activity_reload");
                        break;
                    // handled, nothing to do
                    case 99997:

                        break;
                    default:
                        reVal = false;
                        break;
                }

                return reVal;
            }
        });

        // The message is handled later on the main looper, so the load runs after the subclass's
        // onCreate, which can set the content view holding R.id.mainLayout.
        scheduleAdLoad();
    }

    @Override
    protected void onPause() {

        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate has already queued a load, so the first resume with an ad id queues a second;
        // that run reuses the same AdView and requests again.
        if (!TextUtils.isEmpty(adsId)) {
            scheduleAdLoad();
        }


        // admob banner
        if (adView != null) {
            adView.resume();
        }

    }

    /**
     * Post a message to schedule ads loading procedure
     */
    private void scheduleAdLoad(){
        if (handler != null){
            handler.sendEmptyMessageDelayed(
                    99999, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();

            if (adsHost != null) {
                adsHost.removeAllViews();
            }

            adView.setAdListener(null);
            adView = null;
        }

        // remove message and clear objects
        if (handler != null){
            // Dropping queued codes keeps a delayed load from running on a destroyed activity;
            // with handler null afterwards, a later scheduleAdLoad is a no-op.
            handler.removeMessages(99999);
            handler.removeMessages(99998);
            handler.removeMessages(99997);
        }
        adsHost     = null;
        adsHelper   = null;
        handler     = null;
    }

    private void loadBannerAd(String from) {

        // If the view is missing, adsHost stays null, so the next message repeats the lookup and
        // builds a new AdEventListener.
        if(adsHost == null) {
            adsHost = (RelativeLayout) findViewById(R.id.mainLayout);
            adsHelper = new AdEventListener(adsHost, getAdsSlot());
        }

        if(adsHost == null) {
            Log.d(TAG, "don't have ads host layout, we don't load ads !!");
            return;
        }

        // if we can't find allow key either (false), we don't show ads !!
        if (Analytics.getConfigParam(this, allowKey).equalsIgnoreCase("false")) {
            if (adsHost != null) {
                adsHost.setVisibility(View.GONE);
            }

            Log.i(TAG, "ads hide");
        } else if(!isPurchased) {
            // An existing AdView keeps its id; a new one takes the non-empty config value under
            // adsIdKey, else the intent adsId, e.g. empty config and adsid X gives X.
            String useId = adView != null ? adView.getAdUnitId() : adsId;
            if(adView == null) {
                adView = new AdView(getApplicationContext());

                useId = Analytics.getConfigParam(this, adsIdKey);
                if (useId != null && useId.length() > 0){
                    adView.setAdUnitId(useId);
                } else {
                    adView.setAdUnitId(adsId);
                    useId = adsId;
                }
                adView.setAdListener(adsHelper);
                adView.setAdSize(AdSize.BANNER);
            }

            RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The AdView may still be a child from an earlier load, and Android refuses to add a
            // view that has a parent, so the host is emptied first.
            adsHost.removeAllViews();

            if (adsHelper != null) {
                // for banner ads, we define a new ads position
                adsHelper.setAdInfo("admob_activityads", useId);
            }

            adsHost.addView(adView, adsParams);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            logAdsLoad(getApplicationContext(), from,
                    useId, "admob_activityads", "");

            // The host is hidden right after the request is issued; no branch of this method makes
            // it visible.
            if(adsHost != null) {
                adsHost.setVisibility(View.GONE);
            }

            Log.i(TAG, "ads should show but first hide");
        } else {
            if(adsHost != null) {
                adsHost.setVisibility(View.GONE);
            }

            Log.i(TAG, "ads hide");
        }
    }

    /**
     * Passed to the AdEventListener built in loadBannerAd; the default is null.
     */
    protected String getAdsSlot() {
        return null;
    }

    public static void logAdsLoad(Context context, String type, String adsid,
                                  String pos, String time) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Concatenation turns a null id into the text null, so adsid is always present, while
        // type, pos and time are added only when non-empty; e.g. type admob, pos admob_activityads
        // and empty time give three entries.
        map.put("adsid", "" + adsid);
        if (!TextUtils.isEmpty(type))
            map.put("type", "" + type);
        if (!TextUtils.isEmpty(pos))
            map.put("pos", "" + pos);
        if (!TextUtils.isEmpty(time))
            map.put("time", "" + time);
        Analytics.onEvent(context, "fb_ads_load_detail", map);
    }
}
