package com.lantavel.barley.common.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that show ads.
 */
public abstract class BaseAdsActivity extends AppCompatActivity {

    /**
     * Loads the full-screen ad that the screen shows on its way out.
     */
    protected abstract void loadFullscreenAds(Context context);
}
