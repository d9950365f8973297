package com.lantavel.common.remotemodule.ui.themestyle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.common.remotemodule.core.model.AdItem;
import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.core.model.PosterItem;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.ui.RemoteUiResources;
import com.lantavel.common.util.TitleStyleProvider;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * A page of the theme store. The host adds it with attachFragment and sets its listener; once
 * the page's view exists the listener hears onFragmentReady and configures it, and every tap of
 * a theme goes to the listener.
 */
public abstract class BaseThemeFragment extends Fragment implements
        CompatDoubleThemeAdsGridView.DoubleThemeListListener {

    /** The pages' item style, set by the host before any page is made. */
    public static boolean useNewStyle;

    public interface ThemeFragmentListener {
        void onFragmentReady();

        void onThemeClick(ThemeInfo theme);

        void onPosterClick(PosterItem poster);

        void onBindAds(ThemeStyleInfo style, AdsInfo ads, ImageLoadingListener listener);

        void onAdShown(ViewGroup container, AdItem item, ImageLoadingListener listener);

        void onAdClick(ViewGroup container, AdItem item);

        void onLoadFinished();

        void onPosterListLoaded(ArrayList<PosterItem> posterItems);

        /** The theme of an installed package, or null. */
        ThemeInfo createLocalTheme(String pkg);

        void onThemeUpdated(String id, boolean isRemote);

        void onGridChanged(int columns, int rows);

        void onTimeout(long timeout);

        void onFetchStatus(String status);
    }

    /**
     * Reaches the host for what a page cannot know itself: the theme of an installed package, and
     * the ads and updates it shows.
     */
    public class ThemeManager {

        public ThemeInfo getThemeInfo(String pkg) {
            return listener == null ? null : listener.createLocalTheme(pkg);
        }

        /** The themes come from the host's createLocalTheme, which takes every package asked. */
        public void setPackageFilter(String filter) {
        }

        public void showThemeInfo(ThemeInfo theme) {
            if (listener != null) {
                listener.onThemeClick(theme);
            }
        }

        public void updateTheme(String id, boolean isRemote) {
            if (listener != null) {
                listener.onThemeUpdated(id, isRemote);
            }
        }

        public void loadThemeStyle(ThemeStyleInfo info, AdsInfo adsInfo, ImageLoadingListener loadingListener) {
            if (listener != null) {
                listener.onBindAds(info, adsInfo, loadingListener);
            }
        }
    }

    /** Whether the page follows package installs from its creation. */
    protected boolean registerOnCreate = true;
    protected Context context;
    protected TitleStyleProvider typefaceListener;
    protected ThemeManager themeManager = new ThemeManager();
    protected ThemeFragmentListener listener;
    protected String appId;
    protected int pageSize;

    /**
     * The fragment in the container, or a new one of that class added to it.
     */
    public static Fragment attachFragment(FragmentActivity activity, int containerId, String className) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(containerId);
        if (fragment == null) {
            fragment = Fragment.instantiate(activity, className);
            manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context.getApplicationContext();
        if (typefaceListener == null && context instanceof TitleStyleProvider) {
            typefaceListener = (TitleStyleProvider) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onFragmentReady();
        }
    }

    @Override
    public void onDestroyView() {
        releaseResources();
        super.onDestroyView();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void releaseResources() {
    }

    @Override
    public void onThemeClick(ThemeInfo theme) {
        if (listener != null) {
            listener.onThemeClick(theme);
        }
    }

    /** A page loads when its host calls startLoading. */
    public void setAutoLoad(boolean autoLoad) {
    }

    /** The host is the page's activity. */
    public void setHost(Activity host) {
    }

    public void setThemeFragmentListener(ThemeFragmentListener listener) {
        this.listener = listener;
        if (listener != null && getView() != null) {
            listener.onFragmentReady();
        }
    }

    public void setAppId(String appId, int pageSize) {
        this.appId = appId;
        this.pageSize = pageSize;
    }

    /** The current item's title in the selected colour, the others in the unselected one. */
    public void setTitleColors(int selected, int unselected) {
        View grid = getView() == null ? null : getView().findViewById(RemoteUiResources.id.remote_local_ads_list_view);
        if (grid instanceof CompatDoubleThemeAdsGridView) {
            ((CompatDoubleThemeAdsGridView) grid).setTitleColors(selected, unselected);
        }
    }

    /**
     * The store passes 0 on its first launch and 1 after; no caller tells what a mode changes, so
     * the grid keeps its one layout.
     */
    public void setLayoutMode(int mode) {
    }

    public void showThemes(ArrayList<String> pkgNameList, ArrayList<ThemeInfo> infoList) {
    }

    public void setThemeDrawables(Drawable backDrawable, Drawable itemDrawable, Drawable downloadImg,
            Drawable downloadingImg, Drawable installImg) {
    }

    public void setAdsDrawables(Drawable adsDrawable, Drawable downloadImg, Drawable loadingImg,
            Drawable installImg) {
    }

    public void setGridSpacing(int horizontal, int vertical) {
    }

    public void setDisplayFlags(boolean statusFlag, boolean buttonFlag, boolean showFirstText) {
    }

    public void setThemeRatio(float dialogRatio, float themeRatio) {
    }

    public void startLoading() {
    }

    public void setCurrentTheme(String id) {
    }

    public void setAdsInfo(AdsInfo adsInfo) {
    }

    public void showThemeInfo(ThemeInfo themeInfo) {
    }

    public void updateTheme(String skinName, boolean isRemote) {
    }

    public void loadThemeStyle(ThemeStyleInfo info, AdsInfo adsInfo, ImageLoadingListener loadingListener) {
    }
}
