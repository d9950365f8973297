/*
 * Lists the theme packages installed on the device and keeps that list in step with package
 * installs and removals. Callers first pass in package-name prefixes. startWorking then registers
 * the list listener and starts a background worker. The worker scans installed applications, turns
 * each match into a ThemeInfo through the fragment listener, and posts it to the UI thread, where
 * it is added to the list. A receiver registered in onCreate adds or removes single entries as
 * packages come and go, and onDestroyImpl unregisters it, stops the worker and releases the list.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.ui.R;
import com.lantavel.common.utilsmodule.ThreadWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * Local theme page
 * 
 */
public class LocalThemeFragment extends ThemeFragment implements ThemeListView.ThemeListListener {

	private static final String TAG = LocalThemeFragment.class.getSimpleName();

	/**
	 * Prefixes that an installed package name must start with to be shown here; shared by the UI
	 * and worker threads, so each read or change after creation locks on it.
	 */
	private ArrayList<String>   mPkgPrefixs   = null;
	private ThemeListView       mListView     = null;

	private LocalThemeWorker    mThemeWorker  = null;
	private InstallReceiver     mInstallReceiver = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any lock is taken on it, because setLocalThemes, onDestroyImpl and the
		// scan all synchronize on this object.
		this.mPkgPrefixs = new ArrayList<String>();
		
		this.mInstallReceiver = new InstallReceiver();
		IntentFilter _Filter = new IntentFilter();
		_Filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		_Filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" URI, so without this scheme the filter matches
		// none of them.
		_Filter.addDataScheme("package");
		// A registration failure is only printed, so the page still works but without live install
		// updates.
		try {
			this.mContext.registerReceiver(this.mInstallReceiver, _Filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		View _View = inflater.inflate(R.layout.remote_local_theme_fragment, container, false);

		this.mListView = (ThemeListView)_View.findViewById(R.id.remote_local_list_view);

		return _View;
	}

	@Override
	protected void onDestroyImpl() {
		try {
			this.mContext.unregisterReceiver(this.mInstallReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (this.mThemeWorker != null) {
			this.mThemeWorker.destroy();
			this.mThemeWorker = null;
		}
		if (this.mListView != null) {
			this.mListView.release();
			this.mListView = null;
		}
		
		// Cleared under the same lock the scan uses to copy it.
		synchronized (this.mPkgPrefixs) {
			this.mPkgPrefixs.clear();
		}
	}

	@Override
	public void setLocalThemes(ArrayList<String> pkgPrefixs, ArrayList<ThemeInfo> internalThemes) {
		// Replaces the prefixes rather than appending; a scan already running keeps the copy it
		// took when it started.
		synchronized (this.mPkgPrefixs) {
			this.mPkgPrefixs.clear();
			this.mPkgPrefixs.addAll(pkgPrefixs);
		}
		// If the view has not been created yet, the internal themes are not stored anywhere.
		if (this.mListView != null) {
			this.mListView.setThemeInfoList(internalThemes);
		}
	}

	@Override
	public void setUIDrawables(Drawable posterBk, Drawable themeBk, Drawable loadingBk, Drawable loadingIcon, Drawable loadErrorIcon) {
		if (this.mListView != null) {
			this.mListView.setItemBk(themeBk);
			this.mListView.setLoadingRes(loadingBk, loadingIcon, loadErrorIcon);
		}
	}

	@Override
	public void setUIStyles(boolean needTitle, boolean needInstalled, boolean needFetchStats) {
		if (this.mListView != null) {
			this.mListView.needShowTitle(needTitle);
			this.mListView.needShowInstalled(needInstalled);
			this.mListView.needImageFetchStats(needFetchStats);
		}
	}

	@Override
	public void setUISize(float posterRatio, float themeRatio) {
		if (this.mListView != null) {
			this.mListView.setThemeRatio(themeRatio);
		}
	}
	
	@Override
	public void startWorking() {
		// The listener is set before the scan starts, so clicks on scanned entries reach
		// onThemeClick.
		if (this.mListView != null) {
			this.mListView.setThemeListListener(this);
		}

		this.mThemeWorker = new LocalThemeWorker();
		this.mThemeWorker.postScanLocalTheme();
	}

	@Override
	public void setCurrentTheme(String pkgName) {
		if (this.mListView != null) {
			this.mListView.setCurrentTheme(pkgName);
		}
	}

	@Override
	public void onThemeClick(ThemeInfo themeInfo) {
		if (this.mListener != null) {
			this.mListener.onCompatFragmentThemeClick(themeInfo);
		}
	}
	
	@Override
	public void onLoadImgDone(String url, boolean isSuccess) {
		if (this.mListener != null) {
			this.mListener.onCompatFragmentLoadImgDone(url, isSuccess);
		}
	}
	
	private class InstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Uri _Data = intent.getData();
			if (_Data == null) {
				return;
			}

			if (LocalThemeFragment.this.mListView == null) {
				return;
			}
			
			// For a "package:" URI the scheme-specific part is the package name, e.g.
			// "package:com.x.theme" gives "com.x.theme".
			String _PkgName = _Data.getSchemeSpecificPart();
			if (_PkgName == null) {
				return;
			}
			
			String _Action = intent.getAction();
			// Unlike the scan, this branch makes no prefix check; whatever the listener builds for
			// the added package is passed to the list.
			if (Intent.ACTION_PACKAGE_ADDED.equals(_Action)) {
				if (LocalThemeFragment.this.mListener != null) {
					ThemeInfo _ThemeInfo = LocalThemeFragment.this.mListener.onCompatFragmentCreateThemeInfo(_PkgName);
					LocalThemeFragment.this.mListView.addThemeInfo(_ThemeInfo);
				}
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(_Action)) {
				LocalThemeFragment.this.mListView.removeThemeInfo(_PkgName);
			}
		}
	}
	
	private class LocalThemeWorker extends ThreadWorker {

		private static final int MSG_WORK_SCAN_LOCAL_THEME  = 100;

		private static final int MSG_UI_SCANNED_LOCAL_THEME = 200;

		public LocalThemeWorker() {
			// Nothing
		}

		@Override
		protected boolean onWorkHandler(Message msg) {
			// Reports whether the message code was recognized.
			boolean _Handled = true;

			switch (msg.what) {
			case MSG_WORK_SCAN_LOCAL_THEME:{
				this.onWorkScanLocalTheme();
			}
			break;
			default:{
				_Handled = false;
			}
			break;
			}

			return _Handled;
		}

		@Override
		protected boolean onUIHandler(Message msg) {
			// Exceptions thrown while adding an entry are printed, and the message is then
			// reported as not handled.
			try {			
				switch (msg.what) {
				case MSG_UI_SCANNED_LOCAL_THEME:{
					this.onUIScannedLocalTheme((ThemeInfo)msg.obj);
				}
				return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		private void onWorkScanLocalTheme() {
			PackageManager _PackageManager = LocalThemeFragment.this.mContext.getPackageManager();
			if (_PackageManager == null) {
				return;
			}
			List<ApplicationInfo> _AppInfoList = _PackageManager.getInstalledApplications(
							PackageManager.GET_META_DATA);
			ArrayList<String> _PkgPrefixs;
			// The scan iterates over a copy, so setLocalThemes or onDestroyImpl can change the
			// shared list during a scan without disturbing the loop.
			synchronized (LocalThemeFragment.this.mPkgPrefixs) {
				_PkgPrefixs = new ArrayList<String>(LocalThemeFragment.this.mPkgPrefixs);
			}
			for (String _PkgPrefix : _PkgPrefixs) {
				if (_PkgPrefix == null) {
					continue;
				}

				// Prefixes form the outer loop and applications the inner one, so a package
				// matching two prefixes is reported twice; e.g. "com.a" and "com.a.t" both match
				// "com.a.t.blue".
				for (ApplicationInfo _AppInfo : _AppInfoList) {
					if (_AppInfo == null) {
						continue;
					}
					if (_AppInfo.packageName == null) {
						continue;
					}
					// The listener is checked on every application because it builds the ThemeInfo
					// and can change while the scan runs.
					if (LocalThemeFragment.this.mListener == null) {
						continue;
					}
					if (_AppInfo.packageName.startsWith(_PkgPrefix)) {
						ThemeInfo _ThemeInfo = LocalThemeFragment.this.mListener.onCompatFragmentCreateThemeInfo(_AppInfo.packageName);
						if (_ThemeInfo != null) {
							this.notifyScannedLocalTheme(_ThemeInfo);
						}

						// Checking for cancellation after each match, and again after each prefix,
						// lets a cancelled scan stop partway through.
						if (this.shouldInterruptCurrentWork()) {
							break;
						}
					}
				}

				if (this.shouldInterruptCurrentWork()) {
					break;
				}
			}

			_AppInfoList.clear();
		}

		/**
		 * Runs on the UI handler, so the list is only changed on that thread.
		 */
		private void onUIScannedLocalTheme(ThemeInfo themeInfo) {
			if (LocalThemeFragment.this.mListView != null) {
				LocalThemeFragment.this.mListView.addThemeInfo(themeInfo);
			}
		}

		public void postScanLocalTheme() {
			if (this.mWorkHandler != null) {
				// Any pending scan is cancelled first, so only the newest scan message is current.
				this.cancelCurrentWork();
				this.mCurrentWork = Message.obtain(this.mWorkHandler, MSG_WORK_SCAN_LOCAL_THEME, 0, 0, null);
				this.mWorkHandler.sendMessage(this.mCurrentWork);
			}
		}

		private void notifyScannedLocalTheme(ThemeInfo themeInfo) {
			if (this.mUIHandler != null) {
				// One message per theme lets entries appear as they are found instead of after the
				// whole scan.
				Message _UIMsg = Message.obtain(this.mUIHandler, MSG_UI_SCANNED_LOCAL_THEME, 0, 0, themeInfo);
				this.mUIHandler.sendMessage(_UIMsg);
			}
		}
	}

}
