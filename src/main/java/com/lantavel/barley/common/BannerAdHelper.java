/*
 * Puts a banner view, inflated from bottom_banner_ad, into an Activity's window and returns that
 * view so the caller can fill it. wrapContentWithBannerAd rebuilds the decor view around a new
 * vertical layout that has the content on top and the banner below it. addBannerAd leaves the
 * hierarchy alone and appends the banner inside the decor's first child. Both return null when the
 * decor is null.
 */
package com.lantavel.barley.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 插入Banner广告
 */
public class BannerAdHelper {
    public static View wrapContentWithBannerAd(Activity activity) {
        ViewGroup decor;
        View id = null;
        decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor != null) {
                ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);

                // Create Layout
                LinearLayout root = new LinearLayout(activity);
                ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                root.setLayoutParams(rootParams);
                root.setOrientation(LinearLayout.VERTICAL);
                // The decor's children are removed before its first child is re-added under the
                // new root, because a view that still has a parent cannot be added elsewhere; any
                // children after the first are dropped.
                decor.removeAllViews();
                // Height MATCH_PARENT with weight 1 makes the content take up the negative
                // leftover space, so it ends up as tall as the root minus the banner.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                decorChild.setLayoutParams(layoutParams);
                root.addView(decorChild);

                if (decorChild != null) {
                    final View linearLayout1 = activity.getLayoutInflater().inflate(R.layout.bottom_banner_ad, null);
                    // The index equals the child count, so the banner goes last, below the
                    // content.
                    int bannerPosition = root.getChildCount();
                    root.addView(linearLayout1, bannerPosition);
                    id = linearLayout1;
                }
                decor.addView(root);
        }
        return id;
    }

    public static View addBannerAd(Activity activity) {
        ViewGroup decor;
        View id = null;
        decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor != null) {
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);

            if (decorChild != null) {
                final View adChildView = activity.getLayoutInflater().inflate(R.layout.bottom_banner_ad, null);
                // Appended as the last child of the content view; where it shows depends on that
                // view's own layout type.
                int bannerPosition = decorChild.getChildCount();
                decorChild.addView(adChildView, bannerPosition);
                id = adChildView;
            }
        }
        return id;
    }
}
