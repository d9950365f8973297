/*
 * Hosts the more-apps screen. It inflates the layout and routes the embedded container's four data
 * hooks to abstract methods that subclasses implement. It also forwards resume, pause and destroy
 * to the container, which then drives loading and calls back into getAppId, beforeFetchData,
 * afterFetchData and clickItem.
 */
package com.android.inputmethod.latin.settings.moreapp;

import android.os.Bundle;

import com.crazystudio.emoji.kitkat.app.R;
import com.lantavel.barley.common.AdsActivity;

public abstract class AbsMoreAppActivity extends AdsActivity {
    protected MoreAppListView mListView = null;
    protected MoreAppContainer mAdsMoreContainer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_more_app);
        mListView = (MoreAppListView) findViewById(R.id.more_app_list);
        mAdsMoreContainer = (MoreAppContainer) findViewById(R.id.more_app_comtainer);
        // The listener has to be set before mAdsMoreContainer.onCreate(). That call runs the
        // container's init, which immediately asks for the app id and calls beforeFetchData
        // through this listener.
        mAdsMoreContainer.setContainerDataListener(new MoreAppContainer.ContainerDataListener() {
            @Override
            public String getAppId() {
                return AbsMoreAppActivity.this.getAppId();
            }

            @Override
            public void afterFetchData() {
                AbsMoreAppActivity.this.afterFetchData();
            }

            @Override
            public void beforeFetchData() {
                AbsMoreAppActivity.this.beforeFetchData();
            }

            @Override
            public void clickItem(MoreAppInfo info) {
                AbsMoreAppActivity.this.clickItem(info);
            }
        });
        mAdsMoreContainer.onCreate();

        loadAds("more");
        loadFullscreenAds(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdsMoreContainer.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mAdsMoreContainer.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdsMoreContainer.onDestroy();
        // Clearing the listener after teardown drops the anonymous inner class, which holds a
        // reference to this activity.
        mAdsMoreContainer.setContainerDataListener(null);
    }

    protected abstract String getAppId();

    protected abstract void beforeFetchData();

    protected abstract void afterFetchData();

    protected abstract void clickItem(MoreAppInfo info);
}
