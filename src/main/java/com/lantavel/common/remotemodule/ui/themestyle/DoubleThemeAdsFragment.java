/*
 * Shows installed theme packages and an ad in a CompatDoubleThemeAdsGridView. showThemes stores
 * package-name prefixes in packageNames and sets the initial list. startLoading then creates a
 * DoubleThemeLoadHandler. Its work side scans installed apps against a copy of those prefixes and
 * posts each matching ThemeInfo through the reply handler, which appends it to the grid.
 * DoubleThemePackageReceiver adds or removes grid entries as packages are installed or removed.
 * packageNames is shared by these paths and locked on itself. The setters forward to gridView and
 * do nothing until createView has set it.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.handler.MessageHandler;
import com.lantavel.common.remotemodule.core.apps.InstalledAppsProvider;
import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题页面的fragment；在网格中显示主题与广告。
 */
public class DoubleThemeAdsFragment extends BaseThemeFragment implements
        CompatDoubleThemeAdsGridView.DoubleThemeListListener {

    private static final String TAG = DoubleThemeAdsFragment.class.getSimpleName();

    /**
     * Package-name prefixes that select theme apps. This stays null until onCreate, so showThemes
     * and releaseResources, which lock on it, must not run before onCreate.
     */
    private ArrayList<String> packageNames = null;

    private CompatDoubleThemeAdsGridView gridView = null;
    /**
     * Replaced with a new instance on every startLoading call.
     */
    private DoubleThemeLoadHandler loadHandler = null;
    private DoubleThemePackageReceiver packageReceiver = null;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        packageNames = new ArrayList<>();

        // When the inherited registerOnCreate flag is false, the receiver is registered only if a
        // caller invokes registerPackageReceiver directly.
        if (registerOnCreate) {
            registerPackageReceiver();
        }
    }

    /**
     * The null check makes repeated calls register only once. The field is set before
     * registerReceiver runs, so a registration that throws still counts as done.
     */
    public void registerPackageReceiver() {
        if (null == packageReceiver) {
            packageReceiver = new DoubleThemePackageReceiver();
            IntentFilter pkgReceiverFilter = new IntentFilter();
            pkgReceiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            pkgReceiverFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package added and removed broadcasts carry a package: URI. An IntentFilter without a
            // matching data scheme would not match intents that have data, so this line is
            // required for the receiver to fire.
            pkgReceiverFilter.addDataScheme("package");
            // A registration failure is printed and swallowed, so the fragment goes on without
            // live package updates.
            try {
                context.registerReceiver(packageReceiver, pkgReceiverFilter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLifecycleTracker.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLifecycleTracker.pause();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.lantavel.common.remotemodule.ui.RemoteUiResources.layout.remote_local_theme_ads_fragment, container, false);

        gridView = (CompatDoubleThemeAdsGridView) rootView.findViewById(com.lantavel.common.remotemodule.ui.RemoteUiResources.id.remote_local_ads_list_view);
        // The typeface listener reaches the grid only if it was set before createView runs.
        if (null != typefaceListener) {
            gridView.setTypefaceListener(typefaceListener);
        }

        return rootView;
    }

    @Override
    protected void releaseResources() {
        if(null != packageReceiver) {
            // Unregistration errors are printed and swallowed, so the handler, grid and prefix
            // cleanup below still run.
            try {
                context.unregisterReceiver(packageReceiver);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (null != loadHandler) {
            // cancelPending is the same call requestLoad uses to drop an earlier request before
            // queuing a new one.
            loadHandler.cancelPending();
            loadHandler = null;
        }

        if (null != gridView) {
            gridView.release();
            gridView = null;
        }

        // This takes the same lock the loader uses to copy the prefixes, so a scan in progress
        // sees either the full list or an empty one.
        synchronized (packageNames) {
            packageNames.clear();
        }
    }

    @Override
    public void showThemes(ArrayList<String> pkgNameList, ArrayList<ThemeInfo> infoList) {
        synchronized (packageNames) {
            // Clear and refill happen under one lock, so a concurrent snapshot never sees a
            // half-replaced list.
            packageNames.clear();
            packageNames.addAll(pkgNameList);
        }

        if (null != gridView) {
            // This sets the starting list. Themes found by the scan are appended later one at a
            // time through addThemeInfo.
            gridView.setThemeInfoList(infoList);
        }
    }

    @Override
    public void setThemeDrawables(Drawable backDrawable, Drawable itemDrawable,
                                  Drawable downloadImg,
                                  Drawable downloadingImg,
                                  Drawable installImg) {
        if (null != gridView) {
            gridView.setItemBk(itemDrawable);
            gridView.setThemeDrawables(downloadImg, downloadingImg, installImg);
        }
    }

    @Override
    public void setAdsDrawables(Drawable adsDrawable, Drawable downloadImg, Drawable loadingImg, Drawable installImg) {
        if (null != gridView) {
            gridView.setAdsDrawables(adsDrawable, downloadImg, loadingImg, installImg);
        }
    }

    @Override
    public void setGridSpacing(int horizontal, int vertical) {
        if (null != gridView) {
            gridView.setGridSpacing(horizontal, vertical);
        }
    }

    @Override
    public void setDisplayFlags(boolean statusFlag, boolean buttonFlag, boolean showFirstText) {
        if (null != gridView) {
            gridView.setFirstFlag(statusFlag);
            gridView.setSecondFlag(buttonFlag);
            gridView.setThirdFlag(showFirstText);
        }
    }

    @Override
    public void setThemeRatio(float dialogRatio, float themeRatio) {
        if (null != gridView) {
            gridView.setThemeRatio(themeRatio);
        }
    }


    @Override
    public void startLoading() {
        if (null != gridView) {
            // This makes the fragment the grid's listener for theme clicks and updates, which are
            // forwarded to themeManager further down.
            gridView.setThemeListListener(this);
        }

        // A fresh handler is created on each call. requestLoad queues nothing when that handler
        // has no workHandler.
        loadHandler = new DoubleThemeLoadHandler();
        loadHandler.requestLoad();
    }

    @Override
    public void setCurrentTheme(String pkgName) {
        if (null != gridView) {
            gridView.setCurrentTheme(pkgName);
        }
    }

    @Override
    public void setAdsInfo(AdsInfo adsInfo) {
        if (null != gridView) {
            gridView.setAdsInfo(adsInfo);
        }
    }

    @Override
    public void showThemeInfo(ThemeInfo themeInfo) {
        // The grid callbacks below are dropped silently when themeManager is null.
        if (null != themeManager) {
            themeManager.showThemeInfo(themeInfo);
        }
    }

    @Override
    public void updateTheme(String skinName, boolean isRemote) {
        if (null != themeManager) {
            themeManager.updateTheme(skinName, isRemote);
        }
    }

    @Override
    public void loadThemeStyle(ThemeStyleInfo info, AdsInfo adsInfo, com.nostra13.universalimageloader.core.listener.ImageLoadingListener loadingListener) {
        if (null != themeManager) {
            themeManager.loadThemeStyle(info, adsInfo, loadingListener);
        }
    }

    /**
     * Runs the scan of installed packages when it receives work message 100. Each theme found
     * comes back as reply message 200, with the ThemeInfo in obj.
     */
    private class DoubleThemeLoadHandler extends MessageHandler {

        public DoubleThemeLoadHandler() {
        }

        @Override
        protected boolean handleWorkMessage(final Message msg) {
            boolean isHandled = true;
            switch (msg.what) {
                case 100:
                    loadInstalledPackages();
                    break;
                default:
                    // Returns false for any other what value, so the message is reported as not
                    // handled.
                    isHandled = false;
                    break;
            }
            return isHandled;
        }

        @Override
        protected boolean handleReplyMessage(final Message msg) {
            boolean isHandled = true;
            // If obj is not a ThemeInfo, the cast throws. The error is caught and the message is
            // reported as not handled.
            try {
                switch (msg.what) {
                    case 200:
                        ThemeInfo info = (ThemeInfo) msg.obj;
                        showTheme(info);
                        break;
                    default:
                        isHandled = false;
                        break;
                }
            } catch (Exception ex) {
                isHandled = false;
                ex.printStackTrace();
            }

            return isHandled;
        }

        private void loadInstalledPackages() {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {

                List<ApplicationInfo> installedPkgList = InstalledAppsProvider.getInstance().getInstalledApps(context);

                List<String> prefixes;
                synchronized (packageNames) {
                    // The loop works on a copy taken under the lock. That way the lock is not held
                    // while themeManager is queried, and a concurrent showThemes or
                    // releaseResources cannot change the list mid-iteration.
                    prefixes = new ArrayList<>(packageNames);
                }

                // Every prefix is checked against every installed app. For example, with prefixes
                // ["com.a.theme"] and installed apps "com.a.theme.blue" and "com.b", only
                // "com.a.theme.blue" is looked up. Overlapping prefixes such as "com.a" and
                // "com.a.theme" both match "com.a.theme.blue", so that ThemeInfo is posted twice.
                for (String pkgNamePrefix : prefixes) {
                    if (pkgNamePrefix == null) {
                        continue;
                    }
                    for (ApplicationInfo pkgInfo : installedPkgList) {
                        if (pkgInfo != null && pkgInfo.packageName != null &&  themeManager != null) {
                            if (pkgInfo.packageName.startsWith(pkgNamePrefix)) {// 发送消息到主界面

                                ThemeInfo themeInfo = themeManager.getThemeInfo(pkgInfo.packageName);
                                if (themeInfo != null) {
                                    sendThemeMessage(themeInfo);
                                }
                                // The break here leaves only the inner loop. The check after the
                                // inner loop is what ends the whole scan once shouldStop reports
                                // true.
                                if (shouldStop()) {
                                    break;
                                }
                            }
                        }
                    }

                    if (shouldStop()) {
                        break;
                    }
                }

                // The filter reset and the cache clear run after every scan, including one that
                // stopped early.
                if(themeManager != null){
                    themeManager.setPackageFilter("");
                }

                InstalledAppsProvider.getInstance().clearCache();
            }
        }

        private void showTheme(ThemeInfo themeInfo) {
            if (null != gridView) {
                gridView.addThemeInfo(themeInfo);
            }
        }

        public void requestLoad() {
            // cancelPending comes first, so at most one load request from this handler is queued.
            // The new message is kept in pendingMessage so that a later requestLoad or
            // cancelPending can target it.
            if(null != workHandler) {
                cancelPending();

                pendingMessage = Message.obtain(workHandler, 100, 0, 0, null);
                workHandler.sendMessage(pendingMessage);
            }
        }

        private void sendThemeMessage(ThemeInfo themeInfo) {
            if (null != replyHandler) {
                // The reply carries what=200 with the ThemeInfo as obj, which is the case
                // handleReplyMessage reads.
                Message replyMsg = Message.obtain(replyHandler, 200, 0, 0, themeInfo);
                replyHandler.sendMessage(replyMsg);
            }
        }
    }

    private class DoubleThemePackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data != null && gridView != null) {
                // For a package:com.example.theme URI, getSchemeSpecificPart returns
                // "com.example.theme".
                String packageName = data.getSchemeSpecificPart();
                if (packageName != null) {
                    String action = intent.getAction();
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        // 安装包
                        if (null != themeManager) {
                            // Every non-empty prefix the new package starts with adds the
                            // package's ThemeInfo again. Overlapping prefixes therefore add it
                            // more than once, the same as in the scan.
                            for (String pkgNamePrefix : packageNames) {
                                if (!TextUtils.isEmpty(pkgNamePrefix)) {
                                    if (packageName.startsWith(pkgNamePrefix)) {

                                        ThemeInfo themeInfo = themeManager.getThemeInfo(packageName);
                                        gridView.addThemeInfo(themeInfo);
                                    }
                                }
                            }
                        }
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        // 卸载包
                        gridView.removeThemeInfo(packageName);
                    }
                }
            }
        }
    }
}
