/*
 * Abstract Application base that, on process start, sets up the services the app's screens rely on
 * and then reports screen activity. onCreate runs the permission check, records the first instance
 * in sAppContext, runs CommonInitializer, then sets up the Universal Image Loader through
 * AppLifecycleTracker, ZeroSdk with an id from app config, the Fresco pipeline and the keyboard
 * preferences. Only after all of that does it register itself for activity lifecycle callbacks.
 * From then on, the first created activity is reported as the first launch and every started
 * activity as a screen view, both through ScreenTracker.
 */
package com.app.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lantavel.barley.common.CommonInitializer;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.zero.ZeroSdk;
import com.lantavel.common.util.AppUtils;
import com.permissions.module.PermissionManager;
import com.permissions.module.Permissions;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evtelin.screen.ScreenTracker;

import java.io.File;

/**
 * Application基类(应用的Application需要继承此类)
 */
public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Limits handed to AppLifecycleTracker.initImageLoader. With RGB_565 each pixel takes 2 bytes,
     * so one 1024x1024 bitmap is 2 MB, and the 15728640-byte memory cache is 15 * 1024 * 1024,
     * about seven such bitmaps.
     */
    private static final int UIL_MAX_CACHE_W = 1024;
    private static final int UIL_MAX_CACHE_H = 1024;
    private static final Bitmap.Config UIL_IMG_CONFIG = Bitmap.Config.RGB_565;
    private static final int UIL_MEMORY_CACHE_SIZE = 15728640; //15mb
    /**
     * Filled by initZeroApi with the config value under KEY_ZERO_APPID, with DEFAULT_VALUE passed
     * as the default, and then given to ZeroSdk.init.
     */
    private static String sZeroId = null;

    private static final String DEFAULT_VALUE = "keyboard";

    /**
     * Null until the first onCreate, and only assigned while still null, so the first instance is
     * kept for the rest of the process.
     */
    public static BaseApplication sAppContext = null;

    public static BaseApplication getAppContext() {
        return sAppContext;
    }
    //fresco
    private static final String FRESCO_DISK_CACHE_PATH = "/.remote/fresco/";
    /**
     * Disk limits for Fresco: 100 MB normally, and 50 MB under both low and very low disk space.
     */
    private static final long FRESCO_DISK_CACHE_SIZE = 100 * 1024 * 1024;
    private static final long FRESCO_DISK_CACHE_SIZE_LOW = 50 * 1024 * 1024;
    private static final long FRESCO_DISK_CACHE_SIZE_VERY_LOW = 50 * 1024 * 1024;
    /**
     * Used as the memory cache size, the eviction queue size and the largest single entry allowed.
     */
    private static final int FRESCO_MEMORY_CACHE_SIZE = 20 * 1024 * 1024;  //20mb
    //ZERO_APPID
    public static final String KEY_ZERO_APPID = "ZERO_APPID";

    @Override
    public void onCreate() {
        // super.onCreate must run before any setup that uses this Application as a Context.
        super.onCreate();

        //sdk权限检查
        if (PermissionManager.getInstance().checkPermissions(this, Permissions.REQUIRED)) {
            //这里不做任何事情
        }

        if (sAppContext == null) {
            sAppContext = this;
        }

        CommonInitializer.init(this);
        //init universal image loader
        initImageLoader(this);
        //init zero
        initZeroApi(this);
        initFresco(this);

        KeyboardPrefsManager.getInstance(getApplicationContext()).init();

        // Registered last, so the lifecycle tracking only sees activities created after every
        // initializer above has run.
        registerActivityLifecycleCallbacks(this);
    }

    private void initFresco(Context context) {
        // One disk config serves both the main and the small-image caches. Its base directory
        // comes from the same cache directory StorageUtils gives the Universal Image Loader, with
        // Fresco's own subfolder beneath it.
        DiskCacheConfig configWithDefaultSize = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        // The directory is looked up only when Fresco calls the supplier, not when
                        // the config is built.
                        return getBaseDirectory();
                    }

                    public File getBaseDirectory() {
                        return StorageUtils.getCacheDirectory(context);
                    }
                })
                .setBaseDirectoryName(FRESCO_DISK_CACHE_PATH)
                .setMaxCacheSize(FRESCO_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(FRESCO_DISK_CACHE_SIZE_LOW)
                .setMaxCacheSizeOnVeryLowDiskSpace(FRESCO_DISK_CACHE_SIZE_VERY_LOW)
                .build();

        // Returns the same MemoryCacheParams object on every call, so the bitmap cache limits stay
        // fixed for the life of the process.
        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            private MemoryCacheParams memoryCacheParams = new MemoryCacheParams(FRESCO_MEMORY_CACHE_SIZE, 9999, FRESCO_MEMORY_CACHE_SIZE, 9999, FRESCO_MEMORY_CACHE_SIZE);

            @Override
            public MemoryCacheParams get() {
                return getMemoryCacheParams();
            }

            public MemoryCacheParams getMemoryCacheParams() {
                return memoryCacheParams;
            }
        };

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(configWithDefaultSize)
                .setSmallImageDiskCacheConfig(configWithDefaultSize)
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
                .build();
        // Fresco must be initialized before any Fresco view or pipeline call is used, which is why
        // this happens in onCreate.
        Fresco.initialize(context, config);
    }

    private void initZeroApi(Context context) {
        sZeroId = AppUtils.getConfigValue(context,KEY_ZERO_APPID,DEFAULT_VALUE);
        ZeroSdk.init(context, sZeroId);
    }

    private void initImageLoader(Context context) {
        AppLifecycleTracker.initImageLoader(context, UIL_MEMORY_CACHE_SIZE, UIL_MAX_CACHE_W,
                UIL_MAX_CACHE_H, UIL_IMG_CONFIG);
    }

    /**
     * True until the first onActivityCreated of this Application instance, so the first-launch
     * event fires at most once per process.
     */
    private boolean mFirstLaunch = true;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if(mFirstLaunch){
            mFirstLaunch = false;
            // Sends the first activity's simple class name, plus the install day count turned into
            // a string.
            ScreenTracker.trackFirstLaunch(com.google.a.a.a_2.a(this), activity.getClass().getSimpleName(), String.valueOf(AppUtils.getInstallDays(this, getPackageName())));
        }
    }
    @Override
    public void onActivityStarted(Activity activity) {
        // Runs on every start, including when an activity comes back from the background, so the
        // same screen can be reported many times.
        String className = activity.getClass().getSimpleName();
        ScreenTracker.trackScreen(com.google.a.a.a_2.a(this), className);
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
