package com.lantavel.barley.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.StateSet;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.latin.settings.Settings;
import com.android.keyboard.theme.ThemeManager;
import com.lantavel.common.remotemodule.core.request.RemoteRequestManager;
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
    private static final String WALLPAPER_URL_KEY = "pref_key_wallpaper_url";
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
                        Settings.resetThemeFlag(mContext);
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
     * True while the current theme is an installed theme package: the keys take its drawables and
     * colours.
     */
    public static boolean isThemeEnabled(Context context) {
        return isExternalThemeEnabled(context);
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
     * The named colour of the current theme package, or 0.
     */
    public int getColor(Context context, String name) {
        return mThemePackageName == null ? 0 : KeyboardTheme.getResColor(context, name);
    }

    /** The theme package's background of a key row, 0 at the top; null where it has none. */
    public Drawable getRowBackground(Context context, int row) {
        return getDrawable(context, "keyboard_row_background_" + row);
    }

    public boolean hasRowBackground(Context context) {
        for (int row = 0; row < 4; row++) {
            if (getRowBackground(context, row) != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLetterKeyBackground(Context context) {
        return getDrawable(context, "btn_keyboard_key_normal") != null;
    }

    public boolean hasFunctionKeyBackground(Context context) {
        return getDrawable(context, "btn_keyboard_key_func_normal") != null;
    }

    public boolean hasLetterKeyColor(Context context) {
        return getColor(context, "key_text_color") != 0;
    }

    /** The key style: the current internal theme's number, 0 for any other theme. */
    public int getStyle() {
        String themeId = getCurrentThemeId(mContext);
        return themeId.matches("\\d+") ? Integer.parseInt(themeId) : 0;
    }

    /** The theme package's key background, else the style's. */
    public Drawable getThemeKeyBackground(Context context) {
        Drawable drawable = getThemePair(context, "btn_keyboard_key_normal", "btn_keyboard_key_pressed");
        return drawable != null ? drawable : getKeyBackground(context, getStyle());
    }

    public Drawable getThemeFuncKeyBackground(Context context) {
        Drawable drawable = getThemePair(context, "btn_keyboard_key_func_normal",
                "btn_keyboard_key_func_pressed");
        return drawable != null ? drawable : getFuncKeyBackground(context, getStyle());
    }

    public Drawable getThemeSpaceKeyBackground(Context context) {
        Drawable drawable = getThemePair(context, "btn_keyboard_space_normal", "btn_keyboard_space_pressed");
        return drawable != null ? drawable : getSpaceKeyBackground(context, getStyle());
    }

    /** The theme package's normal drawable, with its pressed one where it has it; or null. */
    private Drawable getThemePair(Context context, String normal, String pressed) {
        Drawable normalDrawable = getDrawable(context, normal);
        if (normalDrawable == null) {
            return null;
        }
        StateListDrawable states = new StateListDrawable();
        Drawable pressedDrawable = getDrawable(context, pressed);
        if (pressedDrawable != null) {
            states.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        }
        states.addState(StateSet.WILD_CARD, normalDrawable);
        return states;
    }

    public Drawable getKeyBackground(Context context, int style) {
        return getStyleDrawable(context, "key_background_", style);
    }

    public Drawable getFuncKeyBackground(Context context, int style) {
        return getStyleDrawable(context, "func_key_background_", style);
    }

    public Drawable getSpaceKeyBackground(Context context, int style) {
        return getStyleDrawable(context, "space_key_background_", style);
    }

    /** The style's drawable in this app; a style that has none takes style 0's. */
    private static Drawable getStyleDrawable(Context context, String prefix, int style) {
        Resources res = context.getResources();
        int id = res.getIdentifier(prefix + style, "drawable", context.getPackageName());
        if (id == 0) {
            id = res.getIdentifier(prefix + 0, "drawable", context.getPackageName());
        }
        return res.getDrawable(id, null);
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
            setWallpaperUrl(null);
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
                try (InputStream in = new URL(RemoteRequestManager.toServerUrl(downloadUrl)).openStream();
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

    /** The store's wallpaper, drawn by the keyboard from its next start of input; null drops it. */
    public void setWallpaperUrl(String url) {
        mPrefs.edit().putString(WALLPAPER_URL_KEY, url).apply();
        Settings.resetThemeFlag(mContext);
    }

    /** The store's wallpaper while the wallpaper is on, else null. */
    public String getWallpaperUrl() {
        return mPrefs.getBoolean(WALLPAPER_ENABLED_KEY, false) ? mPrefs.getString(WALLPAPER_URL_KEY, null) : null;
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
