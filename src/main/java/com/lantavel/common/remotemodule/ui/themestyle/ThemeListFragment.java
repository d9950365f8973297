/*
 * Shows installed theme packages in a ThemeListView. showThemes stores the package-name prefixes
 * and the initial list. startLoading queues a ThemeLoadHandler scan, which matches installed apps
 * against a copy of the prefixes and posts each ThemeInfo back through the reply handler to the
 * list. ThemePackageReceiver updates the list as packages are installed or removed. packageNames
 * is shared by these paths and locked on itself. The list view is found in createView, and the
 * setters do nothing until it exists.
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
import com.lantavel.common.remotemodule.core.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题页面的fragment；在列表中显示主题。
 */
public class ThemeListFragment extends BaseThemeFragment implements ThemeListView.ThemeListListener {

    private static final String TAG = ThemeListFragment.class.getSimpleName();

    /**
     * Created when the fragment is constructed, so showThemes and releaseResources can lock on it
     * even before onCreate.
     */
    private ArrayList<String> packageNames = new ArrayList<>();

    public ThemeListView listView = null;
    private ThemeLoadHandler loadHandler = null;
    private ThemePackageReceiver packageReceiver = null;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (registerOnCreate) {
            registerPackageReceiver();
        }
    }

    /**
     * Nulling the field lets a later registerPackageReceiver call register again. releaseResources
     * unregisters without clearing the field.
     */
    public void unregisterPackageReceiver() {
        if (null != packageReceiver) {
            try {
                context.unregisterReceiver(packageReceiver);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            packageReceiver = null;
        }
    }

    private void registerPackageReceiver() {
        // Registration happens only from onCreate and only when the inherited registerOnCreate
        // flag is set. The null check keeps it to a single registration.
        if (null == packageReceiver) {
            packageReceiver = new ThemePackageReceiver();
            IntentFilter pkgReceiverFilter = new IntentFilter();
            pkgReceiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            pkgReceiverFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI. Without this scheme the filter would not
            // match them.
            pkgReceiverFilter.addDataScheme("package");
            try {
                context.registerReceiver(packageReceiver, pkgReceiverFilter);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLifecycleTracker.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLifecycleTracker.onPaused();
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.lantavel.common.remotemodule.ui.RemoteUiResources.layout.remote_local_theme_fragment, container, false);

        listView = (ThemeListView) rootView.findViewById(com.lantavel.common.remotemodule.ui.RemoteUiResources.id.remote_local_list_view);
        if (null != listView) {
            // The listener is attached as soon as the view exists and again in startLoading, so
            // the list's callbacks reach this fragment either way.
            listView.setThemeListListener(this);
        }
        if (null != typefaceListener) {
            listView.setTypefaceListener(typefaceListener);
        }

        return rootView;
    }

    @Override
    protected void releaseResources() {
        if(null != packageReceiver) {
            // Unregistration errors are printed and swallowed, so the rest of the cleanup still
            // runs.
            try {
                context.unregisterReceiver(packageReceiver);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (null != loadHandler) {
            // The same cancel call requestLoad uses before queuing a new request.
            loadHandler.cancelPending();
            loadHandler = null;
        }

        if (null != listView) {
            listView.release();
            listView = null;
        }
        // This takes the lock the loader uses to copy the prefixes.
        synchronized (packageNames) {
            packageNames.clear();
        }
    }

    @Override
    public void showThemes(final ArrayList<String> pkgNameList, final ArrayList<ThemeInfo> infoList) {

        synchronized (packageNames) {
            // Clear and refill happen under one lock, so a concurrent snapshot never sees a
            // half-replaced list.
            packageNames.clear();
            packageNames.addAll(pkgNameList);
        }

        if (null != listView) {
            // This sets the starting list. Themes found by the scan are appended later through
            // addThemeInfo.
            listView.setThemeInfoList(infoList);
        }
    }

    @Override
    public void setAdsDrawables(final Drawable adsDrawable, final Drawable downloadImg, final Drawable loadingImg, final Drawable installImg) {
        if (null != listView) {
            listView.setAdsDrawables(adsDrawable, downloadImg, loadingImg);
        }
    }

    @Override
    public void setGridSpacing(int horizontal, int vertical) {
        if (null != listView) {
            listView.setGridSpacing(horizontal, vertical);
        }
    }

    @Override
    public void setThemeDrawables(final Drawable backDrawable, final Drawable itemDrawable,
                                  final Drawable downloadImg,
                                  final Drawable downloadingImg,
                                  final Drawable installImg) {
        if (null != listView) {
            listView.setItemBk(itemDrawable);
            listView.setThemeDrawables(downloadImg, downloadingImg, installImg);
        }
    }

    @Override
    public void setDisplayFlags(boolean statusFlag, boolean buttonFlag, boolean showFirstText) {
        if (null != listView) {
            listView.setFirstFlag(statusFlag);
            listView.setSecondFlag(buttonFlag);
            listView.setThirdFlag(showFirstText);
        }
    }

    @Override
    public void setThemeRatio(float dialogRatio, float themeRatio) {
        if (null != listView) {
            listView.setThemeRatio(themeRatio);
        }
    }


    @Override
    public void startLoading() {
        if (null != listView) {
            listView.setThemeListListener(this);
        }

        // A new handler is created on each call. requestLoad queues nothing when its workHandler
        // is null.
        loadHandler = new ThemeLoadHandler();
        loadHandler.requestLoad();
    }

    @Override
    public void setCurrentTheme(String pkgName) {
        if (null != listView) {
            listView.setCurrentTheme(pkgName);
        }
    }

    @Override
    public void showThemeInfo(ThemeInfo themeInfo) {
        // The list callbacks are forwarded to themeManager and dropped when it is null.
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

    /**
     * Runs the installed-package scan on work message 100. Each found theme is returned as reply
     * message 200, with the ThemeInfo in obj.
     */
    private class ThemeLoadHandler extends MessageHandler {

        public ThemeLoadHandler() {
        }

        @Override
        protected boolean handleWorkMessage(final Message msg) {
            boolean isHandled = true;
            switch (msg.what) {
                case 100:
                    loadInstalledPackages();
                    break;
                default:
                    isHandled = false;
                    break;
            }
            return isHandled;
        }

        @Override
        protected boolean handleReplyMessage(final Message msg) {
            boolean isHandled = true;
            // A wrong obj type makes the cast throw. The error is caught and the message is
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
                // The loop uses a copy taken under the lock, so themeManager is queried without
                // holding it and concurrent changes to packageNames cannot break the iteration.
                synchronized (packageNames) {
                    prefixes = new ArrayList<>(packageNames);
                }
                // Every prefix is checked against every installed app. For example, prefix
                // "com.a.theme" matches "com.a.theme.blue" but not "com.b". A package matching two
                // overlapping prefixes is posted twice.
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
                                // This break ends only the inner loop. The check after that loop
                                // stops the scan over the remaining prefixes.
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
                // Runs after every scan, including one that stopped early through shouldStop.
                InstalledAppsProvider.getInstance().release();
            }
        }

        private void showTheme(ThemeInfo themeInfo) {
            if (null != listView) {
                listView.addThemeInfo(themeInfo);
            }
        }

        public void requestLoad() {
            // cancelPending first keeps at most one queued load request from this handler.
            // pendingMessage remembers the new request so it can be cancelled later.
            if(null != workHandler) {
                cancelPending();
                pendingMessage = Message.obtain(workHandler, 100, 0, 0, null);
                workHandler.sendMessage(pendingMessage);
            }
        }

        private void sendThemeMessage(ThemeInfo themeInfo) {
            if (null != replyHandler) {
                // what=200 with the ThemeInfo as obj is the message handleReplyMessage unpacks.
                Message replyMsg = Message.obtain(replyHandler, 200, 0, 0, themeInfo);
                replyHandler.sendMessage(replyMsg);
            }
        }
    }

    private class ThemePackageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data != null && listView != null) {
                // For a package:com.example.theme URI this yields "com.example.theme".
                String packageName = data.getSchemeSpecificPart();
                if (packageName != null) {
                    String action = intent.getAction();
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        // 安装包
                        if (null != themeManager) {
                            // Each non-empty prefix the new package starts with adds its
                            // ThemeInfo, so overlapping prefixes add it more than once.
                            for (String pkgNamePrefix : packageNames) {
                                if (!TextUtils.isEmpty(pkgNamePrefix)) {
                                    if (packageName.startsWith(pkgNamePrefix)) {

                                        ThemeInfo themeInfo = themeManager.getThemeInfo(packageName);
                                        listView.addThemeInfo(themeInfo);
                                    }
                                }
                            }
                        }
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        // 卸载包
                        listView.removeThemeInfo(packageName);
                    }
                }
            }
        }
    }
}
