/*
 * Static helpers for the keyboard search feature. getCountry turns the device's network country
 * into an upper-case code, getSearchContent pulls search strings out of a JSON response,
 * doSuggestAppAction opens or installs a suggested app and reports the icon event, and
 * postYahooSearchEvent sends a search analytics event. The string constants name the event ids and
 * parameter keys and values these calls and their callers use.
 */
package com.lantavel.yahoosearch;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lantavel.common.util.AppStoreUtils;
import com.android.inputmethod.latin.utils.AppLinkUtils;
import com.talmetec.umeng.Analytics;
import com.talmetec.umeng.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardSearchUtil {
	public static final String PKG_KEY = "pkg"; 
	private static final String YAHOOSEARCH_JSON_NAME = "data";
	private static final String YAHOOSEARCH_JSON_LIST = "searchlist";
	public static final String SOURCE_ID_YAHOO_SEARCH = "yahoosearch";
	
	public static final String YAHOO_SEARCH_APP_ICON_EVENT = "yahoo_search_app_icon_event";
	
	public static final String YAHOO_SEARCH_EVENT = "yahoo_search" ;
	public static final String YAHOO_SEARCH_BTN_CLICK_EVENT = "yahoo_search_btn_click";
	
	public static final String FROM_KEY = "from";
	public static final String COUNTRY_KEY = "country";
	public static final String BTN_LABEL_KEY = "label";
	
	/**
	 * Values for FROM_KEY, naming where a search started.
	 */
	public static final String FROM_KEYBOARD_TRENDS = "keyboard_trends";
	public static final String FROM_BTN_SEARCH = "btn_trends";
	public static final String FROM_INPUT_SEARCH = "input_search";
	/**
	 * Values for BTN_LABEL_KEY.
	 */
	public static final String BTN_LABEL_SEARCH = "search";
	public static final String BTN_LABEL_CLEAR = "clear";
	
	/**
	 * Upper-cased network country ISO from TelephonyManager, so "jp" becomes "JP"; with no
	 * telephony service or an empty result it falls back to "US".
	 */
	public static String getCountry(Context ctx) {
        final TelephonyManager tel = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        String country = "US";
        if (tel != null) {
            country = tel.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = "US";
        }
        country = country.toUpperCase(Locale.US).trim();
        return country;
    }
	
	/**
	 * Reads body.searchlist and collects each object's data string in array order, so
	 * {"searchlist":[{"data":"a"},{"data":"b"}]} gives [a, b] and an empty array gives an empty
	 * list. A missing key or a non-object element throws JSONException and no partial list is
	 * returned.
	 */
	public static ArrayList<String> getSearchContent(JSONObject body) throws JSONException {    
        ArrayList<String> s = new ArrayList<String>();  
        
    	JSONArray list = body.getJSONArray(YAHOOSEARCH_JSON_LIST);
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			String content = obj.getString(YAHOOSEARCH_JSON_NAME);
			s.add(content);
		}
		return s;
    }  
	
	/**
	 * Launches the app if installed, otherwise opens the store for it with dstPkg and the
	 * yahoosearch source id; the icon event with the package is reported in both cases.
	 */
	public static void doSuggestAppAction(Context context, String toInstallPkg, String dstPkg){
		if(AppStoreUtils.isAppInstalled(context, toInstallPkg)){
			AppLinkUtils.launchAppMainActivity(context, toInstallPkg);
		} else {
			AppStoreUtils.openAppStore(context, toInstallPkg, dstPkg, SOURCE_ID_YAHOO_SEARCH);
		}
		EventTracker.reportEvent(context, YAHOO_SEARCH_APP_ICON_EVENT, PKG_KEY, toInstallPkg);
	}	
	
	public static void postYahooSearchEvent(Context context, String country, String from){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(COUNTRY_KEY, country);
		params.put(FROM_KEY, from);
		
		// Runs before onEvent on the same map, so whatever it puts there is sent with the event
		// alongside country and from.
		Analytics.addCommonParams(context, params);
		
		MobclickAgent.onEvent(context, YAHOO_SEARCH_EVENT, params);
	}
}
