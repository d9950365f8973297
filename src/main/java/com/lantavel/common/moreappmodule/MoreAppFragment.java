package com.lantavel.common.moreappmodule;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.settings.moreapp.MoreAppContainer;
import com.android.inputmethod.latin.settings.moreapp.MoreAppInfo;
import com.android.inputmethod.latin.settings.moreapp.MoreAppListView;
import com.crazystudio.emoji.kitkat.R;
import com.lantavel.common.util.TitleStyleProvider;

import java.util.ArrayList;

/**
 * The more-apps list as a page of the theme store: the apps of the listener's app id; a tap goes
 * to the listener with the item and the whole list.
 */
public class MoreAppFragment extends Fragment implements MoreAppContainer.ContainerDataListener {

    /** The pages' item style, set by the host before any page is made. */
    public static boolean useNewStyle;

    public interface MoreAppListener {
        String getStickerAppId();

        void onItemClick(MoreAppItem item, ArrayList<MoreAppItem> itemList);

        void onListLoaded(ArrayList<MoreAppItem> itemList);

        void onListUpdated(ArrayList<MoreAppItem> itemList);
    }

    private MoreAppContainer container;
    private MoreAppListener listener;
    private boolean started;
    private Drawable clickDrawable;
    private Drawable selectedDrawable;
    private Drawable downloadDrawable;
    private ColorStateList titleColors;
    private TitleStyleProvider titleStyle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_more_app, parent, false);
        container = (MoreAppContainer) view.findViewById(R.id.more_app_comtainer);
        container.setContainerDataListener(this);
        applyItemStyle();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        start();
    }

    public void setMoreAppListener(MoreAppListener listener) {
        this.listener = listener;
        start();
    }

    /** The list loads once both the view and the listener are there. */
    private void start() {
        if (!started && container != null && listener != null) {
            started = true;
            container.onCreate();
        }
    }

    /** A pressed item's background, the current item's, and the mark on an item not installed. */
    public void setItemDrawables(Drawable click, Drawable selected, Drawable download) {
        clickDrawable = click;
        selectedDrawable = selected;
        downloadDrawable = download;
        applyItemStyle();
    }

    /** The current item's title in the selected colour, the others in the unselected one. */
    public void setTitleColors(int selected, int unselected) {
        titleColors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selected, unselected});
        applyItemStyle();
    }

    public void setTitleStyleProvider(TitleStyleProvider provider) {
        titleStyle = provider;
        applyItemStyle();
    }

    private void applyItemStyle() {
        if (container != null) {
            ((MoreAppListView) container.findViewById(R.id.more_app_list)).setItemStyle(clickDrawable,
                    selectedDrawable, downloadDrawable, titleColors, titleStyle);
        }
    }

    @Override
    public void onDestroyView() {
        if (started) {
            container.onDestroy();
        }
        started = false;
        container = null;
        super.onDestroyView();
    }

    @Override
    public String getAppId() {
        return listener.getStickerAppId();
    }

    @Override
    public void beforeFetchData() {
    }

    @Override
    public void afterFetchData() {
        listener.onListLoaded(toItems());
    }

    @Override
    public void clickItem(MoreAppInfo info) {
        ArrayList<MoreAppItem> items = toItems();
        listener.onItemClick(items.get(container.getMoreAppData().indexOf(info)), items);
    }

    private ArrayList<MoreAppItem> toItems() {
        ArrayList<MoreAppItem> items = new ArrayList<MoreAppItem>();
        for (MoreAppInfo info : container.getMoreAppData()) {
            MoreAppItem item = new MoreAppItem();
            item.poster.url = info.mSuggestInfo == null ? null : info.mSuggestInfo.pluginKey;
            item.installed = info.mInstalled;
            items.add(item);
        }
        return items;
    }
}
