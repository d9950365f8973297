package com.lantavel.barley.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.keyboard.theme.ThemeManager;
import com.lantavel.common.remotemodule.ui.themestyle.ConfirmDialog;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.util.ResourceUtil;
import com.lantavel.common.utils.AppMetaDataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The keyboard's theme settings: which theme is current, and its resources when it comes from an
 * installed theme package. The theme store applies a theme in two steps (applyTheme, then
 * commitChanges), and downloads the themes that need no package install.
 */
public class KeyboardPrefsManager {

    /** The current theme: an internal theme id, or the package name of a theme package. */
    public static final String themeKey = "pref_keyboard_theme_20140509";

    private static final String DEFAULT_THEME_ID = "0";

    /** The keyboard's font, read by ThemeManager. */
    private static final String FONT_KEY = "pref_key_ttffont_select";

    private static KeyboardPrefsManager sInstance = null;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private String mThemePackageName = null;
    private String mPendingTheme = null;
    private String mAwaitedTheme = null;
    private Handler mHandler = null;

    /** The emoji style, as the keyboard's emoji manager keeps it. */
    private static final String EMOJI_STYLE_KEY = "pref_key_emoji_style";
    private static final String WALLPAPER_ENABLED_KEY = "pref_key_conv_enable_bkimage";
    /** Where a downloaded theme is kept, one file a theme id. */
    private static final String THEME_DIR = "themes";
    /** Told to the handler once a downloaded theme is in place. */
    private static final int MSG_THEME_INSTALLED = 2000;

    private KeyboardPrefsManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static synchronized KeyboardPrefsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KeyboardPrefsManager(context);
        }
        return sInstance;
    }

    /**
     * Reads the current theme, and follows each later change of it.
     */
    public void init() {
        loadThemePackage();
        mPrefs.registerOnSharedPreferenceChangeListener(mThemeListener);
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener mThemeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (themeKey.equals(key)) {
                        loadThemePackage();
                    }
                }
            };

    private void loadThemePackage() {
        String themeId = getCurrentThemeId(mContext);
        mThemePackageName = ThemeManager.getInstance(mContext).isThemePackage(themeId)
                && ResourceUtil.getPackageResources(mContext, themeId) != null ? themeId : null;
    }

    public static String getCurrentThemeId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(themeKey,
                DEFAULT_THEME_ID);
    }

    /**
     * True when the current theme is an installed theme package.
     */
    public static boolean isExternalThemeEnabled(Context context) {
        return getInstance(context).getThemePackageName() != null;
    }

    /**
     * The package of the current theme, or null for an internal theme.
     */
    public String getThemePackageName() {
        return mThemePackageName;
    }

    /**
     * The named drawable of the current theme package, or null.
     */
    public Drawable getDrawable(Context context, String name) {
        return mThemePackageName == null ? null
                : ResourceUtil.getDrawable(context, name, mThemePackageName);
    }

    /**
     * Chooses the keyboard's font: a "name:path" entry of the font lists.
     */
    public void setKeyboardFont(Context context, String fontFile) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(FONT_KEY, fontFile).apply();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** Chooses the theme that commitChanges makes current. */
    public void applyTheme(Context context, String themeId) {
        mPendingTheme = themeId;
    }

    public void commitChanges(Context context) {
        if (mPendingTheme != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(themeKey, mPendingTheme).apply();
            mPendingTheme = null;
        }
    }

    /** Drops a chosen theme not committed yet, and the theme awaiting its download. */
    public void reset() {
        mPendingTheme = null;
        mAwaitedTheme = null;
    }

    /** The theme whose download the handler is told of. */
    public void setCurrentTheme(String themeId) {
        mAwaitedTheme = themeId;
    }

    /**
     * True for an internal theme, an installed theme package, or a downloaded theme.
     */
    public boolean isThemeInstalled(String themeId) {
        return themeId != null && (themeId.matches("\\d+")
                || AppStoreUtils.isAppInstalled(mContext, themeId) || getThemeFile(themeId).exists());
    }

    /**
     * Asks whether to download the theme; once it is downloaded, the handler gets message 2000.
     */
    public void showInstallDialog(Activity activity, final String themeId, final String downloadUrl,
            String iconUrl, String title) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(title);
        dialog.setOkButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                download(themeId, downloadUrl);
            }
        });
        dialog.setCancelButton("Cancel", null);
        dialog.show();
    }

    private void download(final String themeId, final String downloadUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = getThemeFile(themeId);
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(downloadUrl).openStream();
                        OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    file.delete();
                    return;
                }
                if (mHandler != null && themeId.equals(mAwaitedTheme)) {
                    mHandler.sendEmptyMessage(MSG_THEME_INSTALLED);
                }
            }
        }).start();
    }

    private File getThemeFile(String themeId) {
        return new File(new File(mContext.getFilesDir(), THEME_DIR), themeId);
    }

    public void setWallpaperThumbnail(String thumbnail) {
        mPrefs.edit().putString("pref_key_wallpaper_thumb", thumbnail).apply();
    }

    public void setWallpaperUrl(String url) {
        mPrefs.edit().putString("pref_key_wallpaper_url", url).apply();
    }

    public void setWallpaperTag(String tag) {
        mPrefs.edit().putString("pref_key_wallpaper_tag", tag).apply();
    }

    public void setWallpaperEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(WALLPAPER_ENABLED_KEY, enabled).apply();
    }

    /** The page the drawer's beta row opens, from the meta-data. */
    public static String getBetaUrl(Context context) {
        return AppMetaDataUtils.getMetaDataString(context, "BETA_URL", "");
    }

    public static String getEmojiPluginId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(EMOJI_STYLE_KEY, "");
    }

    public static void saveEmojiPluginId(Context context, String pkg) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(EMOJI_STYLE_KEY, pkg).apply();
    }
}
