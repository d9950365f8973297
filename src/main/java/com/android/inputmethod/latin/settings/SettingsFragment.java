/*
 * Builds and drives the keyboard's settings screens. onCreate inflates one preference tree from
 * XML, picks out its sub-screens and entries, removes options that the device, build or purchase
 * state does not support, and wires click listeners that open colour pickers, dialogs and other
 * activities. Moving between the main, general and two advanced screens swaps the fragment's root
 * through setScreen, and onBackPressed walks back through getParentScreen. From onCreate until
 * onDestroy the fragment listens to its shared preferences, and most theme, wallpaper and
 * correction changes end in Settings.resetThemeFlag plus a refresh of dependent enabled states and
 * summaries. Static helpers launch the theme, wallpaper and font pages with a common set of intent
 * extras, and read stored theme colours and names.
 */
package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.imesettings.BaseFragment;
import com.android.inputmethod.dictionarypack.DictionarySettingsActivity;
import com.android.inputmethod.keyboard.CustomPreference;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.latin.SubtypeSwitcher;
import com.android.inputmethod.latin.scanfonts.CheckPreference;
import com.android.inputmethod.latin.scanfonts.MyPreferCategory;
import com.android.inputmethod.latin.scanfonts.ViewPreference;
import com.android.inputmethod.latin.settings.moreapp.MoreAppActivity;
import com.android.inputmethod.latin.settings.theme.NewThemeActivity;
import com.android.inputmethod.latin.setup.LauncherIconVisibilityManager;
import com.android.inputmethod.latin.setup.SetupActivity;
import com.android.inputmethod.latin.setup.SetupWizardActivity;
import com.android.inputmethod.latin.userdictionary.UserDictionaryList;
import com.android.inputmethod.latin.userdictionary.UserDictionarySettings;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.ApplicationUtils;
import com.android.keyboard.colorpicker.ColorPickerDialog;
import com.android.inputmethod.latin.utils.FeedbackUtils;
import com.android.inputmethod.latin.utils.PublishUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.android.keyboard.setting.FontsettingPagesViewer;
import com.android.keyboard.setting.PictureSelectActivity;
import com.android.keyboard.setting.ThemeColorPagesViewer;
import com.android.keyboard.setting.WallpaperPagesViewer;
import com.android.keyboard.theme.ThemeColors;
import com.adsdk.android.ads.AdBannerHolder;
import com.adsdk.android.ads.AppRecommendHelper;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.barley.common.AdsIds;
import com.lantavel.barley.common.BannerAdHelper;
import com.android.inputmethod.latin.settings.moreapp.EmojiPluginActivity;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.barley.common.SoundPlayer;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.AppStoreUtils;
import com.talmetec.umeng.Analytics;
import com.talmetec.umeng.ClickEvents;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class SettingsFragment extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Log tag used only by the warning in onSharedPreferenceChanged when no activity is attached
     * yet.
     */
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Passed to PictureSelectActivity as its "filename" extra by the portrait background image
     * entry.
     */
    public static final String CONV_BKIMAGE_FILE = "conv_bk_image.png";
    /**
     * Passed as the "filename" extra by the landscape background image entry.
     */
    public static final String CONV_BKIMAGE_LAND_FILE = "conv_bk_land_image.png";
    /**
     * True on API 18 and lower. In that case the personal dictionary entry never probes for a
     * system editor and always goes through overwriteUserDictionaryPreference.
     */
    private static final boolean USE_INTERNAL_PERSONAL_DICTIONARY_SETTIGS =
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
    private static final boolean DBG_USE_INTERNAL_PERSONAL_DICTIONARY_SETTINGS = false;
    /**
     * Fixed external-storage path that saveColorThemeJson writes the current custom colours to,
     * replacing any earlier file there.
     */
    private static final String IDJSON_FILE = "/sdcard/colortheme.txt";
    public static final String INSTALL_DATE_FILE = "/sdcard/.installdate.";
    private static final String THEME_URL = "https://play.google.com/store/search?q=Flipfont&c=apps";

    private ListPreference mAutoCorrectionThresholdPreference;
    private ListPreference mShowCorrectionSuggestionsPreference;
    private ListPreference mKeyPreviewPopupDismissDelay;
    private CheckBoxPreference mBigramPrediction;
    private CheckBoxPreference mVoiceInputKeyPreference;
    private PreferenceScreen mMainScreen;
    /**
     * onCreate fills mAdvancedScreen from KEY_ADVANCED_SETTINGS2 and mAdvancedScreen2 from
     * KEY_ADVANCED_SETTING. getParentScreen relies on exactly this pairing to step back from
     * mAdvancedScreen2 to mAdvancedScreen.
     */
    private PreferenceScreen mAdvancedScreen;
    private PreferenceScreen mAdvancedScreen2;
    private PreferenceScreen mGeneralScreen;
    private Preference mAdvancedScreenEntry,mAdvancedScreenEntry2;
    private Preference mGeneralEntry;
    private Preference mCustomInputStyle;
    /**
     * Created in onCreate on the main thread. onPreferenceTreeClick posts view work to it and
     * skips that work while it is still null.
     */
    private Handler mHandler = null;
    private Preference mPreviewKeyboardPref;
    private Preference  mKeyTextColorPref, mKeyKeyBKColorPref, mKeyKeyboardBKColorPref;
    private Preference  mKeyResetAllPref;
    private Preference mEnableEmojiPref,mSetDefultEmojiPref, mSetupWizardPref;
    private Preference mKeyPreviewColorPref, mKeyPreviewBkColorPref;
    private Preference mStripSuggestBkColorPref, mStripSuggestColorPref;
    private Preference mInputDictPref;
    private Preference mBuyProApp;
    /**
     * Shared click handler for the input dictionary manager entry. It is attached only if that
     * entry survives onCreate's removals.
     */
    private Preference.OnPreferenceClickListener mPreferenceClickListener;
    /**
     * Created at most once, in onCreate, when banner ads are allowed. It is destroyed and cleared
     * in onDestroy.
     */
    private AdBannerHolder mBottomAds = null;
    public static final int KEYBOARD_FONTSETTING_CODE = 1;
    /**
     * openPreference compares this with the KEYBOARD_EMOJIPLUGIN int extra of the launching
     * intent. A match jumps straight to the emoji plugin screen.
     */
    public static final int KEYBOARD_EMOJIPLUGIN_CODE = 2;
    public static final String KEY_GENERAL_SETTING= "general_settings";
    public static final String KEY_ADVANCED_SETTING= "pref_advanced_settings";
    public static final String KEY_ADVANCED2_ENTRY= "pref_entry_advanced2";
    public static final String KEY_ADVANCED_SETTINGS2= "pref_advanced_settings2";
    public static final String KEY_GENERAL_ENTRY= "general_entry";
    public static final String KEY_ADVANCED_ENTRY= "pref_entry_advanced";
    
    public static final String KEYBOARD_EMOJIPLUGIN = "keyboard_emojiplugin";
    public static final String KEYBOARD_FONTSETTING = "keyboard_fontsettings";

    /**
     * Set to true by the buy entry's click listener and never read back in this class.
     */
    private boolean mClickBuyPro = false;
    boolean mSetupPopup = false;
    /**
     * Filled by getOnlineColorThemes from the remote JSON, in array order. It starts empty for
     * each fragment instance.
     */
    private ArrayList<ThemeColors> mColorThemes = new ArrayList<ThemeColors>();
    
    /**
     * Fully transparent ARGB colour. Color.parseColor turns it into 0, and the colour dismiss
     * listeners and getThemeColorOld read 0 as no custom colour.
     */
    public static final String DEFAULT_COLOR = "#00000000";
    private Context mContext;
    private Activity mActivity;
    /**
     * Root currently shown, as last set by setScreen or at the end of onCreate. getCurrentScreen
     * exposes it to the host.
     */
    private PreferenceScreen mCurrentScreen ;

    /**
     * True only for a screen or category with at least one child. onPreferenceTreeClick then
     * styles the window that shows those children. Any other preference type, or an empty group,
     * gives false.
     */
    private boolean needBackground(Preference pref) {
        boolean ret = false;
        if ((pref instanceof PreferenceScreen)) {
            PreferenceScreen scr = (PreferenceScreen) pref;
            if (scr.getPreferenceCount() > 0) {
                ret = true;
            }
        }
        if ((pref instanceof PreferenceCategory)) {
            PreferenceCategory scr = (PreferenceCategory) pref;
            if (scr.getPreferenceCount() > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Runs for every click in the tree. The final super call still performs the default handling,
     * such as opening a nested screen. Before that, this method schedules view work on mHandler
     * for nested screens and reports the click title and UI language to analytics.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        if (preference != null) {
            // The title is read without a null check, so every clickable preference needs a title.
            String title = preference.getTitle().toString();
            Log.e("TITLE", "" + title);

            // Applies only when ads are allowed and the clicked screen has children. If the first
            // child is a ViewPreference, its view is fetched half a second later on the main
            // thread.
            if (null != preference
                    && preference instanceof PreferenceScreen
                    && needAdsSec(getActivity())
                    && ((PreferenceScreen) preference).getPreferenceCount() > 0) {

                final PreferenceScreen s = (PreferenceScreen) preference;
                final Preference viewPref = s.getPreference(0);

                if (viewPref instanceof ViewPreference) {

                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ViewPreference p = (ViewPreference) viewPref;
                                p.getView();
                            }
                        }, 500);
                    }
                }
            }

            // A nested screen opens in its own window. Once that window exists, the first child's
            // view leads to its root, and setBackgrounndSec gives the root's first child the app's
            // main background colour. The three branches differ only in which class exposes
            // getView; any other first child leaves the window unstyled.
            if (needBackground(preference)) {
                Preference pre = null;
                if (preference instanceof PreferenceScreen) {
                    pre = ((PreferenceScreen) preference).getPreference(0);
                } else if (preference instanceof PreferenceCategory) {
                    pre = ((PreferenceCategory) preference).getPreference(0);
                }

                if (pre instanceof ViewPreference) {
                    if (mHandler != null) {
                        final Preference ppref = pre;
                        // Posted rather than run at once, so it executes after this click method
                        // has returned. By then the super call has opened the nested screen's
                        // window.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                View view = ((ViewPreference) ppref).getView();
                                if (view != null) {
                                    if (view.getRootView() != null) {
                                        setBackgrounndSec((ViewGroup) view
                                                .getRootView());
                                    }
                                }
                            }

                        });
                    }
                } else if (pre instanceof CheckPreference) {
                    if (mHandler != null) {
                        final Preference ppref = pre;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                View view = ((CheckPreference) ppref).getView();
                                if (view != null) {
                                    if (view.getRootView() != null) {
                                        setBackgrounndSec((ViewGroup) view
                                                .getRootView());
                                    }
                                }
                            }

                        });
                    }
                } else if (pre instanceof MyPreferCategory) {
                    if (mHandler != null) {
                        final Preference ppref = pre;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                View view = ((MyPreferCategory) ppref)
                                        .getView();
                                if (view != null) {
                                    if (view.getRootView() != null) {
                                        setBackgrounndSec((ViewGroup) view
                                                .getRootView());
                                    }
                                }
                            }

                        });
                    }
                }

            }

            // UIs whose language code contains "en" are reported through one event. All other
            // languages go through a separate event that carries the same title and language.
            Resources resource = getResources();
            String language = resource.getConfiguration().locale
                    .getLanguage();

            if (language.contains("en")) {

                ClickEvents.reportTreeItemClick(getActivity(), title, language);
            } else {

                ClickEvents.reportTreeItemOtherClick(getActivity(), title,
                        language);
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Colours the first child of the given root with R.color.main_background. A null layout is
     * ignored. Any exception, such as a missing first child or one that is not a ViewGroup, is
     * swallowed.
     */
    private void setBackgrounndSec(ViewGroup layout) {
        Activity activity = getActivity();
        if (layout != null) {
            // add background to hide main app layout
            try {
                layout = (ViewGroup) layout.getChildAt(0);

                layout.setBackgroundColor(getResources().getColor(
                        R.color.main_background));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Searches the displayed root first, then mGeneralScreen, then mAdvancedScreen2, and stops at
     * the first hit. A key found in none of them is silently ignored, so callers may toggle keys
     * that the current layout does not contain.
     */
    private void setPreferenceEnabled(final String key, final boolean enabled) {
        Preference pref = findPreference(key);
        // The preference may be on another screen than the one shown.
        for (PreferenceScreen screen : new PreferenceScreen[] { mGeneralScreen, mAdvancedScreen2 }) {
            if (pref == null && screen != null) {
                pref = screen.findPreference(key);
            }
        }
        if (pref != null) {
            pref.setEnabled(enabled);
        }
    }

    /**
     * A null group or an absent key does nothing. Callers can therefore remove options that a
     * given XML layout may not contain.
     */
    private static void removePreference(final String key, PreferenceGroup group) {
        if (group == null)
            return;
        final Preference pref = group.findPreference(key);
        if (pref != null)
            group.removePreference(pref);
    }

    /**
     * Treats a successful createPackageContext as proof that the package is installed. The
     * NameNotFoundException thrown for a missing package is caught and printed, which gives false.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        Context otherContext = null;
        try {
            otherContext = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean bRet = (otherContext != null);
        return bRet;
    }

    /**
     * Upper-cases the whole text in the given locale, keeps only its first character, and appends
     * the rest unchanged: "en" becomes "En". Strings of length 0 or 1 come back untouched, and a
     * null text throws.
     */
    public static String toTitleCase(final String text, final Locale locale) {
        if (text.length() <= 1) {
            return text;
        }
        return text.toUpperCase(locale).charAt(0) + text.substring(1);
    }

    /**
     * An English UI counts as already having a dictionary: "en" becomes "En", which
     * equalsIgnoreCase matches. For any other language, the result is whether the separate input
     * dictionary package is installed.
     */
    private boolean hasDict() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        String language = toTitleCase(config.locale.getLanguage(),
                config.locale);
        if (!TextUtils.isEmpty(language) && language.equalsIgnoreCase("en")) {
            return true;
        } else {
            // check if inputdict is installed
            Context myContext = getActivity();
            String BUY_PACKAGENAME = "com.crazystudio.inputmethod.inputdict";
            return checkApkExist(myContext, BUY_PACKAGENAME);
        }
    }

    /**
     * Only ever switches the summary to the installed text. If neither hasDict nor the given
     * package check succeeds, the current summary is left alone. Does nothing once onCreate has
     * removed the entry and cleared mInputDictPref.
     */
    private void updateInputDict(String strMarket) {
        if (mInputDictPref != null) {
            Preference xPrefe = mInputDictPref;
            boolean bExist = hasDict();
            if (bExist) {
                if (xPrefe != null) {
                    xPrefe.setSummary(R.string.pref_summary_inputdict_installed);
                }
            } else {
                bExist = checkApkExist(getActivity(), strMarket);
                if (bExist) {
                    if (xPrefe != null) {
                        xPrefe.setSummary(R.string.pref_summary_inputdict_installed);
                    }
                }
            }
        }
    }

    /**
     * Overload that passes the same dictionary package name used by hasDict and the click
     * listener.
     */
    private void updateInputDict() {
        String strMarket = "com.crazystudio.inputmethod.inputdict";
        updateInputDict(strMarket);
    }

    /**
     * Offers to turn on next-word prediction, gated by the isFirstTime key. The offer appears only
     * when next_word_prediction is off and the language contains "en". OK stores true under that
     * key and reports it; Cancel only reports false.
     */
    private void popupNextWordAlert(final Context context) {
        if (AppMetaDataUtils.isFirstTime(context, "pref_key_once_time_1")) {
            // only popup once
            if (!AppMetaDataUtils.getBoolean(context,
                    "next_word_prediction", false)) {
                // not enabled
                String sLanguage = AppMetaDataUtils.getLanguage(context);
                if (sLanguage.contains("en")) {
                    String title = "Enable "
                            + getString(R.string.bigram_prediction);
                    String alert = "Fixed an bug of \""
                            + getString(R.string.bigram_prediction_summary)
                            + ", Do you want to try it?";
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage(alert)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            AppMetaDataUtils.putBoolean(context,
                                                    "next_word_prediction",
                                                    true);

                                            ClickEvents.reportStatus(context,
                                                    "event_enable_nextword",
                                                    "true");
                                            Log.e("TEST", "setPositiveButton");
                                        }
                                    })

                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            ClickEvents.reportStatus(context,
                                                    "event_enable_nextword",
                                                    "false");

                                            Log.e("TEST", "negative");
                                        }
                                    }).show();
                }
            }
        }
    }

    /**
     * Pro users always get false. For everyone else the remote parameter decides: only the value
     * "false", in any letter case, turns this ad placement off, and any other value keeps it on.
     */
    private boolean needAdsSec(Context context) {
        boolean b = true;
        String str = Analytics.getConfigParam(context, "publish-allow");
        if (str.equalsIgnoreCase("false")) {
            b = false;
        }
        boolean isPro = AppMetaDataUtils.isPro(context);
        if (!isPro) {
            return b;
        } else {
            return !isPro;
        }

    }

    /**
     * Same rule as needAdsSec, but with its own remote parameter. onCreate uses it to decide
     * whether to build the bottom banner.
     */
    private boolean needAdsFirst(Context context) {
        boolean b = true;
        String str = Analytics.getConfigParam(context,
                "publish-allow-first");
        if (str.equalsIgnoreCase("false")) {
            b = false;
        }
        boolean isPro = AppMetaDataUtils.isPro(context);
        if (!isPro) {
            return b;
        } else {
            return !isPro;
        }
    }

    /**
     * Each launcher follows one pattern. It targets the page activity, adds the extras from
     * setCommonIntent, then sets FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can also
     * start it.
     */
    public static void switchFontsettingNew(Context context) {
        Intent launchIntent = new Intent(context, FontsettingPagesViewer.class);
        setCommonIntent(context, launchIntent);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppMetaDataUtils.startActivity(context, launchIntent);
    }
    /**
     * Builds the same intent as switchFontsettingNew. The keyboard font entry in onCreate calls
     * this one.
     */
    public static void switchFontsetting(Context context) {
        Intent launchIntent = new Intent(context, FontsettingPagesViewer.class);
        setCommonIntent(context, launchIntent);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AppMetaDataUtils.startActivity(context, launchIntent);
    }
    /**
     * Copies the current theme key into ThemeColorPagesViewer's static selectedPreviewKey before
     * launching. The static must be written before the started page reads it.
     */
    public static void switchColorThemeSetting(Context context) {
        Intent launchIntent = new Intent(context, ThemeColorPagesViewer.class);
        ThemeColorPagesViewer.selectedPreviewKey = KeyboardPrefsManager.themeKey;
        setCommonIntent(context, launchIntent);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AppMetaDataUtils.startActivity(context, launchIntent);
    }

    /**
     * Opens the wallpaper pager with the common extras. The keyboard wallpaper entry in onCreate
     * uses it.
     */
    public static void switchWallpaperSetting(Context context) {
        Intent launchIntent = new Intent(context, WallpaperPagesViewer.class);
        setCommonIntent(context, launchIntent);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AppMetaDataUtils.startActivity(context, launchIntent);
    }
    /**
     * Identical to switchColorThemeSetting, including the static preview key assignment.
     */
    public static void switchColorThemeSettingNew(Context context) {
        Intent launchIntent = new Intent(context, ThemeColorPagesViewer.class);
        ThemeColorPagesViewer.selectedPreviewKey = KeyboardPrefsManager.themeKey;
        setCommonIntent(context, launchIntent);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AppMetaDataUtils.startActivity(context, launchIntent);
    }

    /**
     * Identical to switchWallpaperSetting.
     */
    public static void switchWallpaperSettingNew(Context context) {
        Intent launchIntent = new Intent(context, WallpaperPagesViewer.class);
        setCommonIntent(context, launchIntent);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AppMetaDataUtils.startActivity(context, launchIntent);
    }


    /**
     * Commits synchronously before calling KeyboardView.resetEmojiPlugin, so the new style is
     * already stored when the plugin is reset.
     */
    private void setEmojiPluginType(Context context, String type) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_key_emoji_style", type).commit();
        KeyboardView.resetEmojiPlugin();
    }

    /**
     * Removes the selection marker from every child of the emoji plugin group. If the group is
     * absent, nothing happens.
     */
    private void clearEmojiPluginSelect() {
        PreferenceGroup screen = (PreferenceGroup) findPreference("pref_emojiplugin_type");
        if (screen != null) {
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                Preference pref = screen.getPreference(i);
                unSelectEmojiPlugin(pref);
            }
        }
    }

    /**
     * Puts the selected marker image on a CustomPreference's preview. Preferences of other types,
     * or whose view does not exist yet, are skipped.
     */
    private void setSelectEmojiPlugin(Preference pref) {
        if (pref instanceof CustomPreference) {
            View view = ((CustomPreference) pref).getView();
            if (view != null) {
                ImageView previewView = (ImageView) view
                        .findViewById(R.id.emoji_preview_id);
                if (previewView != null) {
                    previewView.setImageResource(R.drawable.theme_setting_selected);
                }
            }
        }
    }

    /**
     * Inverse of setSelectEmojiPlugin: clears the preview image, with the same skips for missing
     * views and other types.
     */
    private void unSelectEmojiPlugin(Preference pref) {
        if (pref instanceof CustomPreference) {
            View view = ((CustomPreference) pref).getView();
            if (view != null) {
                ImageView previewView = (ImageView) view
                        .findViewById(R.id.emoji_preview_id);
                if (previewView != null) {
                    previewView.setImageDrawable(null);
                }
            }
        }
    }


    /**
     * Single place that swaps the displayed root. It records the root for getCurrentScreen and
     * back navigation, then pushes the root's title to the action bar when hosted by
     * SettingsActivity. An untitled screen leaves the previous action-bar title in place.
     */
    private void setScreen(final PreferenceScreen ps) {
        mCurrentScreen = ps;
        setPreferenceScreen(mCurrentScreen);
        if (mActivity instanceof SettingsActivity) {
            if (mCurrentScreen.getTitle() != null) {
                ((SettingsActivity) mActivity).updateActionBarTitle(mCurrentScreen.getTitle().toString());
            }
        }
    }

    /**
     * Returns the root last set by setScreen or onCreate. openPreference changes the displayed
     * screen without updating this value.
     */
    public PreferenceScreen getCurrentScreen() {
        return mCurrentScreen;
    }


    /**
     * Every lookup below uses findPreference against the full inflated tree. mMainScreen becomes
     * the displayed root only at the very end, so that step must stay last. Entries dereferenced
     * without a null check must exist in R.xml.prefs.
     */
    @Override
    public void onCreate(final Bundle icicle) {

        super.onCreate(icicle);
        AppMetaDataUtils.initSetting(getActivity(), "auto_cap");

        mActivity = getActivity();
        // Application context, used by SoundPlayer and by Settings.readVibrationEnabled.
        mContext = mActivity.getApplicationContext();
        // Bound to the main thread's looper because onCreate runs there. onPreferenceTreeClick
        // posts its UI work to this handler.
        mHandler = new Handler();

        // Overwrite the title of "Select active input modes" screen.
        setInputMethodSettingsCategoryTitle(R.string.language_selection_title);
        setSubtypeEnablerTitle(R.string.select_language);
        // Inflates the whole tree, sub-screens included, under one root. The fields below are
        // pulled out of that root by key.
        addPreferencesFromResource(R.xml.prefs);

        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.setTitle(ApplicationUtils.getAcitivityTitleResId(getActivity(), SettingsActivity.class));
        }
        final Resources res = getResources();
        final Context context = getActivity();

        mMainScreen =
                (PreferenceScreen) findPreference("english_ime_settings");
        // The field-to-key pairing is crossed here: mAdvancedScreen takes KEY_ADVANCED_SETTINGS2
        // and mAdvancedScreen2 takes KEY_ADVANCED_SETTING. Entry listeners and getParentScreen
        // depend on this.
        mAdvancedScreen= (PreferenceScreen) findPreference(KEY_ADVANCED_SETTINGS2);
        mAdvancedScreen2= (PreferenceScreen) findPreference(KEY_ADVANCED_SETTING);
        mGeneralScreen = (PreferenceScreen) findPreference(KEY_GENERAL_SETTING);

        initSubtypeEnabler(mMainScreen);

        mAdvancedScreenEntry = (Preference) findPreference(KEY_ADVANCED_ENTRY);
        // Each entry swaps the displayed root through setScreen instead of opening a nested
        // window. Returning false lets the default click handling run as well.
        mAdvancedScreenEntry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                setScreen(mAdvancedScreen);
                return false;
            }
        });

        // This entry is looked up only inside mAdvancedScreen, so it must be declared on that
        // screen in the XML.
        mAdvancedScreenEntry2 = (Preference) mAdvancedScreen.findPreference(KEY_ADVANCED2_ENTRY);
        mAdvancedScreenEntry2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                setScreen(mAdvancedScreen2);
                return false;
            }
        });

        mGeneralEntry =  (Preference) findPreference(KEY_GENERAL_ENTRY);
        mGeneralEntry.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                setScreen(mGeneralScreen);
                return false;
            }
        });

        // Opens the input style fragment through the host activity. Under any other host the click
        // does nothing beyond default handling.
        mCustomInputStyle = (Preference)findPreference("custom_input_styles");
        mCustomInputStyle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                if (mActivity instanceof SettingsActivity) {
                    ((SettingsActivity)mActivity).openInputStyleFragment();
                }
                return false;
            }
        });

        // Both are initialised here because onResume calls SubtypeSwitcher.getInstance and
        // updateCustomInputStylesSummary uses SubtypeLocaleUtils.
        SubtypeSwitcher.init(context);
        SubtypeLocaleUtils.init(context);

        mPreviewKeyboardPref = (Preference)findPreference("pref_theme_preview");
        mKeyTextColorPref =  (Preference)findPreference("pref_theme_key_textcolor") ;
        mKeyPreviewColorPref = (Preference)findPreference("pref_theme_preview_text_color") ;
        mKeyPreviewBkColorPref = (Preference)findPreference("pref_theme_preview_bkcolor") ;
        mStripSuggestColorPref = (Preference)findPreference("pref_theme_suggest_text_color") ;
        mStripSuggestBkColorPref = (Preference)findPreference("pref_theme_suggest_bkcolor") ;
        mKeyKeyBKColorPref = (Preference)findPreference("pref_theme_key_background_color") ;

        mKeyKeyboardBKColorPref = (Preference)findPreference("pref_theme_keyboard_bg") ;
        mKeyResetAllPref = (Preference)findPreference("pref_theme_reset_color") ;
        mEnableEmojiPref = (Preference)findPreference("pref_key_enable_emoji");

        mSetDefultEmojiPref = (Preference)findPreference("pref_key_set_default");
        mSetupWizardPref = (Preference)findPreference("pref_key_setup_wizard");
        mBuyProApp = (Preference) findPreference("pref_key_buy_app");

        // Non-release builds drop the purchase entry from the main screen. The field keeps its
        // reference, so later code still sets its summary and click listener.
        if(!PublishUtils.isRelease(context)) {
            if(mMainScreen != null && mBuyProApp != null) {
                mMainScreen.removePreference(mBuyProApp);
            }
        }
        // A remote description replaces the summary unless it is empty or the literal text "null".
        if (mBuyProApp != null) {
            String strDesc = Analytics.getConfigParam(getActivity(),
                    "buy_pro_desc");
            if (!TextUtils.isEmpty(strDesc)
                    && !strDesc.equalsIgnoreCase("null")) {
                mBuyProApp.setSummary(strDesc);
            }
        }
        mInputDictPref = (Preference) findPreference("pref_inputdict_manager");

        Preference emojiStylePref = (Preference) findPreference("pref_emojiplugin_type");
        if (emojiStylePref != null) {
            emojiStylePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent emojiStyleIntent = new Intent(context, EmojiPluginActivity.class);
                    // Ad ids are attached only for users who have not purchased. Purchased users
                    // start the page without them.
                    boolean pro = AppRecommendHelper.isPurchased(context);
                    if (!pro) {
                        emojiStyleIntent.putExtra("adsid", AdsIds.adsId);
                        emojiStyleIntent.putExtra("fbadsid", AdsIds.fbAdsId);
                    }
                    AppMetaDataUtils.startActivity(context, emojiStyleIntent);
                    return false;
                }
            });
        }
        PreferenceGroup misc = (PreferenceGroup) findPreference("extra_settings");

        // When a dictionary is already available, the manager entry is removed and the field is
        // cleared. updateInputDict and the listener wiring below then skip it.
        if (hasDict()) {
            if (misc != null) {
                misc.removePreference(mInputDictPref);
                mInputDictPref = null;
            }
        }

        updateInputDict();

        final InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // If this keyboard is already the active input method, the setup wizard entry is dropped
        // from misc, which is used here without a null check.
        boolean currentImeName = SetupActivity.isCurrentIme(getActivity(), imm);
        if (currentImeName) {
            misc.removePreference(mSetupWizardPref);
        }
        // Click handler for the dictionary manager. Every branch refreshes the summary. Only when
        // a non-English UI lacks the dictionary package does the handler also open that package's
        // app store page.
        mPreferenceClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference arg0) {
                String strMarket = "com.crazystudio.inputmethod.inputdict";
                boolean bValid = hasDict();
                if (!bValid) {
                    if (strMarket.length() > 0) {
                        bValid = checkApkExist(arg0.getContext(), strMarket);
                        if (!bValid) {
                            // not installed: open its store page
                            updateInputDict(strMarket);
                            AppStoreUtils.openAppStore(arg0.getContext(),
                                    strMarket, null, null);
                        } else {
                            updateInputDict(strMarket);
                        }
                    } else {
                        updateInputDict(strMarket);
                    }
                } else {
                    updateInputDict(strMarket);
                }
                return false;
            }
        };

        if (mInputDictPref != null) {
            mInputDictPref.setOnPreferenceClickListener(mPreferenceClickListener);
        }

        // Opens the system's input method settings, where the user enables this keyboard.
        mEnableEmojiPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent("android.settings.INPUT_METHOD_SETTINGS");
                startActivity(intent);
                return false;
            }
        });

        // CLEAR_TOP reuses a wizard instance already in the task instead of stacking another.
        // NEW_TASK lets it run from outside the settings task.
        mSetupWizardPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                intent.setClass(SettingsFragment.this.getActivity(), SetupWizardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return false;
            }
        });
        // Shows the system input method picker so the user can switch to this keyboard.
        mSetDefultEmojiPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                InputMethodManager imeManager = (InputMethodManager) preference.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imeManager != null) {
                    imeManager.showInputMethodPicker();
                }
                return false;
            }
        });

        mVoiceInputKeyPreference =
                (CheckBoxPreference) findPreference("pref_voice_input_key");
        mShowCorrectionSuggestionsPreference = (ListPreference) findPreference(
                "show_suggestions_setting");
        // Registered here and unregistered in onDestroy. In between, every change to these
        // preferences reaches onSharedPreferenceChanged.
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        prefs.registerOnSharedPreferenceChangeListener(this);

        mAutoCorrectionThresholdPreference = (ListPreference) findPreference(
                "auto_correction_threshold");
        mBigramPrediction = (CheckBoxPreference) findPreference("next_word_prediction");
        // Needs both mAutoCorrectionThresholdPreference and mBigramPrediction, so it must follow
        // their lookups.
        ensureConsistencyOfAutoCorrectionSettings();
        PreferenceGroup mainScreenGroup =
                (PreferenceGroup) findPreference("general_settings");
        PreferenceGroup devScreenGroup =
                (PreferenceGroup) findPreference("misc_settings");
        // Development settings
        final Preference debugSettings =
                (Preference) findPreference("debug_settings");
        if (debugSettings != null) {
            // Internal builds get an explicit intent to DebugSettingsActivity in this package.
            // Other builds lose the entry.
            if (Settings.isInternal(prefs)) {
                final Intent debugSettingsIntent = new Intent(Intent.ACTION_MAIN);
                debugSettingsIntent.setClassName(context.getPackageName(),
                        DebugSettingsActivity.class.getName());
                debugSettings.setIntent(debugSettingsIntent);
            } else {
                devScreenGroup.removePreference(debugSettings);
            }
        }

        // Feedback form
        final Preference sendFeedback = (Preference) findPreference("send_feedback");
        final Preference aboutKeyboardSettings =
                (Preference) findPreference("about_keyboard");

        if (sendFeedback != null) {
            // Where a feedback form exists, the feedback entry shows it and the about entry takes
            // its title and intent from FeedbackUtils. Returning true marks the click as handled.
            if (FeedbackUtils.isFeedbackFormSupported()) {
                sendFeedback.setOnPreferenceClickListener(
                        new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference arg0) {
                                FeedbackUtils.showFeedbackForm(getActivity());
                                return true;
                            }
                        });
                aboutKeyboardSettings.setTitle(FeedbackUtils.getAboutKeyboardTitleResId());
                aboutKeyboardSettings.setIntent(FeedbackUtils.getAboutKeyboardIntent(getActivity()));
            } else {
                //Send Feedback is not supported => remove Send Feedback and About Keyboard preferences
                devScreenGroup.removePreference(sendFeedback);
                devScreenGroup.removePreference(aboutKeyboardSettings);
            }
        }

        // The voice input key option is shown only if the resource configuration enables it.
        if (!res.getBoolean(R.bool.config_enable_show_voice_key_option)) {
            mainScreenGroup.removePreference(mVoiceInputKeyPreference);
        }

        PreferenceGroup advanced =
                (PreferenceGroup)findPreference(KEY_ADVANCED_SETTING);

        // hide the vibration settings when haptic feedback is not available
        if (!SoundPlayer.getInstance(mContext).isHapticReady()) {
            // Both keys are removed through the null-tolerant helper because either may be missing
            // from its group.
            removePreference("vibrate_on",
                    mainScreenGroup);
            removePreference(
                    "pref_vibration_duration_settings", advanced);
        }


        mKeyPreviewPopupDismissDelay = (ListPreference) findPreference(
                "pref_key_preview_popup_dismiss_delay");
        if (!Settings.readFromBuildConfigIfToShowKeyPreviewPopupSettingsOption(res)) {
            removePreference("popup_on",
                    mainScreenGroup);
            removePreference(
                    "pref_key_preview_popup_dismiss_delay", advanced);
        } else {
            // The delay list is rebuilt at runtime with exactly two values, "0" and the configured
            // default in milliseconds. A default of 100, for example, gives the values {"0",
            // "100"}.
            final String defaultPopupDuration = Integer.toString(res.getInteger(
                    R.integer.config_key_preview_linger_timeout));
            mKeyPreviewPopupDismissDelay.setEntries(new String[] {
                    res.getString(R.string.key_preview_popup_dismiss_no_delay),
                    res.getString(R.string.key_preview_popup_dismiss_default_delay) });
            mKeyPreviewPopupDismissDelay.setEntryValues(new String[] {
                    "0",
                    defaultPopupDuration });
            // If nothing was ever saved, the default is stored now. Otherwise
            // updateKeyPreviewPopupDelaySummary could not find the value's index.
            if (mKeyPreviewPopupDismissDelay.getValue() == null) {
                mKeyPreviewPopupDismissDelay.setValue(defaultPopupDuration);
            }

            // The delay is usable only while key preview popups are on. onSharedPreferenceChanged
            // keeps this in step when popup_on changes.
            mKeyPreviewPopupDismissDelay.setEnabled(
                    Settings.readKeyPreviewPopupEnabled(prefs, res));
        }
        if (!res.getBoolean(R.bool.config_setup_wizard_available)) {
            removePreference("pref_show_setup_wizard_icon",
                    advanced);
        }

        // Sets the initial state. Later changes to pref_show_language_switch_key update it from
        // onSharedPreferenceChanged.
        setPreferenceEnabled("pref_include_other_imes_in_language_switch_list",
                Settings.readShowsLanguageSwitchKey(prefs));

        PreferenceGroup textCorrectionGroup =
                (PreferenceGroup) findPreference("correction_settings");
        final Preference configureDictionariesSettings =
                (PreferenceScreen) findPreference("configure_dictionaries_key");
        // The entry's XML intent is retargeted at this app's DictionarySettingsActivity. If the
        // package manager resolves no activity for it, the entry is removed.
        final Intent intent = configureDictionariesSettings.getIntent();
        intent.setClassName(context.getPackageName(),
                DictionarySettingsActivity.class.getName());
        final List<ResolveInfo> ril = context.getPackageManager().queryIntentActivities(
                intent, 0 /* flags */);
        if (ril.size() <= 0) {
            textCorrectionGroup.removePreference(configureDictionariesSettings);
        }

        final Preference editPersonalDictionary =
                (Preference) findPreference("edit_personal_dictionary");
        // Probe the user dictionary activities
        final Intent editDictionaryIntent = editPersonalDictionary.getIntent();
        // On newer systems the entry keeps its XML intent when a default activity resolves it. If
        // none resolves, or on API 18 and lower, it is rewired to this app's own dictionary pages.
        final ResolveInfo ri = USE_INTERNAL_PERSONAL_DICTIONARY_SETTIGS
                ? null
                : context.getPackageManager().resolveActivity(editDictionaryIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        if (ri == null) {
            overwriteUserDictionaryPreference(editPersonalDictionary);
        }

        if (!Settings.readFromBuildConfigIfGestureInputEnabled(res)) {
            removePreference(
                    "gesture_typing_settings", getPreferenceScreen());
        }

        // Pro users see the pro summary on the purchase entry, which is used here without a null
        // check.
        boolean bIsPro = AppMetaDataUtils.isPro(getActivity());
        if (bIsPro) {
            mBuyProApp.setSummary(R.string.pref_summary_pro_user);
        } else {
            final String extraValueFeaturePage =
                    getActivity().getIntent().getStringExtra("action_code");
            boolean actionBuyPro = (extraValueFeaturePage != null)
                    && extraValueFeaturePage.equalsIgnoreCase("buypro");

            if (actionBuyPro) {
            }
        }

        // Records the click in mClickBuyPro. Returning false lets the preference's default
        // handling run.
        mBuyProApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {

                AppMetaDataUtils.isPro(getActivity());
                mClickBuyPro = true;
                return false;
            }
        });

        // Binds the three slider preferences to their storage, then sets the sound and vibration
        // sliders' enabled state from the current switches.
        AdditionalFeaturesSettingUtils.addAdditionalFeaturesPreferences(context, this);
        setupKeyLongpressTimeoutSettings(prefs, res);
        setupKeypressVibrationDurationSettings(prefs, res);
        setupKeypressSoundVolumeSettings(prefs, res);
        refreshEnablingsOfKeypressSoundAndVibrationSettings(prefs, res);


        // Removed when the remote flag equals "false". A click resets the theme flag half a second
        // later on a new main-thread Handler, and any exception from that reset is ignored.
        final Preference themeStyle = (Preference)findPreference("pref_key_style_kitkat");
        if (themeStyle != null) {
            String newTheme = Analytics.getConfigParam(getActivity(),
                    "emojikeyboard_new_style");
            if (newTheme.equalsIgnoreCase("false")) {
                removePreference("pref_key_style_kitkat", mainScreenGroup);
            }
            themeStyle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                                       
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                Settings.resetThemeFlag(context);
                            } catch (Exception e) {

                            }
                        }}, 500);
                    
                    return false;
                }
            });
            
        }
        
        // Opens the colour theme pager through the static launcher, using the activity as context.
        final Preference themeSetting = (Preference)findPreference("pref_key_theme_settings");
        if (themeSetting != null ) {
            themeSetting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    switchColorThemeSetting(context);
                    return false;
                }
            });
        }
        // Preview entries open a dialog with a text field so the active keyboard can be seen.
        if (mPreviewKeyboardPref!= null) {
            mPreviewKeyboardPref
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference arg0) {
                            previewThemes(context, "You should set me as default keyboard:");
                            return false;
                        }
                    });
        }

        if (mKeyTextColorPref != null) {
            mKeyTextColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {

                    // Each colour entry opens ColorPickerDialog bound to its own preference key,
                    // the same key that getThemeColor reads later.
                    ColorPickerDialog customView = new ColorPickerDialog(context, "pref_theme_key_textcolor");
                    Dialog dialog = customView.showDialog();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {                                      
                        }
                    });
                    return false;
                }
            });
        }
        if (mKeyPreviewBkColorPref != null) {
            mKeyPreviewBkColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    ColorPickerDialog customView = new ColorPickerDialog(context, "pref_theme_preview_bkcolor");
                    customView.showDialog();
                    return false;
                }
            });

        }

        // The listeners for key background, suggestion strip colours, keyboard background and
        // reset-all are attached only inside this block. They therefore run only when
        // mKeyPreviewColorPref exists, and the other entries are used without their own null
        // checks.
        if (mKeyPreviewColorPref != null) {
            mKeyPreviewColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {

                    new ColorPickerDialog(context, "pref_theme_preview_text_color")
                            .showDialog();                                    

                    return false;
                }
            });

            mKeyKeyBKColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    new ColorPickerDialog(context, "pref_theme_key_background_color")
                            .showDialog();
                    return false;
                }
            });

            mStripSuggestBkColorPref
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference arg0) {
                            ColorPickerDialog customView = new ColorPickerDialog(context,
                                    "pref_theme_suggest_bkcolor");
                            Dialog dialog = customView.showDialog();
                            // When the picker closes, the stored colour is parsed. A non-zero
                            // result resets the theme flag; a colour still at DEFAULT_COLOR parses
                            // to 0 and changes nothing here.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    int color = getThemeColor(context, "pref_theme_suggest_bkcolor");
                                    if (color != 0) {
                                        Settings.resetThemeFlag(context);
                                    }
                                }
                            });
                            return false;
                        }
                    });

            mStripSuggestColorPref
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference arg0) {

                            ColorPickerDialog customView = new ColorPickerDialog(context,
                                    "pref_theme_suggest_text_color");         
                            
                            Dialog dialog = customView.showDialog();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    int color = getThemeColor(context, "pref_theme_suggest_text_color");
                                    if (color != 0) {
                                        Settings.resetThemeFlag(context);
                                    }
                                }
                            });
                            
                            return false;
                        }
                    });

            mKeyKeyboardBKColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {

                    ColorPickerDialog customView = new ColorPickerDialog(context, "pref_theme_keyboard_bg");         
                    
                    Dialog dialog = customView.showDialog();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            int color = getThemeColor(context, "pref_theme_keyboard_bg");
                            if (color != 0) {
                                Settings.resetThemeFlag(context);
                            }
                        }
                    });
                    return false;
                }
            });

            // Asks for confirmation through resetThemesTip. Only its OK button actually clears the
            // colours.
            mKeyResetAllPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    // clean all the set items
                    resetThemesTip(getActivity(),
                            "Do you want to clean all exist theme color??");
                    
                    return false;

                }
            });
        }


        // more apps entry
        final Preference moreAppPref = (Preference)findPreference("pref_key_more_app_crazystudio");
        // Opens the more-apps page with the activity context.
        if (moreAppPref != null) {
            moreAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Intent intent = new Intent(context, MoreAppActivity.class);
                    AppMetaDataUtils.startActivity(context, intent);
                    return false;

                }
            });
        }

        // wallpaperPreviewPref, convLandBkPref and convBkImagePref are used inside the
        // convEnableBkPref block without null checks of their own.
        final Preference convEnableBkPref = (Preference)findPreference("pref_key_conv_enable_bkimage");
        final Preference convBkImagePref = (Preference)findPreference("pref_key_conv_bkimage");
        final Preference convLandBkPref = (Preference)findPreference("pref_key_conv_land_bkimage");
        final Preference wallpaperPreviewPref = (Preference)findPreference("pref_key_wallpaper_preview");
        final Preference fontPreviewPref = (Preference)findPreference("pref_key_font_preview");
        if (fontPreviewPref != null) {
            fontPreviewPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    previewThemes(context, "You should set me as default keyboard:");
                    return false;
                }
            });
        }

        Preference keyboardWallpaperSetting = (Preference)findPreference("pref_key_keyboard_wallpaper_settings");
        if (keyboardWallpaperSetting != null) {
            keyboardWallpaperSetting
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference arg0) {
                            switchWallpaperSetting(context);
                            return false;
                        }
                    });
        }
        if (convEnableBkPref != null) {
            // Resets the theme flag on every toggle. Returning true accepts the change so the
            // checkbox value is persisted.
            convEnableBkPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference arg0, Object arg1) {
                  
                    Settings.resetThemeFlag(context);
                    return true;
                }
            });
            wallpaperPreviewPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    previewThemes(context, "You should set me as default keyboard:");
                    return false;
                }
            });
            convLandBkPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Intent intent = new Intent(context, PictureSelectActivity.class);
                    // Display metrics follow the current rotation. The swap makes the requested
                    // size the same whether the user is in portrait or landscape.
                    int width = getScreenWidth(context);
                    int height = getScreenHeight(context);
                    if (height >= width) {
                        int tmp = height;
                        height = width;
                        width = tmp;
                    }

                    // The landscape image uses the longer side as its width and three fifths of
                    // the shorter side as its height. On a 1080x1920 display that is 1920 wide and
                    // 1080*3/5 = 648 high. Integer division truncates, and multiplying before
                    // dividing keeps the fraction exact.
                    intent.putExtra("width", width);
                    intent.putExtra("height", height * 3 / 5);
                    intent.putExtra("filename", CONV_BKIMAGE_LAND_FILE);
                    // Uses the fragment's own startActivity. The theme flag is reset as soon as
                    // the picker is launched, not when it returns.
                    startActivity(intent);
                    Settings.resetThemeFlag(context);
                    
                    return false;

                }
            });

            convBkImagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Intent intent = new Intent(context, PictureSelectActivity.class);

                    int width = getScreenWidth(context);
                    int height = getScreenHeight(context);
                    if (height >= width) {
                        int tmp = height;
                        height = width;
                        width = tmp;
                    }

                    // The portrait background uses the shorter side as its width and two fifths of
                    // the longer side as its height. On a 1080x1920 display that is 1080 wide and
                    // 1920*2/5 = 768 high.
                    int keyboardBoundsHeight = width;
                    keyboardBoundsHeight = keyboardBoundsHeight * 2 / 5;
                    int keyboardBoundsWidth = height;

                    intent.putExtra("width", keyboardBoundsWidth);
                    intent.putExtra("height", keyboardBoundsHeight);
                    intent.putExtra("filename", CONV_BKIMAGE_FILE);
                    startActivity(intent);
                    Settings.resetThemeFlag(context);
                    
                    return false;
                }
            });
        }
        // Opens the font pager through switchFontsetting.
        final Preference keyFontPref = (Preference)findPreference("pref_key_keyboard_font_settings");
        if (keyFontPref != null) {
            keyFontPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    SettingsFragment.switchFontsetting(context);
                    return false;
                }
            });
        }

        Preference themePreferencePreviewer = (Preference)findPreference("pref_key_theme_setting");
        if (themePreferencePreviewer != null) {
            themePreferencePreviewer
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference arg0) {
                            // The theme page is told not to show its splash screen.
                            Intent launchIntent = new Intent(context, NewThemeActivity.class);
                            launchIntent.putExtra("need_show_splash", false);
                            AppMetaDataUtils.startActivity(context, launchIntent);

                            return false;
                        }
                    });
        }

        // The banner is built only when needAdsFirst allows it. API 19 and later wraps the content
        // with the banner, while older versions add it. The holder is created only if the result
        // is a ViewGroup and no holder exists yet.
        if (needAdsFirst(context)) {
            View view;
            if (Build.VERSION.SDK_INT >= 19/*KITKAT*/) {
                view = BannerAdHelper.wrapContentWithBannerAd(getActivity());
            } else {
                view = BannerAdHelper.addBannerAd(getActivity());
            }

            if ((view instanceof ViewGroup) && mBottomAds == null) {
                String isOpenBanner = Analytics.getConfigParam(context,
                        "publish-adsid-first");
                // The holder is told whether the user is pro, read through the application
                // context.
                mBottomAds = new AdBannerHolder(
                        (ViewGroup)view,
                        "settings", AppMetaDataUtils.isPro(
                                getActivity().getApplicationContext()),
                        false);

                // A non-empty remote ad id replaces the built-in AdsIds.adsId.
                if (isOpenBanner != null && isOpenBanner.length() > 0) {
                    mBottomAds.setAdsId(isOpenBanner);
                } else {
                    mBottomAds.setAdsId(com.lantavel.barley.common.AdsIds.adsId);

                }
                // API 17 and later also receives the secondary ad type id.
                if (Build.VERSION.SDK_INT > 16) {
                    mBottomAds.setAdsType(com.lantavel.barley.common.AdsIds.fbAdsId);
                }

            }
            // Shows the container, attaches the holder to the same view it wraps, and requests an
            // ad.
            if (mBottomAds != null) {
                mBottomAds.setContainerVisible(true);
                mBottomAds.attach(
                        getActivity().getApplicationContext(),
                        (ViewGroup)view);
                mBottomAds.refresh();
            }
        } else {
            // With ads off, an existing holder only has its container hidden; the holder itself is
            // not destroyed.
            if (mBottomAds != null) {

                mBottomAds.setContainerVisible(false);
            }
        }
        // Runs before the root switch below. It colours the activity window, not the preference
        // list.
        setBackgrounnd();

        // Loads the remotely configured colour themes into mColorThemes.
        getOnlineColorThemes();
        // The root is set only after every lookup above, because those lookups needed the full
        // tree. mCurrentScreen is assigned directly, so the action-bar title is not updated at
        // this point.
        setPreferenceScreen(mMainScreen);
        mCurrentScreen = mMainScreen;
        
    }

    /**
     * Returns true when it moved back one level, so the host should not finish. Returns false on
     * the main screen, or on any screen getParentScreen does not know, such as one shown by
     * openPreference.
     */
    public boolean onBackPressed() {
        PreferenceScreen ps = getParentScreen();
        if (ps != null) {
            setScreen(ps);
            return true;
        } else {
            return false;
        }
    }
    /**
     * Parent links are mAdvancedScreen2 to mAdvancedScreen to mMainScreen, and mGeneralScreen to
     * mMainScreen. The displayed root is compared by identity, and the main screen or an unknown
     * screen gives null.
     */
    private PreferenceScreen getParentScreen() {
        PreferenceScreen ps = null;
            
        if (getPreferenceScreen() == mAdvancedScreen2) {
            ps = mAdvancedScreen;
        } else if (getPreferenceScreen() == mAdvancedScreen) {
            ps = mMainScreen;            
        } else if (getPreferenceScreen() == mGeneralScreen){
            ps = mMainScreen;            
        } else if (getPreferenceScreen() == mMainScreen) {
            //Do nothing
        }
        return ps;
    }

    /**
     * Colours the first child of the activity's decor view with the main background. Does nothing
     * when there is no activity or window.
     */
    private void setBackgrounnd() {
        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            ViewGroup layout = (ViewGroup) activity.getWindow().getDecorView();
            if (layout != null) {
                // add background to hide main app layout
                layout = (ViewGroup)layout.getChildAt(0);
                layout.setBackgroundColor(getResources().getColor(R.color.main_background));
            }
        }
    }

    private void autoPopupBuy() {
        if (getActivity() != null) {
            final String extraValueFeaturePage = getActivity()
                    .getIntent().getStringExtra(
                            "action_code");
            if (extraValueFeaturePage != null && extraValueFeaturePage.equalsIgnoreCase("buypro")) {
                
            }
        }
    }

    /**
     * Same current-input-method check that onCreate and checkSomeDisappear perform inline.
     */
    private boolean checkIsCurrentIME() {
        final Activity myActivity = getActivity();
        final InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return SetupActivity.isCurrentIme(getActivity(), imm);

    }

    /**
     * Repeats onCreate's removals on every resume, because the dictionary may have been installed
     * or the keyboard activated in the meantime. For pro users it also hides R.id.mainLayout in
     * the window. Any exception ends the remaining steps silently.
     */
    private void checkSomeDisappear() {
        // check if add one item
        try {

            PreferenceGroup misc = (PreferenceGroup) findPreference("extra_settings");
            Preference prefSetWizard = (Preference) findPreference("pref_key_setup_wizard");
            Preference prefInputDict =  (Preference) findPreference("pref_inputdict_manager");        
            boolean bExist = hasDict();
            if (bExist) {
                if (prefInputDict != null) {
                    if (misc != null) {
                        misc.removePreference(prefInputDict);
                        updateInputDict();
                    }
                }
            }
            final InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean currentImeName = SetupActivity.isCurrentIme(getActivity(), imm);
            if (currentImeName) {
                if (prefSetWizard != null) {
                    misc.removePreference(prefSetWizard);
                }
            }

            boolean isPro = AppMetaDataUtils.isPro(getActivity());
            if (isPro) {
                if (getActivity() != null) {
                    ViewGroup layout =
                            (ViewGroup) getActivity().getWindow().getDecorView();
                    if (layout != null) {
                        // hide the main layout for pro users
                        View mainLayout = layout.findViewById(R.id.mainLayout);
                        if (mainLayout != null) {
                            mainLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the KEYBOARD_EMOJIPLUGIN int extra, which defaults to 0. Only
     * KEYBOARD_EMOJIPLUGIN_CODE shows the emoji plugin screen, and it does so through
     * setPreferenceScreen directly, so mCurrentScreen and the title stay as they were. Because
     * onResume calls this, the jump repeats on each resume while the intent carries the extra.
     */
    private void openPreference() {
         final int emojiStyleCode = getActivity().getIntent().getIntExtra(KEYBOARD_EMOJIPLUGIN, 0);
         switch (emojiStyleCode) {
        case KEYBOARD_EMOJIPLUGIN_CODE:
            Preference copyrightType = (PreferenceScreen) findPreference("pref_emojiplugin_type");
            if(copyrightType != null){
                PreferenceScreen screen = (PreferenceScreen) copyrightType;
                setPreferenceScreen(screen);
            }
            break;

        default:
            break;
    }
 }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. removePreference just returns false when the preference is already
        // gone.
        if (!SubtypeSwitcher.getInstance().isShortcutImeEnabled()) {
            mGeneralScreen.removePreference(mVoiceInputKeyPreference);
        }
        final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();        
        // Re-reads the stored setup-wizard-icon state so the checkbox matches it after a return to
        // the fragment.
        CheckBoxPreference setupWizard = (CheckBoxPreference) findPreference("pref_show_setup_wizard_icon");
        if (setupWizard != null) {
            setupWizard.setChecked(Settings.readShowSetupWizardIcon(prefs, getActivity()));
        }

        // Summaries are recomputed because other screens or apps may have changed the underlying
        // values while the fragment was paused.
        updateShowCorrectionSuggestionsSummary();
        updateKeyPreviewPopupDelaySummary();
        updateCustomInputStylesSummary();
        updateInputDict();

        // Removals run before openPreference, which may swap the displayed screen as the final
        // step.
        checkSomeDisappear();
        openPreference();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    
    /**
     * The listener is unregistered first, so no change callback reaches a fragment being torn
     * down. The ad holder is then released and R.id.mainLayout in the host activity, if present,
     * is emptied.
     */
    @Override
    public void onDestroy() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
        if (mBottomAds != null) {
            mBottomAds.destroy();
            mBottomAds = null;
        }

        ViewGroup layout = (ViewGroup) getActivity().findViewById(R.id.mainLayout);
        if (layout != null) {

            layout.removeAllViews();
        }
    }

    /**
     * Returns the stored emoji style, or "kitkat" when none is set.
     */
    public static String getEmojiStyle(final SharedPreferences prefs) {
        return prefs.getString("pref_key_emoji_style", "kitkat");
    }

    /**
     * Matches the stored theme id against the third column of mFreeThemes, then mPaidThemes, and
     * returns the first column. For example, id "29" gives "Purple Heart", and a missing key reads
     * as "0", which gives "Default". An unmatched id containing a dot is returned as is; anything
     * else gives "Default".
     */
    public static String getThemeName(final SharedPreferences prefs) {
        String id = prefs.getString(KeyboardPrefsManager.themeKey, "0");
        for (int i = 0; i < mFreeThemes.length; i++) {
            if (mFreeThemes[i][2].equalsIgnoreCase(id)) {
                return mFreeThemes[i][0];
            }
        }

        for (int i = 0; i < mPaidThemes.length; i++) {
            if (mPaidThemes[i][2].equalsIgnoreCase(id)) {
                return mPaidThemes[i][0];
            }
        }

        if(id.contains(".")) {
            return id;
        }
        return "Default";
    }

    /**
     * Each row holds a display name, a preview drawable resource name and the theme's package
     * name.
     */
    public static String[][] mOnlineThemes = new String[][] {
        { "Wood", "kbd_preview_woodyellow" ,"com.lantavel.themestudio.woodyellow"},
        { "Dream Cloud", "kbd_preview_dreamcloud" ,"com.lantavel.themestudio.dreamcloud" },
        { "Candy Pink", "kbd_preview_candypink" ,"com.lantavel.themestudio.candypink"},
        { "Ink Painting", "kbd_preview_inkpainting" ,"com.lantavel.themestudio.inkpainting"},
        { "China Writing", "kbd_preview_chinawriting" ,"com.lantavel.themestudio.chinawriting"},
        { "Lover Gift", "kbd_preview_lovergift" ,"com.lantavel.themestudio.lovergift"},

        { "Dream Blue", "kbd_preview_dreamblue" ,"com.lantavel.themestudio.dreamcolorpaid"},
        { "Round Black", "kbd_preview_roundblack" ,"com.lantavel.themestudio.roundblack"},
        { "Lover Pink", "kbd_preview_loverpink" ,"com.lantavel.themestudio.loverpink"},
        { "Lollipop Dark", "kbd_preview_lollipopdark" ,"com.lantavel.themestudio.lollipopdark"},
        { "Lollipop Light", "kbd_preview_lollipoplight" ,"com.lantavel.themestudio.lollipoplight"},
        { "Lace", "kbd_preview_lace" ,"com.lantavel.themestudio.lace"},

        { "Dream Color 2", "kbd_preview_youdreamcolor" ,"com.lantavel.themestudio.dreamcolor"},
        { "Simple White", "kbd_preview_simplewhite" ,"com.lantavel.themestudio.simplewhite"},
        { "Lover Bird", "kbd_preview_loverbird" ,"com.lantavel.themestudio.loverbird"},
        { "Valentineday' Love", "kbd_preview_valentineday" ,"com.lantavel.themestudio.valentineday"},
        { "New Macaron Pink", "kbd_preview_newmacaronpink" ,"com.lantavel.themestudio.macaronpink"},
        { "Lover Pink 2", "kbd_preview_loverpinkround" ,"com.lantavel.themestudio.loverpink2"},
        { "Newyear Red 2", "kbd_preview_newyearred2" ,"com.lantavel.themestudio.newyearred"},
        { "New Peach Pink", "kbd_preview_newpeachpink" ,"com.lantavel.themestudio.peachpink"},
        { "New Colorful", "kbd_preview_newcolorful" ,"com.lantavel.themestudio.colorful"}
    };

    /**
     * Each row holds a display name, a preview drawable name and the theme id that getThemeName
     * compares with the stored theme key. Id "0" is the default theme.
     */
    public static String[][] mFreeThemes = new String[][] {
        { "Default", "kbd_preview_ics", "0" },
        { "Purple Heart", "kbd_preview_purpleheart", "29" },
        { "Night Stars", "kbd_preview_nightstar", "7" },
        { "Rainbow", "kbd_preview_rainbow", "28" },
        { "Letter Paper", "kbd_preview_letterpaper", "27" },
        { "Newyear Red", "kbd_preview_happynewyearred", "26" },
        { "Christmas Blue", "kbd_preview_chrismasblue", "22" },
        { "Peach Color", "kbd_preview_crazystudio_peachcolor", "21" },
        { "Christmas Red 2", "kbd_preview_chrismasred", "24" },
        { "Christmas Red", "kbd_preview_chrismasredex", "25" },
        { "Nightstars Cyan", "kbd_preview_nightskycyan", "23" },
        { "Colorful Life", "kbd_preview_crazystudio_colorful", "20" },
        { "Sapphire", "kbd_preview_sap", "2" },
        { "Sky Cloud", "kbd_preview_daycloud", "6" },
        { "Leaf Drop", "kbd_preview_leafdrop", "3" },
        { "Blue Flat", "kbd_preview_blueflat", "4" },
        { "Luxury Gold ", "kbd_preview_tuhao", "5" },
        { "Purple Life", "kbd_preview_crazystudio_purple", "19" },
        { "Electric Blue", "kbd_preview_trans_electricblue", "11" },
        { "Night Moon", "kbd_preview_trans_nightsky", "14" },
        { "Gingerbread", "kbd_preview_gingerbread", "1" },
        { "Graffiti", "kbd_preview_tuya", "8" },
        { "Kiwi", "kbd_preview_kiwi", "17" },
        { "Olive", "kbd_preview_olive", "16" },
        { "Macarons Purple", "kbd_preview_trans_macarons_purple", "12" },
        { "Dream Redblue", "kbd_preview_trans_dreamredblue", "10" },
        { "Oils Paint", "kbd_preview_trans_oilpaint1", "15" },
        { "Blue Flat ex", "kbd_preview_blueflatex", "18" },
        { "Rust Red", "kbd_preview_trans_rustred", "9" },
        { "Peacock Blue", "kbd_preview_trans_peacock_blue", "13" }
    };

    /**
     * Same column layout as mFreeThemes. getThemeName consults this table only after the free
     * table.
     */
    public static String[][] mPaidThemes = new String[][] {
            { "Graffiti", "kbd_preview_tuya", "8" },
            { "Kiwi", "kbd_preview_kiwi", "17" },
            { "Olive", "kbd_preview_olive", "16" },
            { "Macarons Purple", "kbd_preview_trans_macarons_purple", "12" },
            { "Dream Redblue", "kbd_preview_trans_dreamredblue", "10" },
            { "Oils Paint", "kbd_preview_trans_oilpaint1", "15" },
            { "Blue Flat ex", "kbd_preview_blueflatex", "18" },
            { "Rust Red", "kbd_preview_trans_rustred", "9" },
            { "Peacock Blue", "kbd_preview_trans_peacock_blue", "13" },
    };

    /**
     * The context must be an Activity, because it is cast before use. The result is the current
     * display width in pixels, so it changes with rotation; getScreenHeight works the same way.
     */
    public static int getScreenWidth(Context context) {
        return ((Activity) context).getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return ((Activity) context).getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Loads a font file from another installed package's assets. A missing package or file is
     * printed and yields null.
     */
    private Typeface getTtfFont(Context context, String fontPackage,
            String fontPath) {
        Typeface typeface = null;
        PackageManager pm = context.getPackageManager();
        try {
            Resources res = pm.getResourcesForApplication(fontPackage);
            typeface = Typeface.createFromAsset(res.getAssets(), fontPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    /**
     * Turns the portrait background image off in preferences and unchecks its checkbox, so the
     * screen matches the stored value.
     */
    private void resetKeyboardWallpaper(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("pref_key_conv_enable_bkimage", false)) {
            prefs.edit().putBoolean("pref_key_conv_enable_bkimage", false).commit();
        }
        if (prefs.getBoolean("pref_key_conv_enable_bkimage", false)) {
            prefs.edit().putBoolean("pref_key_conv_enable_bkimage", false).commit();
        }
        CheckBoxPreference convEnablePref = (CheckBoxPreference) findPreference("pref_key_conv_enable_bkimage");
        if (convEnablePref != null) {
            convEnablePref.setChecked(false);
        }
    }

    /**
     * Called when the keyboard theme or emoji set changes. It drops both the custom colours and
     * the wallpaper image.
     */
    private void clearForThirdTheme(Context context)
    {
        resetColorThemes(context);
        resetKeyboardWallpaper(context);
    }

    /**
     * Resets only the custom colours and leaves the wallpaper setting alone.
     */
    private void cleanForWallpaper(Context context)
    {
        resetColorThemes(context);        
    }

    /**
     * Turns off only the wallpaper image and keeps the custom colours.
     */
    private void cleanForColorTheme(Context context)
    {
        resetKeyboardWallpaper(context);
    }

    /**
     * Sets a sticky flag the first time all three conditions hold: no flag stored yet, emoji style
     * "ios", and the input dictionary package installed. Returns the stored flag, so once it is
     * true it stays true. If the first check fails, later calls try again.
     */
    public static boolean checkOldAppUser(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key0 = "pref_key_old_apple_style";
        String key1 = "pref_key_emoji_style";
        String value = "kitkat";
        String curStyle = "ios";
        boolean exist = prefs.contains(key0);
        value = prefs.getString(key1, value);
        boolean bret = value.equalsIgnoreCase(curStyle);
        if (!exist && bret
                && AppStoreUtils.isAppInstalled(context, "com.crazystudio.inputmethod.inputdict")) {
             prefs.edit().putBoolean(key0, true).commit();
        }
        return prefs.getBoolean(key0, false);
    }

    /**
     * Ignores changes that arrive before an activity exists. Otherwise it notifies BackupManager,
     * handles the key in the first matching branch, and then recomputes the auto-correction,
     * summary and sound/vibration states whatever key changed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

        final Activity activity = getActivity();

        if (activity == null) {
            Log.w(TAG, "onSharedPreferenceChanged called before activity starts.");
            return;
        }
        new BackupManager(activity).dataChanged();
        final Resources res = getResources();
        if (key.equals("popup_on")) {
            setPreferenceEnabled("pref_key_preview_popup_dismiss_delay",
                    Settings.readKeyPreviewPopupEnabled(prefs, res));
        } else if (key.equals("pref_show_language_switch_key")) {
            setPreferenceEnabled("pref_include_other_imes_in_language_switch_list",
                    Settings.readShowsLanguageSwitchKey(prefs));
        } else if (key.equals("pref_show_setup_wizard_icon")) {
            LauncherIconVisibilityManager.updateSetupWizardIconVisibility( getActivity());
        }else	if (key.equalsIgnoreCase("show_suggestions_setting")
                || key.equalsIgnoreCase("auto_correction_threshold")) {
            // Changes to suggestion visibility or the correction threshold only reset the theme
            // flag here; the trailing calls below update the dependent states.
            Settings.resetThemeFlag(activity);
        }else if (key.equalsIgnoreCase(KeyboardPrefsManager.themeKey)
                || key.equalsIgnoreCase("pref_key_enable_more_emoji")) {
            // A new theme or emoji set resets the flag and clears custom colours and the
            // wallpaper. The preference writes made by that clean-up can trigger this method again
            // for each changed key.
            Settings.resetThemeFlag(activity);
            clearForThirdTheme(getActivity());
            String strCount = Analytics.getConfigParam(getActivity(),
                    "popup_ratestart_days");
            if (strCount != null && strCount.length() > 0) {
                try {
                    Integer.parseInt(strCount);
                } catch (Exception e) {
                }
            }
        } else if (key.equalsIgnoreCase("pref_key_conv_enable_bkimage")
                || key.equalsIgnoreCase("pref_key_conv_land_enable_bkimage")) {
            Settings.resetThemeFlag(activity);
        }else if (IsColorThemesChanged(activity, key)) {
            Settings.resetThemeFlag(activity);
        }
        else if ("pref_key_enable_vertical_emoji_style".equals(key))
        {
            Settings.resetThemeFlag(activity);
        }
        // These run for every key, including keys that no branch above handles.
        ensureConsistencyOfAutoCorrectionSettings();
        updateShowCorrectionSuggestionsSummary();
        updateKeyPreviewPopupDelaySummary();
        refreshEnablingsOfKeypressSoundAndVibrationSettings(prefs, getResources());
    }

    /**
     * Next-word prediction can be toggled only while the auto-correction threshold is not the off
     * value taken from resources.
     */
    private void ensureConsistencyOfAutoCorrectionSettings() {
        final String autoCorrectionOffValue = getResources().getString(
                R.string.auto_correction_threshold_mode_index_off);
        final String autoCorrectionThreshold = mAutoCorrectionThresholdPreference.getValue();
        final boolean autoCorrectionEnabled = !autoCorrectionThreshold.equals(autoCorrectionOffValue);
        mBigramPrediction.setEnabled(autoCorrectionEnabled);
    }

    /**
     * Shows the text at the stored value's index in R.array.prefs_suggestion_visibilities. That
     * array must follow the same order as the preference's entry values.
     */
    private void updateShowCorrectionSuggestionsSummary() {
        final String[] suggestionsEntries = getResources().getStringArray(
                R.array.prefs_suggestion_visibilities);
        final int index = mShowCorrectionSuggestionsPreference.findIndexOfValue(
                mShowCorrectionSuggestionsPreference.getValue());
        mShowCorrectionSuggestionsPreference.setSummary(suggestionsEntries[index]);
    }

    /**
     * Joins the display names of all saved additional subtypes with ", ": two subtypes named A and
     * B give "A, B", and none gives an empty summary. Returns early when the entry is not in the
     * displayed tree.
     */
    private void updateCustomInputStylesSummary() {
        final PreferenceScreen customInputStyles =
                (PreferenceScreen) findPreference("custom_input_styles");
        if (customInputStyles == null) {
            return;
        }
        final SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        final String prefSubtypes = Settings.readPrefAdditionalSubtypes(prefs, getResources());
        final InputMethodSubtype[] subtypes =
                AdditionalSubtypeUtils.createAdditionalSubtypesArray(prefSubtypes);
        final StringBuilder sb = new StringBuilder();
        for (final InputMethodSubtype subtype : subtypes) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            final String displayName =
                    SubtypeLocaleUtils.getSubtypeDisplayNameInSystemLocale(subtype);
            sb.append(displayName);
        }
        customInputStyles.setSummary(sb);
    }

    /**
     * Shows the label of the stored delay: with entries {no delay, default} and the value "0",
     * that is the no-delay label. Skipped when no entries have been set.
     */
    private void updateKeyPreviewPopupDelaySummary() {
        final ListPreference listPref = mKeyPreviewPopupDismissDelay;
        final CharSequence[] entries = listPref.getEntries();
        if (entries != null && entries.length > 0) {
            final int index = listPref.findIndexOfValue(listPref.getValue());
            listPref.setSummary(entries[index]);
        }
    }

    /**
     * Each slider is enabled only while its switch, vibration or keypress sound, is on.
     */
    private void refreshEnablingsOfKeypressSoundAndVibrationSettings(
            SharedPreferences prefs, Resources res) {
        setPreferenceEnabled("pref_vibration_duration_settings",
                Settings.readVibrationEnabled(mContext, prefs, res));
        setPreferenceEnabled("pref_keypress_sound_volume",
                Settings.readKeypressSoundEnabled(prefs, res));
    }

    /**
     * Bridges the slider to preferences. Values are stored as whole milliseconds under the
     * slider's key, and resetting removes the key so Settings falls back to its default. Moving
     * the slider triggers a haptic pulse, and negative values are labelled as the system default.
     */
    private void setupKeypressVibrationDurationSettings(
            final SharedPreferences prefs, final Resources res) {
        final SeekBarDialogPreference pref =
                (SeekBarDialogPreference) findPreference("pref_vibration_duration_settings");
        if (pref == null) {
            return;
        }
        final SeekBarDialogPreference.ValueProxy proxy = new SeekBarDialogPreference.ValueProxy() {

            @Override
            public void writeValue(final int value, final String key) {
                // apply writes asynchronously, which is enough because readValue goes through the
                // same SharedPreferences instance.
                prefs.edit().putInt(key, value).apply();
            }

            @Override
            public void writeDefaultValue(final String key) {
                prefs.edit().remove(key).apply();
            }

            @Override
            public int readValue(final String key) {
                return Settings.readKeypressVibrationDuration(prefs, res);
            }

            @Override
            public int readDefaultValue(final String key) {
                return Settings.readDefaultKeypressVibrationDuration(res);
            }

            @Override
            public void feedbackValue(final int value) {
                SoundPlayer.getInstance(mContext).performHaptic(null);
            }

            @Override
            public String getValueText(final int value) {
                if (value < 0)
                    return res.getString(R.string.settings_system_default);
                else
                    return res.getString(R.string.abbreviation_unit_milliseconds, value);
            }
        };
        pref.setInterface(proxy);
    }

    /**
     * Same storage scheme as the vibration slider, but with no feedback while dragging. Every
     * value, negative ones included, is shown in milliseconds.
     */
    private void setupKeyLongpressTimeoutSettings(
            final SharedPreferences prefs, final Resources res) {
        final SeekBarDialogPreference pref =
                (SeekBarDialogPreference) findPreference("pref_key_longpress_timeout");
        if (pref == null) {
            return;
        }
        final SeekBarDialogPreference.ValueProxy proxy = new SeekBarDialogPreference.ValueProxy() {
            @Override
            public void writeValue(final int value, final String key) {
                prefs.edit().putInt(key, value).apply();
            }

            @Override
            public void writeDefaultValue(final String key) {
                prefs.edit().remove(key).apply();
            }

            @Override
            public int readValue(final String key) {
                return Settings.readKeyLongpressTimeout(prefs, res);
            }

            @Override
            public int readDefaultValue(final String key) {
                return Settings.readDefaultKeyLongpressTimeout(res);
            }

            @Override
            public void feedbackValue(final int value) {
            }

            @Override
            public String getValueText(final int value) {
                return res.getString(R.string.abbreviation_unit_milliseconds, value);
            }
        };
        pref.setInterface(proxy);
    }

    /**
     * The slider works in whole percent while preferences store a float fraction: 50 is written as
     * 0.5f, and a stored 0.5f reads back as 50. Reading truncates, so 0.333f gives 33. Feedback
     * plays the standard keypress sound at the chosen volume.
     */
    private void setupKeypressSoundVolumeSettings(
            final SharedPreferences prefs, final Resources res) {
        final SeekBarDialogPreference pref =
                (SeekBarDialogPreference) findPreference("pref_keypress_sound_volume");
        if (pref == null) {
            return;
        }
        final AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        final SeekBarDialogPreference.ValueProxy proxy = new SeekBarDialogPreference.ValueProxy() {
            private static final float PERCENTAGE_FLOAT = 100.0f;

            private float getValueFromPercentage(int percentage) {
                return percentage / PERCENTAGE_FLOAT;
            }

            private int getPercentageFromValue(float floatValue) {
                return (int) (floatValue * PERCENTAGE_FLOAT);
            }

            @Override
            public void writeValue(final int value, final String key) {
                prefs.edit().putFloat(key, getValueFromPercentage(
                        value)).apply();
            }

            @Override
            public void writeDefaultValue(final String key) {
                prefs.edit().remove(key).apply();
            }

            @Override
            public int readValue(final String key) {
                return getPercentageFromValue(
                        Settings.readKeypressSoundVolume(prefs, res));
            }

            @Override
            public int readDefaultValue(final String key) {
                return getPercentageFromValue(
                        Settings.readDefaultKeypressSoundVolume(res));
            }

            @Override
            public void feedbackValue(final int value) {
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD,
                        getValueFromPercentage(value));
            }

            @Override
            public String getValueText(final int value) {
                if (value < 0)
                    return res.getString(R.string.settings_system_default);
                else
                    return Integer.toString(value);
            }
        };
        pref.setInterface(proxy);
    }

    /**
     * A null locale set removes the entry from the displayed root. Zero or one locale opens
     * UserDictionarySettings directly, and a single locale is added as the "locale" extra. Two or
     * more locales open UserDictionaryList.
     */
    private void overwriteUserDictionaryPreference(
            final Preference userDictionaryPreference) {
        final Activity activity = getActivity();
        final TreeSet<String> localeList =
                UserDictionaryList.getUserDictionaryLocalesSet(activity);
        if (localeList == null) {
            getPreferenceScreen().removePreference(userDictionaryPreference);
        } else if (localeList.size() <= 1) {
            // If there is only one entry, the preference should point directly
            // to the one and only
            // user dictionary page.
            userDictionaryPreference.setFragment(UserDictionarySettings.class.getName());
            if (localeList.size() == 1) {
                final String locale = (String) localeList.toArray()[0];
                userDictionaryPreference.getExtras().putString("locale", locale);
            }
        } else {
            userDictionaryPreference.setFragment(UserDictionaryList.class.getName());
        }
    }

    /**
     * Schedules SettingsActivity through an RTC alarm 100 ms from now, then kills the current
     * process and exits with status 10, so the activity returns in a fresh process. Request code 0
     * with FLAG_UPDATE_CURRENT means a repeated call updates the same pending intent.
     */
    private void auto_restart(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent restartIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                );
        //following code will restart your application after 100 milisecond
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
                restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Collects the seven stored custom colours, each defaulting to DEFAULT_COLOR, into one object
     * named "colortheme". It wraps that object as {"colorthemes": {...}} and writes the text to
     * IDJSON_FILE. Any JSON or file error is printed and nothing else happens.
     */
    private void saveColorThemeJson() {
        try {
            final Activity activity = getActivity();
            JSONObject jsonColorTheme = new JSONObject();
            jsonColorTheme.put("name", "colortheme"); 
            jsonColorTheme.put("keyboardbgcolor", getThemeColorStr(activity, "pref_theme_keyboard_bg"));
            jsonColorTheme.put("keybgcolor", getThemeColorStr(activity, "pref_theme_key_background_color"));
            jsonColorTheme.put("keytextcolor", getThemeColorStr(activity, "pref_theme_key_textcolor"));
            jsonColorTheme.put("keysuggestbgcolor", getThemeColorStr(activity, "pref_theme_suggest_bkcolor"));
            jsonColorTheme.put("keysuggesttextcolor", getThemeColorStr(activity, "pref_theme_suggest_text_color"));
            jsonColorTheme.put("keypreviewbgcolor", getThemeColorStr(activity, "pref_theme_preview_bkcolor"));
            jsonColorTheme.put("keypreviewtextcolor", getThemeColorStr(activity, "pref_theme_preview_text_color"));
            
            String jsonStringTheme = new JSONStringer()
            .object()
            .key("colorthemes")
            .value(jsonColorTheme)
            .endObject()
            .toString();
            System.out.println(jsonStringTheme);
            writeSDFile(IDJSON_FILE, jsonStringTheme);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Parses the remote "online_color_themes" JSON: an object whose "colorthemes" array holds one
     * object of string colour fields per theme. An empty parameter skips parsing. A missing field
     * or non-string value stops the loop at that entry, keeping the entries already added.
     */
    private void getOnlineColorThemes()
    {            
        
        final Activity activity = getActivity();
        try {
            String jsonString = Analytics.getConfigParam(activity, "online_color_themes");
            if(!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray arry = jsonObject.getJSONArray("colorthemes");
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject colorthemes = (JSONObject)arry.get(i);
                    // The constructor receives, in order: name, keyboard background, key
                    // background, key text, suggestion background, preview text, preview
                    // background and suggestion text.
                    ThemeColors clrTheme = new ThemeColors((String) colorthemes.get("name"),
                            (String) colorthemes.get("keyboardbgcolor"),
                            (String) colorthemes.get("keybgcolor"),
                            (String) colorthemes.get("keytextcolor"),
                            (String) colorthemes.get("keysuggestbgcolor"),
                            (String) colorthemes.get("keypreviewtextcolor"),
                            (String) colorthemes.get("keypreviewbgcolor"),
                            (String) colorthemes.get("keysuggesttextcolor"));
                    // Index i equals the current size because the list starts empty when onCreate
                    // calls this and gains one item per pass.
                    mColorThemes.add(i, clrTheme);
                }        
                
            }
            
        }
        catch(Exception e) {
            e.printStackTrace();
        }        
    }
    /**
     * Writes to a private file in the app's internal storage, replacing earlier contents. The
     * stream is closed by try-with-resources, I/O errors are printed, and the bytes use the
     * platform default charset.
     */
    private static void writeData(Context context, String data, String fn) {
        try (OutputStream output = context.openFileOutput(fn, Context.MODE_PRIVATE)) {
            output.write(data.getBytes());
        }
        catch (IOException e) {
            e.printStackTrace();
        }        
    }    
    /**
     *  写内容到文件（/sdcard/***.txt）
     */
    public static void writeSDFile(String fileName, String strFotmat){          
        // Creates or truncates the file at the given path. Failures, such as a missing directory,
        // are printed and otherwise ignored.
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            byte[] buffer = strFotmat.getBytes();
            fos.write(buffer);
        }catch (Exception e) {            
            e.printStackTrace();
        }
    }
    /**
     * Returns the raw stored colour string, or DEFAULT_COLOR when the key is unset.
     */
    public static String getThemeColorStr(Context context, String item) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(item, DEFAULT_COLOR);
    }
    /**
     * Parses the stored string, so an absent key gives 0 from DEFAULT_COLOR. A stored value that
     * Color.parseColor rejects throws IllegalArgumentException.
     */
    public static int getThemeColor(Context context, String item) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String str = prefs.getString(item, DEFAULT_COLOR);
        int color = Color.parseColor(str);
        return color;
    }

    /**
     * Returns the custom colour only while keyboard theme id 0 is selected. With any other theme
     * the result is 0, the same as an unset colour.
     */
    public static int getThemeColorOld(Context context, String item) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String str = prefs.getString(item, DEFAULT_COLOR);
        int color = 0;

        // only a custom color is used when no keyboard theme is selected
        final int k = KeyboardSwitcher.getKeyboardThemeId(context, prefs);
        if (k == 0) {
            color = Color.parseColor(str);
        }
        return color;
    }
    private void saveThemeColors(Context context) {
    }
    
   

    /**
     * Case-insensitive membership test against the colour keys, including the reset key. A null
     * key gives false.
     */
    private boolean IsColorThemesChanged(Context context, String item) {
        boolean bConfigChanged = false;
        String items[] = {
                "pref_theme_suggest_text_color", "pref_theme_suggest_bkcolor",
                "pref_theme_preview_text_color", "pref_theme_preview_bkcolor",
                "pref_theme_reset_color", "pref_theme_key_textcolor",
                "pref_theme_key_background_color", "pref_theme_keyboard_bg",};
        int i;
        for (i = 0; i < items.length; i++) {
            if (null != item && item.equalsIgnoreCase(items[i])) {
                bConfigChanged = true;
                break;
            }
        }
        return bConfigChanged;
    }
    /**
     * Sets each colour key that differs from DEFAULT_COLOR back to it, clears the stored colour
     * name and raises the reset flag, all in one synchronous commit.
     */
    private void resetColorThemes(Context context) {
        String items[] = {
            "pref_theme_suggest_text_color", "pref_theme_suggest_bkcolor",
            "pref_theme_preview_text_color", "pref_theme_preview_bkcolor",
            "pref_theme_reset_color", "pref_theme_key_textcolor",
            "pref_theme_key_background_color", "pref_theme_keyboard_bg",};
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEd = prefs.edit();

        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            final String str = prefs.getString(item, DEFAULT_COLOR);
            if (!str.equalsIgnoreCase(DEFAULT_COLOR)) {
                prefsEd.putString(item, DEFAULT_COLOR);
            }
        }
        prefsEd.putString("pref_theme_color_name", "");
        prefsEd.putBoolean("pref_theme_theme_reset_flag", true);
        prefsEd.commit();
    }
    /**
     * Confirmation dialog in front of resetColorThemes. The title and icon come from the app's own
     * package info; if that lookup fails, the dialog shows only the message and buttons.
     */
    private void resetThemesTip(Context context, String strTips) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

        PackageManager pm = context.getPackageManager();
        String packname = context.getPackageName();

        // Get the app name and icon
        try {
            String appName = (String) pm.getPackageInfo(packname, 0).applicationInfo.loadLabel(pm);
            Drawable icon = pm.getApplicationIcon(packname);
            if (icon != null) {
                alertbox.setIcon(icon);
            }
            alertbox.setTitle(appName);
        } catch (Exception e) {
        }
      
        alertbox.setMessage(strTips);
      
        // set a positive/yes button and create a listener
        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsFragment.this.resetColorThemes(SettingsFragment.this.getActivity());
            }
        });
      
        // set a negative/no button and create a listener
        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
      
        // display box
        alertbox.create().show();
    }
    
    /**
     * Shows a dialog that contains an EditText. Shortly afterwards it focuses the field and asks
     * for the soft keyboard, so the active keyboard appears for a live preview.
     */
    private void previewThemes(Context context, String strTips) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        PackageManager pm = context.getPackageManager();
        String packname = context.getPackageName();

        // Get the app name and icon
        try {
            String appName = (String) pm.getPackageInfo(packname, 0).applicationInfo.loadLabel(pm);
            Drawable icon = pm.getApplicationIcon(packname);
            if (icon != null) {
                alertbox.setIcon(icon);
            }
            alertbox.setTitle(appName);
        } catch (Exception e) {
        }

        EditText edit = new EditText(context);
        edit.setFocusable(true);
        edit.setText("Click here!");        
        alertbox.setMessage(strTips);
        alertbox.setView(edit);
        // set a positive/yes button and create a listener
        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        // display box
        alertbox.create().show();
        // Runs 100 ms later on a fresh main-thread Handler, not mHandler. getActivity must still
        // return an attached activity by then.
        new Handler().postDelayed(new Runnable(){
            @Override
           public void run() {
                InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                edit.requestFocus();
                imm.showSoftInput(edit, 0);
           }}, 100);
    }
    @Override
    public void onActivityResult(final int requestCode,
            final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds the extras every launched page receives: purchase status, the fixed position "second",
     * both ad ids, and publish_type set to "type_release" or "type_preview" according to
     * PublishUtils.isRelease.
     */
    public static void setCommonIntent(Context context, Intent intent) {
        boolean pro = AppRecommendHelper.isPurchased(context);
        intent.putExtra("buystatus", pro);
        String postion = "second";
        intent.putExtra("position", postion);

        String admobId = AdsIds.adsId;
        intent.putExtra("adsid", admobId);

        String fbId = AdsIds.fbAdsId;
        intent.putExtra("fbadsid", fbId);

        boolean isRelease = PublishUtils.isRelease(context);
        if (isRelease) {
            intent.putExtra("publish_type", "type_release");
        }else {
            intent.putExtra("publish_type", "type_preview");
        }
    }

   
}
