/*
 * Hosts the keyboard theme picker screen. It may show an animated splash, fills the navigation
 * drawer with numbered items that onDrawerViewClick routes to screens or actions, and handles
 * theme, emoji-style and font picks from the inherited fragments. Picking an online, wallpaper or
 * local theme first clears the custom color keys and turns off the background image preferences,
 * then hands the pick to the base class. After each local theme list fetch, the count of installed
 * online themes is saved to default shared preferences. Once that count reaches UPGRADE_THEME_NUM
 * the pro flag is set, and the same count drives the upgrade toast and dialog text.
 */
package com.android.inputmethod.latin.settings.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.inputmethod.emoji.EmojiManager;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.android.inputmethod.latin.settings.moreapp.EmojiPluginActivity;
import com.android.inputmethod.latin.setup.SetupWizardActivity;
import com.android.inputmethod.latin.utils.AppLinkUtils;
import com.android.inputmethod.latin.utils.PublishUtils;
import com.android.inputmethod.latin.utils.StatsUtils;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.barley.common.BaseThemeActivity;
import com.lantavel.barley.common.KeyboardDrawerView;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.barley.common.SettingsStore;
import com.lantavel.barley.common.SoundActivity;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.ui.themestyle.ConfirmDialog;

import java.util.ArrayList;

public class NewThemeActivity extends BaseThemeActivity {

    /**
     * Intent extra read in onCreate; a missing extra or a null intent counts as true, so the
     * splash shows by default.
     */
    public  static final String KEY_NEED_SHOW_SPLASH = "need_show_splash";

    private static final String TAG = NewThemeActivity.class.getSimpleName();
    private static final String CHOOSER_TITLE = "Choose Email App";
    private static final String VALUE_EMAIL_TITLE = "Feedback for Emoji One Emoji developer!";
    private static final String WALLPAPER_BG_FILE = "/sdcard/.emojiplus_wallpaper_bg.png";
    /**
     * Number of installed online themes needed for the pro unlock. It is not final because
     * checkUpgradePro may overwrite it with a non-negative value parsed from a looked-up string,
     * and being static that value is shared by every instance for the rest of the process.
     */
    private static int UPGRADE_THEME_NUM = 5;
    /**
     * Color preference keys that resetColorTheme sets back to the transparent value "#00000000"
     * whenever a ready-made theme is picked.
     */
    private static final String PREF_CUSTOM_THEME_KEYS[] = {
            "pref_theme_suggest_text_color", "pref_theme_suggest_bkcolor",
            "pref_theme_preview_text_color", "pref_theme_preview_bkcolor",
            "pref_theme_reset_color", "pref_theme_key_textcolor",
            "pref_theme_key_background_color",
            "pref_theme_keyboard_bg",
    };

    /**
     * Root view of the inflated splash layout, set by initSplashContainerView; startAnimation does
     * nothing while it is null.
     */
    private View mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean needShowSplash = true;

        Intent intent = getIntent();
        if (intent != null) {
            needShowSplash = intent.getBooleanExtra(KEY_NEED_SHOW_SPLASH, true);
        }
        // With the splash, the upgrade toast waits until removeSplashFragment; without it, the
        // toast shows right away.
        if (needShowSplash) {
            startWithSplash();
        } else {
            startNoSplash();
            showUpgradeByInstalledThemeTip();
        }
    }

    @Override
    protected void onActionBarMoreClick(final MenuItem item) {
        final int res_id = item.getItemId();
        switch (res_id) {
            case R.id.menu_action_more_app:
                startActivity(new Intent(NewThemeActivity.this, EmojiPluginActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void changeConfig() {
        // Overrides the base configuration step, filling inherited fields with this app's setup
        // intent, tab and title colors, item drawables and ad dialog size.
        mSetupActivityIntent = new Intent(this, SetupWizardActivity.class);
        mSetupActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Resources resources = getApplicationContext().getResources();
        mTabSelectedColor = resources.getColor(R.color.tab_selected_color);
        mTabUnSelectedColor = resources.getColor(R.color.tab_unselected_color);
        mSelectedTitleColor = resources.getColor(R.color.remote_theme_item_title_color_selected);
        mUnSelectedTitleColor = resources.getColor(R.color.remote_theme_item_title_color_unselected);
        mToolbarNavigationIcon = resources.getDrawable(R.drawable.menu_icon);
        mItemClickDrawable = resources.getDrawable(R.drawable.new_remote_item_click_background);
        mItemSelectedBackground = resources.getDrawable(R.drawable.remote_list_item_selected_line);
        mItemTitleBackground = resources.getDrawable(R.drawable.new_remote_item_title_background);
        mItemDownloadIcon = resources.getDrawable(R.drawable.download_icon_normal);
        mZeroAdsDlgWidth = resources.getDimensionPixelOffset(R.dimen.emojipanel_ads_dlg_w);
        mZeroAdsDlgHeight = resources.getDimensionPixelOffset(R.dimen.emojipanel_ads_dlg_h);
        // Hands the wallpaper image path to the inherited field, so the base class reads and
        // writes the wallpaper at this location.
        WALL_PAPER_BG_FILE = WALLPAPER_BG_FILE;
    }

    @Override
    protected void configShowPager() {
        // Fragments are added first so applyFragment has them to work with.
        addAllFragment();
        applyFragment();
    }


    @Override
    public void onDrawerViewClick(final View view) {
        // Drawer items carry their numeric id as the view tag, as assigned in setDrawerItemList. A
        // tag that is missing or not an Integer leaves id at -1, and the click is ignored.
        final Object object = view.getTag();
        int id = -1;
        if (object != null && (object instanceof Integer)) {
            id = (int) view.getTag();
        }
        if (id == -1) {
            return;
        }

        // Ids 1 to 4 open the settings, emoji plugin, font and sound screens with the base class's
        // intent parameters. Id 5 opens the store page for this package, 6 launches the intent
        // built by AppLinkUtils, and 7 runs performBuyProVersion. Any other id does nothing.
        switch (id) {
            case 1:
                Intent intent = new Intent(NewThemeActivity.this, SettingsActivity.class);
                setIntentParams(intent);
                startActivity(intent);
                break;
            case 2:
                Intent intent2 = new Intent(this, EmojiPluginActivity.class);
                setIntentParams(intent2);
                startActivity(intent2);
                break;

            case 3:
                Intent intent3 = new Intent(this, InternalFontActivity.class);
                setIntentParams(intent3);
                startActivity(intent3);
                break;

            case 4:
                Intent intent4 = new Intent(this, SoundActivity.class);
                setIntentParams(intent4);
                startActivity(intent4);
                break;

            case 5:
                AppStoreUtils.openAppStore(this, getPackageName(), null, null);
                break;
            case 6:
                Intent intent5 = AppLinkUtils.assembleFacebookIntent(getApplicationContext());
                AppLinkUtils.launchActivityFromToolBar(getApplicationContext(), intent5);
                break;
            case 7:
                performBuyProVersion();
                break;
        }
    }

    /**
     * The SMS online and custom theme tabs are left empty here, so those fragments are neither
     * added nor initialised.
     */
    @Override
    protected void addSmsOnlineThemeFragment() {

    }

    @Override
    protected void addCustomThemeFragment() {

    }

    @Override
    protected void initSmsOnlineFragment() {

    }

    @Override
    protected void initCustomFragment() {

    }


    @Override
    protected void checkSetupWizard() {
        super.checkSetupWizard();
        checkOpenSetupWizard();
    }

    @Override
    protected void setDrawerItemList() {
        final Resources resources = getResources();
        // Builds a fresh list on each call. List order sets the drawer display order, while the
        // third constructor argument is the id onDrawerViewClick switches on, so upgrade (7) shows
        // before rate (5) and the feedback-icon item (6).
        mDrawerItemList = new ArrayList<KeyboardDrawerView.DrawerItem>();

        final String titleSetting = resources.getString(R.string.keyboard_drawer_textview_set);
        final Drawable iconSetting = resources.getDrawable(R.drawable.setting_icon);
        final KeyboardDrawerView.DrawerItem settingItem = new KeyboardDrawerView.DrawerItem(iconSetting, titleSetting, 1);
        mDrawerItemList.add(settingItem);

        final String titleEmoji = resources.getString(R.string.keyboard_drawer_textview_coloremoji);
        final Drawable iconEmoji = resources.getDrawable(R.drawable.emoji_icon);
        final KeyboardDrawerView.DrawerItem emojiItem = new KeyboardDrawerView.DrawerItem(iconEmoji, titleEmoji, 2);
        mDrawerItemList.add(emojiItem);

        final String titleFont = resources.getString(R.string.keyboard_drawer_textview_font);
        final Drawable iconFont = resources.getDrawable(R.drawable.font_icon);
        final KeyboardDrawerView.DrawerItem fontItem = new KeyboardDrawerView.DrawerItem(iconFont, titleFont, 3);
        mDrawerItemList.add(fontItem);

        final String titleSound = resources.getString(R.string.keyboard_drawer_textview_sound);
        final Drawable iconSound = resources.getDrawable(R.drawable.sound_icon);
        final KeyboardDrawerView.DrawerItem soundItem = new KeyboardDrawerView.DrawerItem(iconSound, titleSound, 4);
        mDrawerItemList.add(soundItem);

        final String titleUpgradePro = resources.getString(R.string.keyboard_drawer_textview_upgrade_pro);
        final Drawable iconUpgradePro = resources.getDrawable(R.drawable.pro_icon);
        final KeyboardDrawerView.DrawerItem upgradeItem = new KeyboardDrawerView.DrawerItem(iconUpgradePro, titleUpgradePro, 7);
        mDrawerItemList.add(upgradeItem);

        final String titleRate = resources.getString(R.string.keyboard_drawer_textview_rate);
        final Drawable iconRate = resources.getDrawable(R.drawable.rate_icon);
        final KeyboardDrawerView.DrawerItem rateItem = new KeyboardDrawerView.DrawerItem(iconRate, titleRate, 5);
        mDrawerItemList.add(rateItem);

        final String titleFacebook = resources.getString(R.string.theme_drawer_textview_facebook);
        final Drawable iconFacebook = resources.getDrawable(R.drawable.feedback_icon);
        final KeyboardDrawerView.DrawerItem facebookItem = new KeyboardDrawerView.DrawerItem(iconFacebook, titleFacebook, 6);
        mDrawerItemList.add(facebookItem);

        mDrawerView.setDrawerItemList(mDrawerItemList);
    }

    @Override
    public void removeSplashFragment() {
        // The check runs before super.removeSplashFragment, so the toast appears once the splash
        // goes, matching the no-splash branch of onCreate.
        if (mSplashFragment != null) {
            showUpgradeByInstalledThemeTip();
        }
        super.removeSplashFragment();
    }

    @Override
    public View getSplashContainerView() {
        // Inflates a new splash layout on each call and keeps it in mSplashContainer for
        // startAnimation.
        return initSplashContainerView();
    }

    @Override
    public void startAnimation() {
        if (mSplashContainer != null) {
            final ImageView moonImage = (ImageView) mSplashContainer.findViewById(R.id.moon_image);
            final ImageView emojiImage = (ImageView) mSplashContainer.findViewById(R.id.emoji_image);
            final ImageView startImage = (ImageView) mSplashContainer.findViewById(R.id.start_image);
            final ImageView loadingImage = (ImageView) mSplashContainer.findViewById(R.id.loading_image);

            // Drawables are looked up by name at run time, so a build without a given animation
            // list still works. getIdentifier returns 0 when the name is missing, and the matching
            // view is hidden instead.
            final int moonResId = getResources().getIdentifier("moon_list", "drawable", getPackageName());
            final int emojiResId = getResources().getIdentifier("emoji_list", "drawable", getPackageName());
            final int starResId = getResources().getIdentifier("star_list", "drawable", getPackageName());
            final int loadingResId = getResources().getIdentifier("loading_list", "drawable", getPackageName());

            if (isResExist(moonResId)) {
                AnimationDrawable moonAnim = (AnimationDrawable) getResources().getDrawable(moonResId);
                moonImage.setImageDrawable(moonAnim);
                moonAnim.start();
            } else {
                moonImage.setVisibility(View.GONE);
            }

            if (isResExist(emojiResId)) {
                AnimationDrawable emojiAnim = (AnimationDrawable) getResources().getDrawable(emojiResId);
                emojiImage.setImageDrawable(emojiAnim);
                emojiAnim.start();
            } else {
                emojiImage.setVisibility(View.GONE);
            }

            if (isResExist(starResId)) {
                AnimationDrawable starAnim = (AnimationDrawable) getResources().getDrawable(starResId);
                startImage.setImageDrawable(starAnim);
                starAnim.start();
            } else {
                startImage.setVisibility(View.GONE);
            }

            if (isResExist(loadingResId)) {
                AnimationDrawable loadingAnim = (AnimationDrawable) getResources().getDrawable(loadingResId);
                loadingImage.setImageDrawable(loadingAnim);
                loadingAnim.start();
            } else {
                loadingImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resource ids from getIdentifier are positive when found and 0 otherwise, so any positive id
     * counts as present.
     */
    private boolean isResExist(int res_id) {
        return res_id > 0 ? true : false;
    }

    private View initSplashContainerView() {
        // Inflated with a null parent, so no container layout params are applied; the caller
        // attaches the view.
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_splash, null);
        final View containerView = view;
        mSplashContainer = containerView;
        return mSplashContainer;
    }

    @Override
    public void fontItemClick(String fontFileName) {
        // Entries take the form prefix:name. When the part after the first colon is exactly "More
        // Fonts" and the colon is not the first character, the click goes to the store instead of
        // selecting a font. For example, "x:More Fonts" gives index 1 and name "More Fonts".
        int index = fontFileName.indexOf(":");
        boolean  installMoreFont = false;
        if (index > 0) {
            String name = fontFileName.substring(index + 1, fontFileName.length());
            if (name.equals("More Fonts")) {
                installMoreFont = true;
            }
        }

        if (installMoreFont) {
            String fontPackage = "com.crazygame.keyboard.font";
            // If the font package is already installed nothing happens, and either way the method
            // returns without changing the selected font.
            if (!AppStoreUtils.isAppInstalled(getApplicationContext(), fontPackage)) {
                AppStoreUtils.openAppStore(getApplicationContext(), fontPackage, getPackageName(), "font_fragment");
            }
            return;
        }

        // The full string, prefix included, is what gets saved, marked in the fragment, applied to
        // the keyboard and previewed.
        SettingsStore.getInstance(getApplicationContext()).putSetting("pref_key_ttffont_select", fontFileName);
        mFontFragment.setSelectedFont(fontFileName);
        KeyboardPrefsManager.getInstance(this).setKeyboardFont(this, fontFileName);
        showKeyboardPreview("font", fontFileName);
    }

    @Override
    protected void compatLocalFragmentThemeListFetchStatusStat(String fetchStatus) {
        super.compatLocalFragmentThemeListFetchStatusStat(fetchStatus);
        // The inherited installed-online-theme count is saved for getUpgradeTip, then checked
        // against the unlock threshold.
        saveOnlineInstalledNum(mInstalledOnlineThemeNum);
        checkUpgradePro(mInstalledOnlineThemeNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showUpgradeByInstalledThemeTip() {
        // Pro users see no toast; others see how many themes they still need, from getUpgradeTip.
        boolean isPro = AppMetaDataUtils.isPro(getApplicationContext());
        if (!isPro) {
            Toast.makeText(getApplicationContext(), getUpgradeTip(), Toast.LENGTH_LONG).show();
        }
    }

    private String getUpgradeTip() {
        final int installedNum = getOnlineInstalledNum(getApplicationContext());
        // Themes still to install: a threshold of 5 with 2 saved gives 3. The difference is not
        // clamped, so a saved count above the threshold gives a negative number in the text.
        int needNum = UPGRADE_THEME_NUM - installedNum;
        final String format = getString(R.string.theme_upgrade_tip_left);
        return String.format(format, needNum);
    }

    private void saveOnlineInstalledNum(int num) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("pref_key_onlinetheme_installed_num", num).commit();
    }

    /**
     * Static so callers without this activity can read the saved count; it is 0 until the first
     * save.
     */
    public static int getOnlineInstalledNum(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_key_onlinetheme_installed_num", 0);
    }

    private void checkUpgradePro(int num) {
        // Reaching the threshold sets the pro flag. Either way, the stats event reports the count
        // and whether it unlocked.
        if (num >= UPGRADE_THEME_NUM) {
            AppMetaDataUtils.setPro(getApplicationContext(), true);
            StatsUtils.postOnlineThemeUpgradeEvent(getApplicationContext(), num + "", "true");
        } else {
            StatsUtils.postOnlineThemeUpgradeEvent(getApplicationContext(), num + "", "false");
        }

        // The threshold is updated only after the check above, so a new value takes effect from
        // the next call. An empty result, or a value getIntId turns into a negative number, keeps
        // the current threshold.
        final String upgradeThemeNum = com.b.a.a_2.a(NewThemeActivity.this, "upgrade_theme_num");
        if (!TextUtils.isEmpty(upgradeThemeNum)) {
            int value = getIntId(upgradeThemeNum);
            if (value >= 0) {
                UPGRADE_THEME_NUM = value;
            }
        }
    }

    /**
     * Parses a decimal integer and returns -1 for null or non-numeric input, which callers treat
     * as absent. A literal "-1" therefore cannot be told apart from a failed parse.
     */
    public static int getIntId(String value) {
        int id = -1;
        try {
            id = Integer.parseInt(value);
        } catch (Exception e) {}
        return id;
    }


    public void performBuyProVersion() {
        // The upgrade dialog and toast show only to non-pro users when PublishUtils.isRelease is
        // false; the last call runs for every user.
        boolean isPro = AppMetaDataUtils.isPro(NewThemeActivity.this);
        boolean isPublish = PublishUtils.isRelease(getApplicationContext());
        if (!isPro && !isPublish) {
            popupUpgradeByTheme();
            showUpgradeByInstalledThemeTip();
        }
        com.b.a.c_2.a(NewThemeActivity.this, "activity");
    }


    // upgrade by theme
    private void popupUpgradeByTheme() {
        // Shows the remaining-theme message. The OK button only dismisses the dialog and the
        // dismiss listener is empty, so closing it changes nothing.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        final String tip = getUpgradeTip();
        dialog.setTitle("Upgrade:");
        dialog.setMessage(tip);
        dialog.setOkButton("Try it", new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("Later", null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    @Override
    protected void emojiFragmentThemeClick(ThemeInfo pThemeInfo) {
        super.emojiFragmentThemeClick(pThemeInfo);
        // The theme id is a package id from which AppStoreUtils.parsePackageName gets the emoji
        // style name; a null result skips all handling.
        final String pkgname = pThemeInfo.id;
        final String emojiName = AppStoreUtils.parsePackageName(pkgname);
        if (emojiName != null) {

            String pkgName = null;
            // Built-in styles and installed plugins are applied at once. Otherwise the store opens
            // for the full id, and only then does the stats event get the style name as pkgName;
            // it stays null when the style is applied.
            if (!isLocalPlugin(emojiName) &&
                    !AppStoreUtils.isAppInstalled(NewThemeActivity.this, emojiName)) {
                AppStoreUtils.openAppStore(NewThemeActivity.this, pkgname, getPackageName(), TAG);
                pkgName = emojiName;
            } else {
                EmojiManager.getInstance().setStyle(emojiName);
                EmojiManager.getInstance().markAdsShown(emojiName);
            }

            StatsUtils.postEmojiPluginClickEvent(NewThemeActivity.this, emojiName, pkgName);
        }
    }

    private boolean isLocalPlugin(final String emojiName) {
        // Styles shipped inside the app, so they are never checked as installed packages.
        return "default".equals(emojiName) ||
                "kitkat".equals(emojiName);
    }

    @Override
    public Typeface getItemTitleTypeface() {
        return null;
    }

    @Override
    public int getItemTitleSize() {
        return 0;
    }

    @Override
    protected void onlineFragmentThemeClick(ThemeInfo pThemeInfo) {
        // Custom colors and the background image are cleared before the base class applies the
        // pick, so leftovers from a custom theme are gone first. Wallpaper and local picks use the
        // same order.
        resetColorTheme();
        resetKeyboardWallpaper();
        super.onlineFragmentThemeClick(pThemeInfo);
    }

    @Override
    protected void wallpaperFragmentThemeClick(ThemeInfo pThemeInfo) {
        resetColorTheme();
        resetKeyboardWallpaper();
        super.wallpaperFragmentThemeClick(pThemeInfo);
    }

    @Override
    protected void localFragmentThemeClick(ThemeInfo pThemeInfo) {
        resetColorTheme();
        resetKeyboardWallpaper();
        super.localFragmentThemeClick(pThemeInfo);
    }

    private void resetKeyboardWallpaper() {
        // Turns off the background image under both the regular and the land keys; apply writes in
        // the background, unlike the commit in resetColorTheme.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putBoolean("pref_key_conv_enable_bkimage", false)
                    .putBoolean("pref_key_conv_land_enable_bkimage", false).apply();
    }

    private boolean resetColorTheme() {
        // Only keys that are not already transparent are written, compared case-insensitively;
        // missing keys count as transparent. The color name is then cleared, the reset flag is
        // set, and the commit result is returned.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor editor = pref.edit();
        for (final String key : PREF_CUSTOM_THEME_KEYS) {
            final String color = pref.getString(key, "#00000000");
            if (!color.equalsIgnoreCase("#00000000")) {
                editor.putString(key, "#00000000");
            }
        }
        return editor.putString("pref_theme_color_name", "").putBoolean("pref_theme_theme_reset_flag", true).commit();
    }
}
