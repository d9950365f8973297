/*
 * A singleton that finds installed theme packages on a background thread and reports progress to
 * registered handlers. requestScan marks any pending request as cancelled and posts a new message
 * to the worker. The worker notifies listeners of the start, then sends one message per theme
 * found, then the finish, and stops early when its own message is marked. The pending message is
 * shared between callers and the worker under the instance lock, and its arg2 field serves as the
 * cancel mark. On creation the manager also loads the selected font; the selected theme and font
 * live in the default shared preferences.
 */
package com.android.keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.core.util.DrawableResolver;
import com.lantavel.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeManager {

	private static final String TAG = ThemeManager.class.getSimpleName();

	private static ThemeManager instance = null;

	private static final String[] THEME_PREF_KEYS = {
		"pref_theme_suggest_text_color",
		"pref_theme_suggest_bkcolor", 
		"pref_theme_preview_text_color",
		"pref_theme_preview_bkcolor", 
		"pref_theme_reset_color", 
		"pref_theme_key_textcolor",
		"pref_theme_key_background_color", 
		"pref_theme_keyboard_bg" 
		};

	private Context context = null;
	private String packageName = null;

	private SharedPreferences prefs = null;

	private boolean hideWaveThemes = false;
	private AtomicBoolean cancelled = null;
	private Handler workHandler = null;
	private HandlerThread workThread = null;
	private Typeface currentTypeface = null;

	private Message pendingMessage = null;

	private ArrayList<Handler> listeners = null;

	public static ThemeManager getInstance(Context context) {
		// Only the first call's context is used, reduced to its application context.
		if (null == instance) {
			synchronized (ThemeManager.class) {
				if (null == instance) {
					instance = new ThemeManager(context);
				}
			}
		}

		return instance;
	}

	private ThemeManager(Context context) {
		this.context = context.getApplicationContext();
		this.packageName = this.context.getPackageName();

		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.listeners = new ArrayList<Handler>();
		startWorkThread();
		// This runs after prefs is set, because it reads the font key.
		loadTypeface(getSelectedFont());
	}

	public void setHideWaveThemes(boolean hidden) {
		hideWaveThemes = hidden;
	}

	private void startWorkThread() {
		// There is only one worker per instance, so later calls log a warning and return.
		if (null != workThread) {
			Log.w(TAG, "work thread is alreay running, ignore it !!");
			return;
		}

		cancelled = new AtomicBoolean(false);

		workThread = new HandlerThread(TAG + "-" + hashCode());
		workThread.start();

		// Only code 100 is handled. Other codes return false and fall through to the handler's own
		// empty handleMessage.
		workHandler = new Handler(workThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				boolean result = true;
				switch (msg.what) {
				case 100: // scan request
					scanApps(msg);
					break;
				default:
					result = false;
					break;
				}
				return result;
			}
		});
	}

	/**
	 * Marks the pending message and drops queued scan messages. A scan that is already running
	 * sees the mark after its next found theme and stops.
	 */
	public synchronized void cancelScan() {
		if ((null != workHandler) && (null != pendingMessage)) {
			cancelPending();

			workHandler.removeMessages(pendingMessage.what);
			pendingMessage = null;
		}
	}

	private void scanApps(Message receiver) {
		// scan started
		notifyListeners(10000, 0, 0, null);

		// arg1 equal to 1 means requestScan was called with startScan true, which runs the start
		// hook (empty here).
		if (1 == receiver.arg1) {
			onScanStart(receiver);
		}

		scanInstalledThemes(receiver);
		// scan finished
		notifyListeners(10002, 0, 0, null);

		// pendingMessage is cleared only if no newer request has replaced it in the meantime.
		synchronized (this) {
			if (pendingMessage == receiver) {
				pendingMessage = null;
			}
		}
	}

	private void onScanStart(Message receiver) {

	}

	private void scanInstalledThemes(Message receiver) {
		PackageManager pm = context.getPackageManager();
		if (null != pm) {
			List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_META_DATA);

			for (ApplicationInfo info : list) {
				// The app's own package is excluded by isThemePackage.
				if (null != info && null != info.packageName && isThemePackage(info.packageName)) {
					String name = ResourceUtil.getString(context, "app_name", info.packageName);
					String iconName = DrawableResolver.resolveDrawable(getPreviewResId(info.packageName),
							"drawable", info.packageName);
					ThemeInfo theme = new ThemeInfo(iconName, info.packageName, name);
					theme.installed = true;
					theme.selected = isSelectedTheme(info.packageName);
					theme.isRemote = false;

					// theme found
					notifyListeners(10001, 0, 0, theme);

					// The stop check comes after the notify, so the theme just found is still
					// reported. The finish event is sent even after a cancel.
					if (shouldStop(receiver)) {
						break;
					}
				}
			}
			
			list.clear();
		}
	}

	private int getPreviewResId(String packageName) {
		int id = ResourceUtil.getIdentifier(context, "preview_art",
				"drawable", packageName);
		// "preview_art" is preferred, with "preview_img" used when the first lookup returns 0 or
		// less.
		return (id <= 0) ? ResourceUtil.getIdentifier(context, "preview_img",
				"drawable", packageName) : id;
	}

	private void notifyListeners(int what, int param1, int param2, Object obj) {
		// Messages are sent while the list lock is held, so add and remove wait until every
		// listener has been sent its message. Each listener gets its own Message, since one
		// Message can be sent only once.
		synchronized (listeners) {
			for (Handler listener : listeners) {
				Message msg = listener.obtainMessage(what, param1, param2, obj);
				listener.sendMessage(msg);
			}
		}
	}

	public void addListener(Handler listener) {
		synchronized (listeners) {
			// Duplicate listeners are ignored.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(Handler listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public synchronized void requestScan(boolean startScan) {
		// The previous request is marked rather than dequeued; cancelScan is what removes queued
		// messages.
		cancelPending();

		// arg1 carries startScan as 1 or 0, and arg2 starts at 0, which means not cancelled.
		pendingMessage = workHandler.obtainMessage(100,
				startScan ? 1 : 0, 0);
		workHandler.sendMessage(pendingMessage);
	}

	public ThemeInfo loadThemeInfo(String packageName) {
		ThemeInfo theme = null;

		// A null name gives null. Otherwise the info is built from the package's resources with
		// installed set to true.
		if (null != packageName) {
			String name = ResourceUtil.getString(context, "app_name", packageName);
			String iconName = DrawableResolver.resolveDrawable(getPreviewResId(packageName),
					"drawable", packageName);
			theme = new ThemeInfo(iconName, packageName, name);
			theme.installed = true;
			theme.selected = isSelectedTheme(packageName);
		}

		return theme;
	}

	public String getSelectedFont() {
		// With the empty default, loadTypeface takes its else branch. "".split(":") gives one
		// token, so no typeface is loaded.
		return prefs.getString("pref_key_ttffont_select", "");
	}

	private void loadTypeface(String fontPath) {
		currentTypeface = null;

		// The value "font.ttf" means the selected theme package's bundled font, trying font.ttf
		// and then font.otf from its assets.
		if ("font.ttf".equals(fontPath)) {
			String packageName = getSelectedTheme();
			Resources res = ResourceUtil.getPackageResources(context, packageName);
			if (res != null) {
				try {
					currentTypeface = Typeface.createFromAsset(res.getAssets(),
							"font.ttf");
				} catch (Exception e) {
					currentTypeface = null;
				}

				if (currentTypeface == null) {
					try {
						currentTypeface = Typeface.createFromAsset(res.getAssets(), "font.otf");
					} catch (Exception e) {
						currentTypeface = null;
					}
				}
			}
		} else {
			if (fontPath != null) {
				// Otherwise the value is expected as "package:file". For example, "pkg:a.ttf"
				// loads a.ttf from pkg's assets, and any further colon parts are ignored.
				String[] tokens = fontPath.split(":");
				if (tokens != null && tokens.length >= 2) {
					String packageName = tokens[0];
					String fontFileName = tokens[1];

					Resources res = ResourceUtil.getPackageResources(context, packageName);
					if (res != null) {
						try {
							currentTypeface = Typeface.createFromAsset(res.getAssets(), fontFileName);
						} catch (Exception e) {
							currentTypeface = null;
						}
					}
				}
			}
		}
	}

	public String getSelectedTheme() {
		// Returns "0" when no theme has been stored.
		return prefs.getString("pref_keyboard_theme_20140509", "0");
	}

	public int countInstalledThemes() {
		int count = 0;
		// Uses the same filter as the scan, but counts synchronously on the calling thread.
		PackageManager pm = context.getPackageManager();
		if (null != pm) {
			List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo info : list) {
				if (null != info && null != info.packageName
						&& isThemePackage(info.packageName)) {
					++count;
				}
			}
			
			list.clear();
		}

		return count;
	}

	public boolean isSelectedTheme(String packageName) {
		return getSelectedTheme().equals(packageName);
	}

	public boolean isThemePackage(String packageName) {
		boolean result = false;

		// The app's own package is excluded. The second prefix is accepted only while wave themes
		// are not hidden.
		if ((null != packageName) && !packageName.equals(this.packageName)) {
			result = packageName.startsWith("com.lantavel.themestudio")
					|| (!hideWaveThemes && packageName
							.startsWith("com.wavestudio.theme"));
		}

		return result;
	}

	private void cancelPending() {
		if (null != pendingMessage) {
			// The write is made while holding the message's lock, the same lock isCancelled takes
			// to read it. arg2 equal to 1 is the cancel mark.
			synchronized (pendingMessage) {
				pendingMessage.arg2 = 1;
			}
		}
	}

	private boolean isCancelled(Message msg) {
		synchronized (msg) {
			return 1 == msg.arg2;
		}
	}

	private boolean shouldStop(Message msg) {
		// Stops when either the shared flag or this message's own mark is set.
		return true == cancelled.get() || isCancelled(msg);
	}

}
