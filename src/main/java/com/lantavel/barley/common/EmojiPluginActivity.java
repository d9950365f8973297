/*
 * Hosts a remote theme-list fragment in compat mode that lists emoji plugin packages, lets the
 * user pick one and records the choice. onCreate sets up the layout, title colors, fragment,
 * toolbar, preview dialog and ads. The fragment then calls back into an anonymous
 * ThemeFragmentListener, whose onFragmentCreated configures the fragment and only after that
 * starts the list fetch. Clicking an installed package stores it in KeyboardPrefsManager and marks
 * it selected, while clicking one that is not installed opens its store page; both paths then go
 * through showPreview. The activity owns the preview dialog and releases it in onDestroy.
 */
package com.lantavel.barley.common;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.common.moreappmodule.MoreAppInfo;
import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.core.model.BannerInfo;
import com.lantavel.common.remotemodule.core.model.PosterInfo;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.core.util.AppIdConverter;
import com.lantavel.common.remotemodule.ui.themestyle.BaseThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.CompatThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeStyleInfo;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.util.TitleStyleProvider;
import com.lantavel.theme.preview.ThemeDetailActivity;

import java.util.ArrayList;

public class EmojiPluginActivity extends AdsActivity implements
        TitleStyleProvider, ThemeDetailActivity.AdViewProvider {

    /**
     * Title colors are read from resources in onCreate and stay 0 until then; onFragmentCreated
     * passes them to the fragment, so that callback must come after onCreate has filled them.
     */
    private int selectedTitleColor = 0;
    private int unselectedTitleColor = 0;
    /**
     * The host app's own package, used as the store referrer in onThemeClick, where a local
     * variable of the same name shadows it.
     */
    private String packageName;
    private ArrayList<MoreAppInfo> moreAppItems;
    private PreviewDialog previewDialog;
    private CompatThemeFragment themeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        moreAppItems = new ArrayList<MoreAppInfo>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emojiplugin_layout);
        selectedTitleColor = getResources().getColor(R.color.remote_theme_item_title_color_selected);
        unselectedTitleColor = getResources().getColor(R.color.remote_theme_item_title_color_unselected);
        packageName = getPackageName();
        loadThemeFragment();

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.return_icon);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null intent gives an empty string, but a missing extra gives null, which string
        // concatenation logs as "null".
        String position = (getIntent() != null ? getIntent().getStringExtra(POSITION) : "");
        // Created once here; onDestroy releases it and sets it to null, after which showPreview
        // skips showing it.
        previewDialog = new PreviewDialog(this, true);
        loadAds("emojiplugin");
        loadLoadingFullscreenAds(getApplicationContext());
        TextView emojiTextTitile = (TextView)findViewById(R.id.toolbar_title);
        emojiTextTitile.setGravity(Gravity.LEFT);
        emojiTextTitile.setText("Emoji");
        emojiTextTitile.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        StatsLogger.log(this, getClass().getName(), "Emojiplugin:onCreate:" + position);
    }


    @Override
    public void onPause() {
        super.onPause();
        com.b.a.a_2.a(this);
        StatsLogger.log(this, getClass().getName(), "Emojiplugin:onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        com.b.a.a_2.b(this);
        StatsLogger.log(this, getClass().getName(), "EmojipluginEmoji:onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewDialog != null) {
            previewDialog.release();
            previewDialog = null;
        }
    }

    private static final String POSITION = "position";

    /**
     * The dialog is shown only while it still exists, but startPreview runs every time. For
     * example, an installed package "a.b" passes detail "emojiinstalled:a.b" with position
     * "emojiplugin".
     */
    private void showPreview(String detail, String postion) {
        {
            if (previewDialog != null) {
                previewDialog.show();
            }
            PreviewDialog.startPreview(this,postion,detail);
        }

    }

    @Override
    public ViewGroup getAdView() {
        // Supplies no ad container to the detail screen, and the title provider methods below
        // supply no typeface and a size of 0.
        return null;
    }

    @Override
    public Typeface getItemTitleTypeface() {
        return null;
    }

    @Override
    public int getItemTitleSize() {
        return 0;
    }

    private void loadThemeFragment() {
        // The cast assumes addFragment returns a CompatThemeFragment, because the class name
        // passed is that class.
        themeFragment = (CompatThemeFragment) BaseThemeFragment.addFragment(this,
                R.id.emojiplugin_content, CompatThemeFragment.class.getName());
        themeFragment.setCompatMode(true);
        themeFragment.setTitleStyleProvider(this);
        // Caps the fragment's list at 3 entries.
        themeFragment.setMaxListCount(3);
        themeFragment.setThemeListener(new BaseThemeFragment.ThemeFragmentListener() {
            @Override
            public void onFragmentCreated() {
                Resources resources = getResources();
                Drawable itemBk = null;
                // With the shadow turned off, itemBk stays null and null is passed for both of the
                // first two item drawables.
                if (!BaseThemeFragment.sHideItemShadow) {
                    itemBk = resources.getDrawable(R.drawable.theme_item_shadow_bk);
                }
                // Falls back to "no_use" when the manifest has no EMOJI_PLUGIN_APPID entry; the
                // value always goes through AppIdConverter before the fragment sees it.
                String emojiInstallAppid = AppMetaDataUtils.getMetaDataString(getApplicationContext(),
                        "EMOJI_PLUGIN_APPID", "no_use");
                emojiInstallAppid = AppIdConverter.convert(emojiInstallAppid);
                themeFragment.setAppId(emojiInstallAppid);
                themeFragment.setItemDrawables(itemBk, itemBk, null, resources.getDrawable(R.drawable.ic_loading),
                        resources.getDrawable(R.drawable.ic_load_error));
                themeFragment.setItemOptions(true, true, true);
                themeFragment.setItemRatio(2.56f, 1.45f);
                themeFragment.setItemStyleDrawables(
                        resources.getDrawable(R.drawable.new_remote_item_click_background),
                        resources.getDrawable(R.drawable.remote_list_item_selected_line),
                        resources.getDrawable(R.drawable.new_remote_item_title_background),
                        resources.getDrawable(R.drawable.download_icon_normal));
                themeFragment.setTitleColors(selectedTitleColor,
                        unselectedTitleColor);
                // Restores the previously chosen plugin so it shows as selected; an empty or null
                // preference leaves nothing selected.
                String usePkgName = KeyboardPrefsManager.getEmojiPluginPackage(getApplicationContext());
                if (!TextUtils.isEmpty(usePkgName)) {
                    themeFragment.setSelectedPackage(usePkgName);
                }
                // The fetch starts last, after the app id, drawables, colors and selected package
                // are all set on the fragment.
                themeFragment.fetchThemeList();
            }

            @Override
            public void onFilterPosterList(ArrayList<PosterInfo> posterList) {
                // Removes at most one poster whose parsed package name equals the hard-coded
                // package, changing the caller's list in place.
                if (posterList != null) {
                    for(PosterInfo info : posterList) {
                        if (info != null && TextUtils.equals(AppStoreUtils.parsePackageName(info.packageName), "com.cleanmaster.mguard")) {
                            posterList.remove(info);
                            // Breaking right after remove keeps the for-each loop from advancing
                            // on a list it has just changed, which would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }

            @Override
            public void onThemeClick(ThemeInfo itemInfo) {
                // Items without a package name are ignored, so nothing is saved, opened or
                // previewed for them.
                if (itemInfo == null || itemInfo.packageName == null) {
                    return;
                }
                Log.d("EmojiPluginActivity", "theme click: "+itemInfo.packageName);
                // Shadows the activity field; the store call below reaches the host package
                // through EmojiPluginActivity.this.packageName.
                String packageName = itemInfo.packageName;
                boolean emojiInstall = AppStoreUtils.isAppInstalled(EmojiPluginActivity.this, packageName);
                if (emojiInstall) {
                    KeyboardPrefsManager.setEmojiPluginPackage(getApplicationContext(),packageName);
                    themeFragment.setSelectedPackage(packageName);
                    // Only an installed package is saved and marked selected; the preview detail
                    // records which branch was taken, with the prefix "emojiinstalled:" or
                    // "emojinoinstall:".
                    showPreview("emojiinstalled:"+packageName, "emojiplugin");
                } else {
                    // An uninstalled plugin is not saved as the selection; the user is sent to its
                    // store page with the host package and "keyboard7_emojiplugin" as referrer
                    // data.
                    AppStoreUtils.openStore(getApplicationContext(), packageName, EmojiPluginActivity.this.packageName, "keyboard7_emojiplugin");
                    showPreview("emojinoinstall:"+packageName, "emojiplugin");
                }
            }

            @Override
            public void onThemeFetchNoData() {
                Log.d("EmojiPluginActivity", "onCompatFragmentThemeFetchNoData");
            }

            @Override
            public void onPosterClick(PosterInfo posterInfo) {
                // Posters differ from theme items in that an installed app is launched rather than
                // saved as the emoji plugin, and no preview is shown.
                if (posterInfo != null && posterInfo.packageName != null) {
                    String packageName = posterInfo.packageName;
                    Log.d("EmojiPluginActivity", "poster click: "+packageName);
                    boolean emojiInstall = AppStoreUtils.isAppInstalled(EmojiPluginActivity.this
                            , packageName);
                    if (emojiInstall) {
                        AppStoreUtils.launchApp(EmojiPluginActivity.this, packageName);
                    } else {
                        AppStoreUtils.openStore(
                                EmojiPluginActivity.this,
                                packageName,
                                getApplicationContext().getPackageName(),
                                "keyboard7_emojiplugin");
                    }
                }
            }

            // Ad items and banners are not bound by this activity, so these three callbacks do
            // nothing.
            @Override
            public void onBindAdItem(ThemeStyleInfo itemInfo, AdsInfo adInfo,
                    com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener) {

            }

            @Override
            public void onBindBanner(ViewGroup vp, BannerInfo bannerInfo,
                    com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener) {

            }

            @Override
            public void onShowBanner(ViewGroup vp, BannerInfo bannerInfo) {

            }

            @Override
            public ThemeInfo getLocalTheme(String packageName) {
                return null;
            }

            @Override
            public void onImageFetched(String url, boolean isSuccess) {
                Log.d("EmojiPluginActivity","url: isSuccess="+isSuccess);
            }

            @Override
            public void onImageFetchStat(int total, int successCount) {
                Log.d("EmojiPluginActivity", "ThemeImgFetchStat: fetchTime" + total + ", successPre="+successCount);
            }

            @Override
            public void onListFetchTime(long fetchTime) {
                Log.d("EmojiPluginActivity", "ThemeListFetchTime: "+fetchTime);
            }

            @Override
            public void onListFetchStatus(String type) {
                Log.d("EmojiPluginActivity", "ThemeListFetchStatus: "+type);
            }
        });
    }
}
