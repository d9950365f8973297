/*
 * Mutable static ad unit identifiers grouped by the Fb, Gms, Yh and Pub prefixes, shared
 * process-wide; strings start empty and ints start at zero until some caller assigns them.
 */
package com.android.inputmethod.latin.utils;

public class AdsUtils {

	public static String sFbAdsId = "";
	public static String sFbNativeId = "";
	public static String sFbExitAdsId = "";
	public static String sFbEmojiAdsId = "";
	public static String sFbDrawerAdsId = "";
	
	public static String sGmsAdsFirstId = "";
	public static String sGmsAdsSecondId = "";
	public static String sGmsAdsFullScreenId = "";
	public static String sGmsAdsEmojiId = "";
	public static String sGmsAdsExitId = "";
	
	//yh 
	
	public static int sYhAdsAppId = 0;
	public static int sYhAdsEmojiKeyboardTextlinkId = 0;
	public static int sYhAdsMenuPanelIconId = 0;
	public static int sYhAdsMenuPanelLuckyId = 0;
	public static int sYhAdsEmojiKeyboardGiftId = 0;
	
	//Pub
    public static String sPubNativeAdsId = "";

}
