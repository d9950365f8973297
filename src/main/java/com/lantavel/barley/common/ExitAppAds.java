/*
 * Static helpers for exit-app ads: ID and config lookups, intents for the exit and own-ad screens,
 * and display calls routed through ExitAdsLoader. Each lookup first reads com.b.a.a_2.a with the
 * lowercased key name, then falls back to manifest meta-data under the uppercase name. Own-ad
 * state lives in the static ownAdsConfig, which only initOwnAds sets, so createOwnAdsIntent
 * returns null until initOwnAds has produced a non-null config.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.admob.module.exitapp.ads.ExitAdsLoader;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.zero.OwnAdsParser;
import com.lantavel.common.remotemodule.core.zero.data.OwnAdsInfo;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.exitapp.module.ExitAppAdsActivity;
import com.lantavel.exitapp.module.KeyboardLauncher;
import com.lantavel.exitapp.module.OwnAdsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

public class ExitAppAds {
    private static OwnAdsInfo ownAdsConfig;

    public static void showExitAppAds(Context context, String fullScreenAdsId) {
        ExitAdsLoader.setAdsId(fullScreenAdsId);
        ExitAdsLoader.showAds(context);
    }

    public static void showExitAppBanner(Context context, String bannerAdsId) {
        ExitAdsLoader.setAdsId(bannerAdsId);
        ExitAdsLoader.showBannerAds(context);
    }

    public static String getNativeAdsId(Context context) {
        String nativeAdsId = "";
        String key = "EXITAPP_ADSID_NATIVE".toLowerCase(Locale.ROOT);
        nativeAdsId = com.b.a.a_2.a(context, key);
        if (TextUtils.isEmpty(nativeAdsId)) {
            nativeAdsId = AppMetaDataUtils.getMetaDataString(context, "EXITAPP_ADSID_NATIVE", "");
        }
        return nativeAdsId;
    }

    public static String getBannerAdsId(Context context) {
        String bannerAdsId = "";

        String key = "EXITAPP_ADSID_AM_BANNER".toLowerCase(Locale.ROOT);
        bannerAdsId = com.b.a.a_2.a(context, key);
        if (TextUtils.isEmpty(bannerAdsId)) {
            bannerAdsId = AppMetaDataUtils.getMetaDataString(context, "EXITAPP_ADSID_AM_BANNER", "");
            // The banner ID has a third fallback: when both lookups are empty,
            // AppConfig.EXIT_BANNER_ADS_ID is returned.
            if (TextUtils.isEmpty(bannerAdsId)) {
                bannerAdsId = AppConfig.EXIT_BANNER_ADS_ID;
            }
        }
        return bannerAdsId;
    }

    public static String getAdsConfig(Context context) {
        String key = "EXITAPP_ADS_CONFIG".toLowerCase(Locale.ROOT);
        String config = com.b.a.a_2.a(context, key);
        if (TextUtils.isEmpty(config)) {
            // When neither source has a value, the config is "am_banner".
            config = AppMetaDataUtils.getMetaDataString(context, "EXITAPP_ADS_CONFIG", "am_banner");
        }
        return config;
    }

    public static Intent createAdsActivityIntent(Context context) {
        Intent intent = null;
        // Returns null unless ExitAdsLoader already holds a loaded ad, so callers must check the
        // result before starting it.
        if (ExitAdsLoader.getLoadedAds() != null) {
            intent = new Intent(context, ExitAppAdsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        return intent;
    }

    public static Intent createOwnAdsIntent(Context context) {
        Intent intent = null;
        // An intent is built only when own ads are enabled, a config exists, and neither the
        // advertised package nor the package from KeyboardLauncher.getBarleyOwnAdsPkg is
        // installed; otherwise the result is null.
        if (ExitAdsLoader.isOwnAdsEnabled() && getOwnAdsConfig() != null) {
            if (!OwnAdsActivity.isPackageInstalled(context, getOwnAdsConfig().packageName)) {
                if (!OwnAdsActivity.isPackageInstalled(context, KeyboardLauncher.getBarleyOwnAdsPkg(context))) {
                    intent = new Intent(context, OwnAdsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("own_view_poster", getLocalAdsPath(getOwnAdsConfig().posterUrl));
                    intent.putExtra("own_view_pkg", getOwnAdsConfig().packageName);
                }
            }
        }
        return intent;
    }

    public static String getLocalAdsPath(String path) {
        // Requests the image, then looks it up in the ImageLoader disk cache; if no cached file
        // exists at that moment, an empty path is returned instead of the URL.
        AppLifecycleTracker.loadImage(path, null, null, null);
        File file = ImageLoader.getInstance().getDiskCache().get(path);
        String localPath = "";
        if (file.exists()) {
            localPath = file.getAbsolutePath();
        }
        return localPath;
    }

    public static void initOwnAds(Context context, String adsConfigData) {
        ownAdsConfig = OwnAdsParser.parse(AppMetaDataUtils.readPackageData(context, context.getPackageName()),
                adsConfigData, false, "own_view_app_ads", 1);
    }

    public static boolean isExitAppAdsEnabled(Context context) {
        String key = "EXITAPP_ADS_ENABLE_CONFIG".toLowerCase(Locale.ROOT);

        String config = com.b.a.a_2.a(context, key);
        // Ads stay enabled unless the value equals "false" in any letter case; null, empty or any
        // other value counts as enabled. For example, "FALSE" disables them and "0" does not.
        return !"false".equalsIgnoreCase(config);
    }

    public static OwnAdsInfo getOwnAdsConfig() {
        return ownAdsConfig;
    }
}
