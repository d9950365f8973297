/*
 * Turns a flat typed-array resource into ad descriptions, reading five consecutive items per ad:
 * package, icon name, image name, title and message.
 */
package com.android.inputmethod.coloremoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import java.util.ArrayList;

public class EmojiAds {

    public String mAdsPkg; // 跳转包名
    public int mAdsEmojiIcon;   // 显示在emoji面板的按钮
    public String mAdsTitle; // 标题
    public String mAdsMsg;  // 文本介绍
    public int mAdsImage; // 配图

    public static ArrayList<EmojiAds> parseFromXml(Context context, int resId) {
        String pkg = context.getPackageName();
        Resources res = context.getResources();
        TypedArray infos = res.obtainTypedArray(resId);
        ArrayList<EmojiAds> result = new ArrayList<EmojiAds>();

        // A length that is not a multiple of five yields an empty list; ten items give two ads.
        final int SIZE = 5;
        int n = infos.length();
        if (n % SIZE == 0) {
            for (int i = 0; i < n; i += SIZE) {
                EmojiAds ad = new EmojiAds();
                try {
                    ad.mAdsPkg = infos.getString(i);
                    // Names are resolved as drawables in this app's package; an unknown name gives
                    // 0, which the dialog treats as no image.
                    ad.mAdsEmojiIcon = res.getIdentifier(infos.getString(i + 1), "drawable", pkg);
                    ad.mAdsImage = res.getIdentifier(infos.getString(i + 2), "drawable", pkg);
                    ad.mAdsTitle = infos.getString(i + 3);
                    ad.mAdsMsg = infos.getString(i + 4);
                    result.add(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        infos.recycle();//释放资源
        return result;
    }
}
