package com.lantavel.theme.preview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * The theme detail screen; its host tells it the app's icon and name, and where an ad goes.
 */
public abstract class ThemeDetailActivity extends Activity {

    public interface ThemeDetailListener {
        Drawable getAppIcon();

        String getAppName();

        ViewGroup getAdView();
    }
}
