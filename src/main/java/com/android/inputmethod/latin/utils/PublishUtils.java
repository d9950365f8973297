/*
 * Reads build-time settings for the keyboard: whether the manifest meta-data marks the build as
 * release, and the icon, full name, short name and dictionary authority, each looked up by
 * resource name in the package given by LatinApplication.getPkgName(). The publish type and the
 * dictionary authority are fetched once and kept in static fields for the life of the process. The
 * icon and names are looked up again on every call.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.latin.LatinApplication;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.ResourceUtil;

/**
 * 通过meta data获取是否是release版
 *
 *
 */
public class PublishUtils {
	/**
	 * 外部需要调整发布类型
	 */
	private static final String PUBLISH_TYPE = "PUBLISH_TYPE";

	/**
	 * 外部发布
	 * 
	 */
	private static final String PUBLISH_TYPE_PREVIEW = "preview";

	/**
	 * 正式发布
	 * 
	 */
	private static final String PUBLISH_TYPE_RELEASE = "release";

    /**
     * 外部需要自行设置app图标
     */
    private static final String RES_APP_ICON = "ic_app";
    
    /**
     * 外部需要自行设置app全称
     */
    private static final String RES_APP_NAME_FULL = "app_name_full";
    
    /**
     * 外部需要自行设置app简称
     */
    private static final String RES_APP_NAME_SIMPLE = "app_name_simple";
    
    /**
     * 外部需要自行设置app字典
     */
    private static final String RES_DICT_AUTHORITY = "dict_authority";

	/**
	 * Stays null until the first isRelease call; if the lookup yields null, it is retried on each
	 * later call.
	 */
	private static String sPublishTypeCache = null;

    private static String sDictAuthorityCache = null;

	/**
	 * 是否是正式发布版本
	 */
	public static boolean isRelease(Context ctx) {
		if (sPublishTypeCache == null) {
			sPublishTypeCache = AppMetaDataUtils.getMetaDataString(ctx, PUBLISH_TYPE,
					PUBLISH_TYPE_RELEASE);
		}
		// Only a cached value equal to "release" gives true; "preview" or any other string gives
		// false.
		return PUBLISH_TYPE_RELEASE.equals(sPublishTypeCache);
	}
	
	/**
	 * 获取产品图标
	 */
	public static Drawable getAppIcon(Context ctx){
	    return ResourceUtil.getDrawable(ctx, RES_APP_ICON, LatinApplication.getPkgName());
	}
	
	/**
	 * 获取产品全称
	 */
	public static String getFullAppName(Context ctx){
	    return ResourceUtil.getString(ctx, RES_APP_NAME_FULL, LatinApplication.getPkgName());
	}
	
	/**
	 * 获取产品简称
	 */
	public static String getSimpleAppName(Context ctx){
	    return ResourceUtil.getString(ctx, RES_APP_NAME_SIMPLE, LatinApplication.getPkgName());
	}
	
    /**
     * 获取字典authority
     */
    public static String getDictAuthority(Context ctx){
        if(sDictAuthorityCache == null){
            // Later calls reuse this first result even when a different Context is passed.
            sDictAuthorityCache = ResourceUtil.getString(ctx, RES_DICT_AUTHORITY, LatinApplication.getPkgName());
        }
        return sDictAuthorityCache;
    }
}
