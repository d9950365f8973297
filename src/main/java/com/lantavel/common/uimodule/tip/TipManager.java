/*
 * Keeps one process-wide registry of tip badges keyed by name and records in SharedPreferences
 * which tips the user has dismissed. Adding a tip creates a TipEntry, which attaches its view
 * immediately, and notifies listeners with true; removing detaches the view and notifies with
 * false. dismissTipView stores a seen marker, the current version code and the entry's online
 * string, and shouldShowTip compares these with the current values to decide whether a tip should
 * reappear. clearTipState erases that record so the tip counts as never shown.
 */
package com.lantavel.common.uimodule.tip;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class TipManager {

	public static interface TipStateListener {
		public void onTipStateChange(String tipName, boolean isShow);
	}

	private static final String TAG = TipManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance; later calls ignore their Context argument.
	 */
	private static TipManager instance = null;

	private Context context = null;

	private SharedPreferences prefs = null;

	/**
	 * Read once at construction; 1 if the package info can't be read.
	 */
	private int versionCode = 0;

	private HashMap<String, TipEntry> tipViews = null;

	private ArrayList<TipStateListener> listeners = null;

	private TipManager(Context ctx) {

		context = ctx.getApplicationContext();
		prefs = context.getSharedPreferences("tip_manager", 0);

		versionCode = getVersionCode(context);

		tipViews = new HashMap<>();
		listeners = new ArrayList<>();

		Log.d(TAG, "current version code: " + versionCode);
	}

	public static TipManager getInstance(Context ctx) {

		if (instance == null) {

			synchronized (TipManager.class) {

				if (instance == null) {

					instance = new TipManager(ctx);
				}
			}
		}

		return instance;
	}

	public void addTipView(Context ctx, View anchor, String name, Drawable res) {

		if (tipViews != null) {

			if (name == null || TextUtils.isEmpty(name) || tipViews.containsKey(name)) {

				Log.d(TAG, "addTipView: saveName: " + name + " is invalid or is already use !!");

			} else {

				// Unlike addTipViewIfNeeded this skips shouldShowTip and stores an empty online
				// string, so a later dismiss saves "" as the online marker.
				TipEntry entry = new TipEntry(ctx, anchor, name, true, res, "");
				tipViews.put(name, entry);

				notifyTipStateChange(name, true);
			}
		}
	}

	public void addTipViewIfNeeded(Context ctx, View anchor, String name, boolean update, Drawable res, String online) {

		if (tipViews != null) {

			// A name already in the map is rejected, so re-adding never replaces or duplicates a
			// badge.
			if (name == null || TextUtils.isEmpty(name) || tipViews.containsKey(name)) {

				Log.d(TAG, "addTipView: saveName: " + name + " is invalid or is already use !!");

			} else {

				if (!shouldShowTip(name, update, online)) {

					Log.i(TAG, name + " is not need tip, ignore it !!");

				} else {

					TipEntry entry = new TipEntry(ctx, anchor, name, update, res, online);
					tipViews.put(name, entry);

					notifyTipStateChange(name, true);
				}
			}
		}
	}

	public void removeTipView(String name) {

		if (tipViews != null) {

			TipEntry entry = tipViews.get(name);

			if (entry == null) {

				return;
			}

			if (entry.tipView != null) {
				entry.tipView.detach();
				entry.tipView.setImageDrawable(null);
			}

			tipViews.remove(name);

			notifyTipStateChange(name, false);
		}
	}

	public void dismissTipView(String name) {

		// Order matters: saveTipState looks the entry up in tipViews, so removing first would
		// leave nothing to save.
		saveTipState(name);
		removeTipView(name);
	}

	public void clearTipState(String name) {

		if (prefs != null) {

			// Removing all three keys makes shouldShowTip return true again on the next check.
			prefs.edit().remove(buildKey("key_", name)).remove(buildKey("key_ver_", name)).remove(buildKey("key_online_", name)).commit();
		}
	}

	/**
	 * Example: a tip never dismissed has no key_ entry, so it shows. One dismissed at version 5
	 * shows again at version 6 when update is true. One dismissed with online "a" shows again when
	 * asked with "b"; a null online skips that test.
	 */
	public boolean shouldShowTip(String name, boolean update, String online) {

		boolean show = false;

		if (prefs == null) {

			show = false;

		} else {

			// is first show ???
			if (!prefs.contains(buildKey("key_", name))) {

				show = true;
			}

			// when update, need show on each update ???
			if (!show && update) {

				// Defaulting to the current version code means a missing version entry never
				// triggers the update case.
				int oldVersionCode = prefs.getInt(buildKey("key_ver_", name), versionCode);

				if (versionCode > oldVersionCode) {

					show = true;
				}
			}

			// support add new function, this should show the tip ???
			if (!show && online != null) {

				if (!online.equals(prefs.getString(buildKey("key_online_", name), null))) {

					show = true;
				}
			}
		}

		return show;
	}

	public void addListener(TipStateListener l) {

		if (listeners != null) {

			if (!listeners.contains(l)) {

				listeners.add(l);
			}
		}
	}

	public void removeListener(TipStateListener l) {

		if (listeners != null) {

			listeners.remove(l);
		}
	}

	private void saveTipState(String name) {

		if (prefs != null) {

			TipEntry entry = tipViews.get(name);

			if (entry != null) {

				prefs.edit().putString(buildKey("key_", name), "1").putInt(buildKey("key_ver_", name), versionCode)
						.putString(buildKey("key_online_", name), entry.online).commit();
			}
		}
	}

	private String buildKey(String prefix, String name) {

		return prefix + name;
	}

	private int getVersionCode(Context ctx) {

		int code = 1;

		if (ctx != null) {

			PackageManager pm = ctx.getPackageManager();

			if (pm != null) {

				try {

					PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
					code = pi.versionCode;

				} catch (Exception e) {
					// do nothing, use the default version code
				}
			}
		}

		return code;
	}

	private void notifyTipStateChange(String name, boolean show) {

		if (listeners != null) {

			for (TipStateListener l : listeners) {

				if (l != null) {

					l.onTipStateChange(name, show);
				}
			}
		}
	}

}
