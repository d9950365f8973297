/*
 * Builds GET request URLs for the theme servers. The theme, ads and drawer list endpoints take an
 * app id plus paging values. The zero-server ad endpoint also takes type, purchase state and
 * theme, then appends device parameters. Those device parameters are read from the context into
 * static fields on the first call that has a context, and later calls reuse them. All values are
 * concatenated as they are, without URL encoding, so a null value becomes the text "null".
 */
package com.lantavel.common.remotemodule.core.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lantavel.common.remotemodule.core.utils.RemoteParamsUtils;
import com.lantavel.common.util.AppUtils;

public class RemoteUrlFactory {
    private static final String TAG = RemoteUrlFactory.class.getSimpleName();

    //api
    private static final String API_SERVER = "http://apis.themes-server.example";
    private static final String API_GET_THEME_LIST = API_SERVER + "/v2/themes/list";
    private static final String API_GET_ADS_LIST = API_SERVER + "/v2/ads/list";

    private static final String ZERO_SERVER = "http://admin.themes-server.example";
    private static final String ZERO_API_GET_ADS = ZERO_SERVER + "/api/zero/ads";

    //param
    private static final String PARAM_APPID = "appid";
    private static final String PARAM_NUM = "num";
    private static final String PARAM_PAGE = "page";
    private static final String PARAM_DEVICE_ID = "device_id";
    private static final String PARAM_OS_VER = "os_ver";
    private static final String PARAM_DISPLAY = "display";
    private static final String PARAM_APP_PKG = "app_pkg";
    private static final String PARAM_APP_VER = "app_ver";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_USERDATE = "userdate";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_BUY = "buy";
    private static final String PARAM_THEME = "theme";
    private static final String PARAM_THEME_NUM = "theme_num";

    //param-connector
    private static final String WITH_PARAM = "?";
    private static final String AND_PARAM = "&";
    private static final String VALUE = "=";

    //const
    private static final int DEFAULT_PAGE_NUM = 30;

    //data
    private static String sMacAddress = null;
    private static String sCountry = null;
    private static String sDisplay = null;
    private static String sOsVer = null;
    private static String sAppVer = null;
    private static String sAppPkg = null;

    public static String assembleGetThemeListUrl(String appId, int page, int num) {
        String url = assembleCommonGetListUrl(API_GET_THEME_LIST, appId, page, num);
        return  url;
    }

    public static String assembleGetAdsListUrl(String appid) {
        return assembleGetAdsListUrl(appid, 1, DEFAULT_PAGE_NUM);
    }

    /**
     * Uses the ads list endpoint but sends only the app id, without num or page.
     */
    public static String assembleGetDrawerListUrl(String appid) {
        return API_GET_ADS_LIST + WITH_PARAM
                + PARAM_APPID + VALUE + appid;
    }

    public static String assembleGetAdsListUrl(String appid, int page, int num) {
        String url = assembleCommonGetListUrl(API_GET_ADS_LIST, appid, page, num);
        return  url;
    }

    public static String assembleZeroGetAdsUrl(Context context, String appId, String type, boolean isBuy, String currentTheme, int themeNum) {
        // A null device id and a negative user date make addCommonParams fall back to the cached
        // MAC address and the install-day count.
        return assembleZeroGetAdsUrl(context, null, -1, appId, type, isBuy, currentTheme, themeNum);
    }

    public static String assembleZeroGetAdsUrl(Context context, int userDate, String appId, String type, boolean isBuy, String currentTheme, int themeNum) {
        return assembleZeroGetAdsUrl(context, null, userDate, appId, type, isBuy, currentTheme, themeNum);
    }

    /**
     * Example: appId "a", type "t", isBuy false, currentTheme "x" and themeNum 3 give
     * ".../api/zero/ads?appid=a&type=t&buy=false&theme=x&theme_num=3" before the common parameters
     * are appended.
     */
    public static String assembleZeroGetAdsUrl(Context context, String deviceId, int userDate, String appId, String type, boolean isBuy, String currentTheme, int themeNum) {

        //api
        final String baseUrl = ZERO_API_GET_ADS + WITH_PARAM
                + PARAM_APPID + VALUE + appId + AND_PARAM
                + PARAM_TYPE + VALUE + type + AND_PARAM
                + PARAM_BUY + VALUE + Boolean.toString(isBuy) + AND_PARAM
                + PARAM_THEME + VALUE + currentTheme + AND_PARAM
                + PARAM_THEME_NUM + VALUE + themeNum;

        //params
        final String fullUrl = addCommonParams(baseUrl, context, deviceId, userDate);

        return fullUrl;
    }

    /**
     * 常用组装如：app列表、theme列表等
     * @param api Url地址
     */
    private static String assembleCommonGetListUrl(String api, String appId, int page, int num) {
        // Example: appId "a", page 2 and num 9 give api + "?appid=a&num=9&page=2"; num comes
        // before page in the query string.
        String url = api + WITH_PARAM
                + PARAM_APPID + VALUE + appId + AND_PARAM
                + PARAM_NUM + VALUE + num + AND_PARAM
                + PARAM_PAGE + VALUE + page;

        return  url;
    }

    private static void getCommonParams(Context context) {
        // With a null context, nothing is read and the fields stay null. If the MAC lookup returns
        // null, the guard passes again on the next call, and every value is read anew.
        if (null == sMacAddress && null != context) {
            sMacAddress = RemoteParamsUtils.getMacAddress(context);
            sCountry = RemoteParamsUtils.getCountry(context);
            sDisplay = RemoteParamsUtils.getDisplayInfo(context);
            sOsVer = Build.VERSION.RELEASE;
            sAppPkg = context.getPackageName();
            sAppVer = AppUtils.getAppVersionName(context, sAppPkg);
        }
    }

    /**
     * get常用参数
     * device_id, os_ver, display, app_pkg, app_ver, country, userdate
     */
    private static String addCommonParams(String url, Context context, String deviceId, int userDate) {
        getCommonParams(context);

        // A null or empty deviceId falls back to the cached MAC address.
        deviceId = TextUtils.isEmpty(deviceId) ? sMacAddress : deviceId;
        // A negative userDate means the caller gave none, so the install-day count of the calling
        // app is used instead; this path needs a non-null context.
        userDate = userDate < 0 ? AppUtils.getInstallDays(context, context.getPackageName()) : userDate;
        String paramUrl = url + AND_PARAM
                + PARAM_DEVICE_ID + VALUE + deviceId + AND_PARAM
                + PARAM_OS_VER + VALUE + sOsVer + AND_PARAM
                + PARAM_DISPLAY + VALUE + sDisplay + AND_PARAM
                + PARAM_APP_PKG + VALUE + sAppPkg + AND_PARAM
                + PARAM_APP_VER + VALUE + sAppVer + AND_PARAM
                + PARAM_COUNTRY + VALUE + sCountry + AND_PARAM
                + PARAM_USERDATE + VALUE + userDate;
        return paramUrl;
    }
}
