/*
 * Static helpers. One starts an activity by its explicit class name within the calling context's
 * package and catches any failure, such as the activity not being found. The other sends an
 * analytics event carrying the given label.
 */
package com.android.keyboard.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talmetec.umeng.Analytics;
import com.android.keyboard.res.R;

import java.util.HashMap;

public class AppLauncher {

	private static int themeId = R.attr.theme;

	public static void startMoreApp(final Context context) {
		try {
			Intent intent = new Intent();
			ComponentName cn = new ComponentName(context, "com.android.inputmethod.latin.settings.moreapp.MoreAppActivity");
			intent.setComponent(cn);
			context.startActivity(intent);
		} catch (Exception e){
		    e.printStackTrace();
		}
		
	}
	
	public static void logOpenEvent(Context context, String label){
		 // The label travels under the single key "label".
		 HashMap<String, String> myMap = new HashMap<String, String>();
		 myMap.put("label", label);
		 Analytics.onEvent(context, "activity_open_stats", myMap);
	}

}
