/*
 * Keeps one process-wide keyboard theme manager that stores the selected theme package, font and
 * colour resets in default shared preferences and finds installed theme packages on a background
 * HandlerThread. A scan is queued with postScanThemeTask, runs in onWorkScanTheme on the worker,
 * and reports START, one PKG message per matching package, then DONE to every registered listener
 * Handler. Cancellation works through a shared token Message whose arg2 is set to TASK_CANCELLED
 * and polled by the scan loop after each package. Choosing a theme resets custom colours and
 * wallpaper flags first, then reloads the typeface from the theme package's assets.
 */
package com.android.keyboard.baseitem;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.common.inbuymodule.SuggestApkUtils;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.utils.LocalResUtils;
import com.lantavel.common.utilsmodule.AccessResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThemeManager
{
    private static final String TAG = ThemeManager.class.getSimpleName();

    /**
     * Only this code is handled by the worker callback; any other what is reported unhandled by
     * returning false.
     */
    private static final int MSG_INTERNL_SCAN_THEME = 100;
    /**
     * Codes sent to listener Handlers; for the PKG code, msg.obj holds the ThemeInfo of one found
     * package.
     */
    public static final int MSG_NOTIFY_SCAN_THEME_START = 10000;
    public static final int MSG_NOTIFY_SCAN_THEME_PKG = 10001;
    public static final int MSG_NOTIFY_SCAN_THEME_DONE = 10002;

    private static final int MSG_NOTIFY_BASE = 9999;

    /**
     * Values stored in the token message's arg2; a freshly obtained message has arg2 of 0, so it
     * starts as TASK_RUNNING.
     */
    private static final int TASK_RUNNING = 0;
    private static final int TASK_CANCELLED = 1;

    private static final int FONT_TEST_COLOR = Color.WHITE;
    private static final int FONT_TEST_BK = Color.BLACK;
    private static final int FONT_TEST_BUFFER_W = 10;
    private static final int FONT_TEST_BUFFER_H = 10;

    private Context mContext = null;
    private String mSelfPkg = null;
    private SharedPreferences mSharedPrefs = null;

    /**
     * When false, packages under the second theme prefix in isKeyboradTheme are also accepted.
     */
    private boolean mIsRelease = false;

    /**
     * Polled by shouldInterruptCurrentTask together with the token's cancel flag.
     */
    private AtomicBoolean mIsQuit = null;
    private Handler mWorkHandler = null;
    private HandlerThread mWorkThread = null;
    private Typeface mCurrentFont = null;

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile ThemeManager sInstance = null;

    /**
     * Token for the latest queued scan; it is never sent itself, only passed as the obj of the
     * real message so the worker can see its cancel flag.
     */
    private Message mCurrentTask = null;
    /**
     * Listener Handlers, guarded by synchronizing on the list itself; each one receives its own
     * copy of every notification.
     */
    private ArrayList<Handler> mListener = null;

    /**
     * Custom colour preferences that resetColorTheme writes back to "#00000000" when switching
     * themes.
     */
    private static final String[] PREF_CUSTOM_THEME_KEYS = {
        "pref_theme_suggest_text_color",
        "pref_theme_suggest_bkcolor",
        "pref_theme_preview_text_color",
        "pref_theme_preview_bkcolor",
        "pref_theme_reset_color",
        "pref_theme_key_textcolor",
        "pref_theme_key_background_color",
        "pref_theme_keyboard_bg",
    };

    /**
     * The context passed on the first call fixes the instance; later calls ignore their argument.
     */
    public static ThemeManager getInstance(Context ctx)
    {
        if (sInstance == null)
        {
            synchronized (ThemeManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new ThemeManager(ctx);
                }
            }
        }

        return sInstance;
    }

    private ThemeManager(Context ctx)
    {
        // The application context is kept so the singleton does not hold on to an Activity.
        mContext = ctx.getApplicationContext();
        mSelfPkg = mContext.getPackageName();

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        mListener = new ArrayList<Handler>();

        initWorkThread();
        // Loads the typeface from the stored font name, so getCurrentFont is usable immediately
        // after construction.
        createCurrentFont(getCurrentFontName());
    }

    public void configVersion(boolean isRelease)
    {
        mIsRelease = isRelease;
    }

    /**
     * Called once from the constructor; the null check keeps a second call from starting another
     * thread.
     */
    private void initWorkThread()
    {
        if (null != mWorkThread)
        {
            Log.w(TAG, "work thread is alreay running, ignore it !!");

            return;
        }

        mIsQuit = new AtomicBoolean(false);

        mWorkThread = new HandlerThread(TAG + "-" + hashCode());
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper(), //
                                   new Handler.Callback()
                                   {
                                       @Override
                                       public boolean handleMessage(Message msg)
                                       {
                                           boolean ret = true;

                                           switch (msg.what)
                                           {
                                               case MSG_INTERNL_SCAN_THEME:
                                                   onWorkScanTheme((Message) msg.obj);
                                                   break;

                                               default:
                                                   ret = false;
                                                   break;
                                           }
                                           return ret;
                                       }
                                   });
    }

    /**
     * Flags the running scan so its loop stops, and drops any queued scans that have not yet
     * started.
     */
    public synchronized void cancelTask()
    {
        if (mWorkHandler != null && mCurrentTask != null)
        {
            cancelCurrentTask();

            // Removes every pending message with the scan code, not only the latest one, because
            // all scans share the same what value.
            mWorkHandler.removeMessages(mCurrentTask.what);

            mCurrentTask = null;
        }
    }

    /**
     * Runs on the worker thread; START and DONE are sent even when the scan stops early through
     * cancellation.
     */
    private void onWorkScanTheme(Message task)
    {
        notifyListener(MSG_NOTIFY_SCAN_THEME_START, 0, 0, null);

        // arg1 is 1 when postScanThemeTask was called with true.
        if (1 == task.arg1)
        {
            scanInternalPkg(task);
        }

        scanExternalPkg(task);

        notifyListener(MSG_NOTIFY_SCAN_THEME_DONE, 0, 0, null);
    }

    private void scanInternalPkg(Message task)
    {

    }

    /**
     * Lists every installed application and reports each one that isKeyboradTheme accepts, reading
     * its label and preview drawable from that package's resources.
     */
    private void scanExternalPkg(Message task)
    {
        PackageManager pm = mContext.getPackageManager();
        if (pm == null)
        {
            return;
        }

        List<ApplicationInfo> appInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        String name, pkg;
        int drawableId = 0;
        ThemeInfo themeInfo = null;

        for (ApplicationInfo appInfo : appInfoList)
        {

            if (appInfo == null || appInfo.packageName == null)
            {
                continue;
            }

            pkg = appInfo.packageName;

            if (!isKeyboradTheme(pkg))
            {
                continue;
            }

            name = AccessResUtils.getString(mContext, "app_name", pkg);

            drawableId = resolvePreviewRes(pkg);

            String previewUrl = LocalResUtils.assembleInstalledResUrl(drawableId, "drawable", appInfo.packageName);
            themeInfo = new ThemeInfo(previewUrl, pkg, name);
            themeInfo.mInstalled = true;
            themeInfo.mUsed = isCurrentTheme(pkg);
            themeInfo.mIsInternal = false;

            notifyListener(MSG_NOTIFY_SCAN_THEME_PKG, 0, 0, themeInfo);

            // Checked after the notification, so a cancelled scan still delivers the package it
            // was handling before it stops.
            if (shouldInterruptCurrentTask(task))
            {
                break;
            }
        }

        // Clears only this local copy of the list once the loop is done with it.
        appInfoList.clear();
    }

    /**
     * Prefers the "preview_art" drawable and falls back to "preview_img" when the first id is zero
     * or negative.
     */
    private int resolvePreviewRes(String pkg)
    {
        int ret = AccessResUtils.getResId(mContext, "preview_art", "drawable", pkg);
        if (ret <= 0)
        {
            ret = AccessResUtils.getResId(mContext, "preview_img", "drawable", pkg);
        }

        return ret;
    }

    /**
     * Sends while holding the list lock, so add and remove calls from other threads wait until
     * every handler has been messaged.
     */
    private void notifyListener(int what, int arg1, int arg2, Object obj)
    {
        synchronized (mListener)
        {
            for (Handler handler : mListener)
            {
                Message msg = handler.obtainMessage(what, arg1, arg2, obj);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Duplicate registrations are ignored, so each handler gets one message per event.
     */
    public void addListener(Handler handler)
    {
        synchronized (mListener)
        {
            if (!mListener.contains(handler))
            {
                mListener.add(handler);
            }
        }
    }

    public void removelistener(Handler handler)
    {
        synchronized (mListener)
        {
            mListener.remove(handler);
        }
    }

    public void postScanThemeTask()
    {
        postScanThemeTask(true);
    }

    /**
     * Flags the previous scan as cancelled before replacing the token, so an older scan still
     * running stops at its next check.
     */
    public void postScanThemeTask(boolean scanInternalTheme)
    {
        cancelCurrentTask();

        int arg1 = 0;

        if (scanInternalTheme)
        {
            arg1 = 1;
        }

        // The token copies arg1 but stays unsent; only its arg2 is used, as the cancel flag.
        mCurrentTask = mWorkHandler.obtainMessage(MSG_INTERNL_SCAN_THEME,
                arg1, 0);

        // The message that is actually queued carries the token in obj, which handleMessage hands
        // on to onWorkScanTheme.
        mWorkHandler.sendMessage(mWorkHandler.obtainMessage(MSG_INTERNL_SCAN_THEME,
                arg1, 0, mCurrentTask));
    }

    /**
     * Builds the same ThemeInfo as one step of the scan but for a single package; returns null for
     * a null package and leaves mIsInternal at its default.
     */
    public ThemeInfo createThemeInfoFromPkg(String pkg)
    {
        ThemeInfo themeInfo = null;
        if (pkg == null)
        {
            return themeInfo;
        }

        String name = AccessResUtils.getString(mContext, "app_name", pkg);

        int drawableId = resolvePreviewRes(pkg);

        String previewUrl = LocalResUtils.assembleInstalledResUrl(drawableId, "drawable", pkg);

        themeInfo = new ThemeInfo(previewUrl, pkg, name);
        themeInfo.mInstalled = true;
        themeInfo.mUsed = isCurrentTheme(pkg);

        return themeInfo;
    }

    /**
     * Colour and wallpaper are reset before the new package is committed, and the font is reloaded
     * afterwards so it is read from the new theme.
     */
    public boolean setCurrentTheme(String pkg)
    {
        resetColorTheme();
        resetKeyboardWallpaper();

        boolean ret = mSharedPrefs.edit()//
                .putString("pref_keyboard_layout_20110916", pkg)
                .putBoolean("pref_theme_theme_reset_flag", true)
                .commit();

        // "font.ttf" makes createCurrentFont load the font from the current theme's assets.
        setCurrentFont("font.ttf");

        return ret;
    }

    public void setCurrentToDefault()
    {
        // "0" is also the default returned by getCurrentThemeName and has no dot, so
        // isInternalTheme counts it as internal.
        setCurrentTheme("0");
    }

    public Typeface getCurrentFont()
    {
        return mCurrentFont;
    }

    public String getCurrentFontName()
    {
        return mSharedPrefs.getString("pref_key_ttffont_select", "");
    }

    public void setCurrentFont(String fontName)
    {
        mSharedPrefs.edit()//
                .putString("pref_key_ttffont_select", fontName)
                .commit();

        createCurrentFont(fontName);
    }

    /**
     * Clears mCurrentFont first, so every failed path leaves it null; getCurrentFont then returns
     * null.
     */
    private void createCurrentFont(String fontName)
    {
        mCurrentFont = null;
        Resources ctxRes = null;
        String pkg;

        // The theme package comes from the preference, so this must run after setCurrentTheme has
        // committed the new package.
        if ("font.ttf".equals(fontName))
        {
            pkg = getCurrentThemeName();
            ctxRes = AccessResUtils.getRes(mContext, pkg);
            if (ctxRes != null)
            {
                try
                {
                    mCurrentFont = Typeface.createFromAsset(ctxRes.getAssets(), "font.ttf");
                }
                catch (Exception e)
                {
                    mCurrentFont = null;
                }

                // Themes that ship an OpenType file instead are tried as "font.otf".
                if (null == mCurrentFont)
                {
                    try
                    {
                        mCurrentFont = Typeface.createFromAsset(ctxRes.getAssets(), "font.otf");
                    }
                    catch (Exception e)
                    {
                        mCurrentFont = null;
                    }
                }
            }
        }
        else if (fontName != null)
        {
            // Other names take the form "package:asset"; "com.a.b:fonts/x.ttf" loads asset
            // "fonts/x.ttf" from package "com.a.b", while a name with no colon leaves the font
            // null.
            String[] pair = fontName.split(":");
            if (pair != null && pair.length >= 2)
            {
                pkg = pair[0];
                fontName = pair[1];
                ctxRes = AccessResUtils.getRes(mContext, pkg);
                if (ctxRes != null)
                {
                    try
                    {
                        mCurrentFont = Typeface.createFromAsset(ctxRes.getAssets(), fontName);
                    }
                    catch (Exception e)
                    {
                        mCurrentFont = null;
                    }
                }
            }

        }

    }

    /**
     * Only keys whose value differs from "#00000000" are rewritten; the colour name and reset flag
     * are written in the same commit.
     */
    private boolean resetColorTheme()
    {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        for (int i = 0; i < PREF_CUSTOM_THEME_KEYS.length; i++)
        {
            // A missing key reads as "#00000000" and is skipped, and the comparison ignores case.
            if (!mSharedPrefs.getString(PREF_CUSTOM_THEME_KEYS[i], "#00000000").equalsIgnoreCase("#00000000"))
            {
                editor.putString(PREF_CUSTOM_THEME_KEYS[i], "#00000000");
            }
        }

        return editor.putString("pref_theme_color_name", "")
                .putBoolean("pref_theme_theme_reset_flag", true)
                .commit();
    }

    private boolean resetKeyboardWallpaper()
    {
        return mSharedPrefs.edit()//
                .putBoolean("pref_key_conv_enable_bkimage", false)
                .putBoolean("pref_key_conv_land_enable_bkimage", false)
                .commit();
    }

    public String getCurrentThemeName()
    {
        return mSharedPrefs.getString("pref_keyboard_layout_20110916", "0");
    }

    /**
     * Uses the same package filter as scanExternalPkg, so the count matches the number of PKG
     * messages a full scan would send.
     */
    public int getInstalledThemeNum()
    {
        int num = 0;

        PackageManager pm = mContext.getPackageManager();
        if (pm == null)
        {
            return num;
        }

        List<ApplicationInfo> appInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        String pkg = null;

        for (ApplicationInfo appInfo : appInfoList)
        {

            if (appInfo == null || appInfo.packageName == null)
            {
                continue;
            }

            pkg = appInfo.packageName;

            if (!isKeyboradTheme(pkg))
            {
                continue;
            }

            num += 1;
        }

        appInfoList.clear();

        return num;
    }

    /**
     * Falls back to the default theme when the stored package is neither internal nor installed,
     * for example after the theme app was removed.
     */
    public void checkCurrentTheme()
    {
        String pkg = getCurrentThemeName();

        if (isInternalTheme(pkg) //
                || SuggestApkUtils.isApkInstalled(mContext, pkg))
        {
            return;
        }

        setCurrentTheme("0");
    }

    public boolean isCurrentTheme(String pkg)
    {
        String curPkg = getCurrentThemeName();
        return curPkg.equals(pkg);
    }

    /**
     * Accepts only packages that are not this app and start with a theme prefix;
     * "com.wavestudio.theme.x" passes only when configVersion(true) has not been called.
     */
    public boolean isKeyboradTheme(String pkg)
    {
        return pkg != null//
                && !pkg.equals(mSelfPkg)//
                && (pkg.startsWith("com.lantavel.themestudio") //
                || (!mIsRelease && pkg.startsWith("com.wavestudio.theme")));
    }

    /**
     * A name without a dot counts as internal; "0" is internal, "com.x" is not.
     */
    public boolean isInternalTheme(String pkg)
    {
        return pkg != null && !pkg.contains(".");
    }

    /**
     * Internal names count as installed without asking the package manager; an unknown package
     * makes getPackageInfo throw, which leaves the result false.
     */
    public boolean isInstalled(String pkg)
    {
        boolean ret = false;

        if (pkg == null)
        {
            return ret;
        }

        if (isInternalTheme(pkg))
        {
            ret = true;
        }
        else
        {
            PackageManager packageManager = mContext.getPackageManager();
            try
            {
                PackageInfo pi = packageManager.getPackageInfo(pkg, 0);
                if (pi != null)
                {
                    ret = true;
                }
            }
            catch (Exception e)
            {

            }
        }

        return ret;
    }

    /**
     * Writes under the token's own lock, the same lock isTaskCancelled reads under on the worker
     * thread.
     */
    private void cancelCurrentTask()
    {
        if (mCurrentTask != null)
        {
            synchronized (mCurrentTask)
            {
                mCurrentTask.arg2 = TASK_CANCELLED;
            }
        }
    }

    private boolean isTaskCancelled(Message task)
    {
        boolean ret = false;
        synchronized (task)
        {
            if (TASK_CANCELLED == task.arg2)
            {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * True when the manager's quit flag is set or when this particular scan's token has been
     * cancelled.
     */
    private boolean shouldInterruptCurrentTask(Message task)
    {
        boolean ret;
        if (true == mIsQuit.get() || isTaskCancelled(task))
        {
            ret = true;
        }
        else
        {
            ret = false;
        }

        return ret;
    }
}
