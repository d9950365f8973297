package com.lantavel.common.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Universal Image Loader.
 */
public class AppLifecycleTracker {

    public static void initImageLoader(Context context, int memoryCacheSize, int maxWidth,
            int maxHeight, Bitmap.Config config) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(config)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(maxWidth, maxHeight)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(configuration);
    }
}
