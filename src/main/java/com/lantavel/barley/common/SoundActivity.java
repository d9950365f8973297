/*
 * Screen for choosing the keyboard click sound and adjusting sound, vibration and volume, built on
 * a SoundThemeFragment that reports back through the listener methods here. onCreate attaches the
 * fragment and loads ads, but the list is filled only when the fragment calls onFragmentReady.
 * That list merges a fixed "default" item with the sounds SoundManager loads. Picks and control
 * changes go to the SoundManager singleton, which stores the chosen sound path and the sound,
 * vibration and volume settings.
 */
package com.lantavel.barley.common;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.common.util.ResourceUtil;
import com.android.keyboard.view.ThemePreviewDialog;
import com.lantavel.common.util.FontTypefaceProvider;
import com.lantavel.common.util.TitleStyleProvider;
import com.lantavel.common.remotemodule.core.model.AdItem;
import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.core.model.PosterItem;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.core.util.DrawableResolver;
import com.lantavel.common.remotemodule.ui.themestyle.BaseThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeStyleInfo;
import com.lantavel.common.remotemodule.ui.themestyle.SoundThemeFragment;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Only the ready, theme-click, sound, vibrate and volume callbacks do work. The poster, ad, grid,
 * timeout, fetch and update callbacks are empty, and createLocalTheme, getItemTitleTypeface and
 * getItemTitleSize return null, null and 0.
 */
public class SoundActivity extends AdsActivity implements SoundThemeFragment.SoundListener,
        BaseThemeFragment.ThemeFragmentListener, TitleStyleProvider {
    private SoundManager soundSettings;
    private SoundThemeFragment themeView;
    private ThemePreviewDialog progressDialog = null;

    /**
     * Parallel lists filled in onFragmentReady: index i of soundTitles names the sound whose id,
     * with its package before the colon, sits at index i of soundIds.
     */
    private ArrayList<String> soundTitles = null;
    private ArrayList<String> soundIds = null;
    /**
     * Title colors are resolved once in initViews and handed to the fragment in onFragmentReady.
     */
    private int selectedColor = 0;
    private int unselectedColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_layout);
        initViews();
        // loadAds runs after setContentView because it looks up R.id.mainLayoutMain in the layout
        // just set.
        loadAds("sound");
        loadLoadingFullscreenAds(getApplicationContext());
        // The "position" extra only tags the onCreate stats event; getStringExtra gives null when
        // the extra is absent.
        String button = "";
        if (getIntent() != null) {
            button = getIntent().getStringExtra("position");
        }
        StatsLogger.log(this, getClass().getName(), "Sound:onCreate:" + button);

    }


    @Override
    protected void onDestroy() {
        // The superclass runs first and destroys the ad manager; then the preview dialog is
        // cleaned up and SoundManager is released.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.cleanup();
            progressDialog = null;
        }
        SoundManager.getInstance(this).release();
    }

    private void initViews() {
        soundSettings = SoundManager.getInstance(getApplicationContext());
        soundTitles = new ArrayList<>();
        soundIds = new ArrayList<>();

        // Attaching only places the fragment. Its drawables, ratios and list are set later in
        // onFragmentReady, once it reports ready.
        themeView = (SoundThemeFragment) BaseThemeFragment.attachFragment(this, R.id.sound_content, SoundThemeFragment.class
                .getName());
        themeView.setThemeFragmentListener((BaseThemeFragment.ThemeFragmentListener) this);
        themeView.setSoundListener((SoundThemeFragment.SoundListener) this);
        
        // One preview dialog is reused for every sound pick and cleaned up in onDestroy.
        progressDialog = new ThemePreviewDialog(this, false);

        // init tool bar

        Typeface typeface = FontTypefaceProvider.getInstance(this).getTypeface();
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setGravity(Gravity.LEFT);
        toolbarTitle.setText("Sound");
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (typeface != null) {
            toolbarTitle.setTypeface(typeface);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.return_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // init item title color;
        final Resources res = getResources();
        selectedColor = res.getColor(R.color
                .remote_theme_item_title_color_selected);
        unselectedColor = res.getColor(R.color
                .remote_theme_item_title_color_unselected);

    }

    @Override
    public void onFragmentReady() {
        if (themeView != null) {
            final Resources res = getResources();

            Drawable themeItemBackground = null;
            // The shadow background applies only to the old item style; with the new style, null
            // is passed for both background slots.
            if (!BaseThemeFragment.useNewStyle) {
                themeItemBackground = res.getDrawable(R.drawable.theme_item_shadow_bk);
            }

            themeView.setThemeDrawables(themeItemBackground, themeItemBackground, null,
                    res.getDrawable(R.drawable.ic_loading), res
                            .getDrawable(R.drawable.ic_load_error));
            themeView.setDisplayFlags(true, true, false);
            themeView.setThemeRatio(2.56f, 1.45f);
            themeView.setAdsDrawables(res
                            .getDrawable(R.drawable.new_remote_item_click_background),
                    res.getDrawable(R.drawable.remote_list_item_selected_line),
                    res.getDrawable(R.drawable.new_remote_item_title_background),
                    null);
            themeView.setTitleColors(selectedColor, unselectedColor);

            // Both loads run before getSoundNames and getSoundFiles read the lists below.
            SoundManager.getInstance(getApplicationContext()).loadSoundsFromOwnPackage();
            SoundManager.getInstance(getApplicationContext()).loadSoundsFromPackages();

            ArrayList<ThemeInfo> data = new ArrayList<>();
            // The first entry is always the built-in "default" sound, which SoundPlayer plays as
            // the system key-click effect.
            ThemeInfo defaultItem = new ThemeInfo();
            defaultItem.id = "default";
            defaultItem.title = "Default";
            defaultItem.iconUrl = DrawableResolver.resolveDrawable(R.drawable.keyboard_sound_default, "drawable",
                    getPackageName());
            data.add(defaultItem);
            soundTitles = SoundManager.getInstance(this).getSoundNames();
            soundIds = SoundManager.getInstance(this).getSoundFiles();

            String title = null;
            if (soundTitles != null && soundIds != null) {
                // The loop runs over the titles and reads ids by the same index, so soundIds must
                // hold at least as many entries as soundTitles.
                for (int i = 0; i < soundTitles.size(); i++) {
                    ThemeInfo themeInfo = new ThemeInfo();
                    title = soundTitles.get(i);
                    themeInfo.id = String.valueOf(soundIds.get(i));
                    // The display title gets its first letter upper-cased, while the raw name in
                    // title is kept for the drawable lookup. For example, "piano" shows as "Piano"
                    // and looks up keyboard_sound_piano.
                    if (!TextUtils.isEmpty(soundTitles.get(i))) {
                        title = soundTitles.get(i);
                        StringBuilder buffer = new StringBuilder(soundTitles.get(i));
                        buffer.setCharAt(0, Character.toUpperCase(buffer.charAt(0)));
                        themeInfo.title = buffer.toString();
                    }
                    String packageName;
                    if (themeInfo.id != null) {
                        // The package is the part of the id before the first colon; for example,
                        // "pkg.sounds:clicks/piano.ogg" gives "pkg.sounds".
                        String[] paths = themeInfo.id.split(":");
                        packageName = paths[0];
                    } else {
                        packageName = null;
                    }

                    int drawableId = ResourceUtil.getIdentifier(getApplicationContext(),
                            "keyboard_sound_" + title, "drawable", packageName);
                    // A zero identifier means the sound's package has no matching drawable, so
                    // this app's default sound icon is used.
                    if (drawableId != 0) {
                        themeInfo.iconUrl = DrawableResolver.resolveDrawable(drawableId, "drawable", packageName);
                    } else {
                        themeInfo.iconUrl = DrawableResolver.resolveDrawable(R.drawable
                                .keyboard_sound_default, "drawable", getPackageName());
                    }
                    data.add(themeInfo);
                }
            }


            themeView.setSoundList("com.lantavel.themestudio", data);

            // The stored sound path marks the current item, and an empty path leaves nothing
            // marked.
            String path_ = SoundManager.getSoundPath(getApplicationContext());
            if (!TextUtils.isEmpty(path_)) {
                themeView.setCurrentTheme(path_);
            }
            data.clear();

            syncSoundSettings();
        }
    }

    private void syncSoundSettings() {
        boolean soundOn = soundSettings.isSoundOn();
        boolean vibrateOn = soundSettings.isVibrateOn();
        themeView.setSoundOn(soundOn);
        themeView.setVibrateOn(vibrateOn);
        // Volume is kept as a float and shown as a truncated percentage; for example, 0.257
        // becomes 25.
        int volume = (int) (soundSettings.getVolume() * 100.0F);
        int duration = soundSettings.getVibrationDuration();
        themeView.setVolumeAndVibration(volume, duration);
    }

    @Override
    public void onThemeClick(ThemeInfo theme) {
        // The picked id is stored through setSoundPath, and SoundPlayer reads it back via
        // getSoundPath on each key press. The item is then marked current and reported with the
        // stats result "Title:id".
        SoundManager.getInstance(getApplicationContext()).setSoundPath(getApplicationContext(), theme.id);
        themeView.setCurrentTheme(theme.id);
        showSoundDialog(theme.title + ":" + theme.id, "sound");

    }


    @Override
    public void onPosterClick(PosterItem info) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onPosterListLoaded(ArrayList<PosterItem> themes) {

    }

    @Override
    public ThemeInfo createLocalTheme(String path) {
        return null;
    }

    @Override
    public void onThemeUpdated(String switchTag, boolean isOn) {

    }

    @Override
    public void onBindAds(ThemeStyleInfo styleInfo, AdsInfo adsInfo,
            ImageLoadingListener imageLoadingListener) {

    }

    @Override
    public void onAdShown(ViewGroup root, AdItem item, ImageLoadingListener imageLoadingListener) {

    }

    @Override
    public void onAdClick(ViewGroup root, AdItem item) {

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
    public void onSoundOnChanged(boolean enabled) {
        // Toggles write straight to SoundManager. SoundPlayer calls reloadSettings before every
        // key sound, so the change applies on the next key.
        soundSettings.setSoundOn(enabled);

    }

    @Override
    public void onGridChanged(int width, int height) {

    }

    @Override
    public void onTimeout(long duration) {

    }

    @Override
    public void onVibrateChanged(boolean enabled) {
        soundSettings.setVibrateOn(enabled);
    }

    @Override
    public void onFetchStatus(String name) {

    }

    @Override
    public void onVolumeChanged(float volume) {
        // The new volume is stored and then played once as a key sound at that level.
        soundSettings.setVolume(volume);
        soundSettings.playKeySound(volume);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.b.a.a_2.a(this);
        StatsLogger.log(this, getClass().getName(), "Sound:onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        com.b.a.a_2.b(this);
        StatsLogger.log(this, getClass().getName(), "Sound:onResume");
    }

    private void showSoundDialog(String result, String name) {
        if (progressDialog != null) {
            // The dialog is null after onDestroy, so a late pick only sends the stats event.
            progressDialog.show();
        }
        ThemePreviewDialog.sendStats(this, name, result);
    }
}
