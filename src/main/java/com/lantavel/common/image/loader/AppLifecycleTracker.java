package com.lantavel.common.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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

    /**
     * Loads the image at url into the view, telling the listener; null options take the
     * loader's defaults.
     */
    public static void displayImage(String url, ImageView view, ImageLoadingListener listener,
            DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options, listener);
    }

    public static void cancelDisplay(ImageView view) {
        ImageLoader.getInstance().cancelDisplayTask(view);
    }

    public static MemoryCache getMemoryCache() {
        return ImageLoader.getInstance().getMemoryCache();
    }

    /**
     * Lets loads that pause() held go on.
     */
    public static void resume() {
        ImageLoader.getInstance().resume();
    }

    /**
     * Holds new loads back, while a list scrolls or a screen is away.
     */
    public static void pause() {
        ImageLoader.getInstance().pause();
    }

    /**
     * Stops the view's load, so that a recycled view does not get a stale image.
     */
    public static void recycleView(ImageView view) {
        cancelDisplay(view);
    }

    /**
     * Loads the image at url into memory, telling the listener.
     */
    public static void loadImage(String url, ImageSize size, ImageLoadingListener listener,
            DisplayImageOptions options) {
        ImageLoader.getInstance().loadImage(url, size, options, listener);
    }

    /**
     * The local file of the image at url once it is downloaded; "" before that.
     */
    public static String downloadImage(String url) {
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file == null ? "" : file.getAbsolutePath();
    }
}
