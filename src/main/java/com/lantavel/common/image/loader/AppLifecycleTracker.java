package com.lantavel.common.image.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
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
                .imageDownloader(new ResourceImageDownloader(context))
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

    /**
     * Loads the app's and installed packages' drawables too, by their android.resource URIs; a
     * network picture comes from the server that RemoteRequestManager.toServerUrl names.
     */
    private static class ResourceImageDownloader extends BaseImageDownloader {

        ResourceImageDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
            if (imageUri.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
                return context.getContentResolver().openInputStream(Uri.parse(imageUri));
            }
            return super.getStreamFromOtherSource(imageUri, extra);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            return super.getStreamFromNetwork(RemoteRequestManager.toServerUrl(imageUri), extra);
        }
    }
}
