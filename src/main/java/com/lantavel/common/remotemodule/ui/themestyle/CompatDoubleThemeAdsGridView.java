/*
 * A GridView that owns its data: it keeps a list of ThemeInfo, and the inner adapter builds each
 * cell in code as a vertical LinearLayout. Each cell holds a frame, with the preview and a
 * top-right download mark, above a title. Setters that change the list, the current theme or the
 * title colours call notifyDataSetChanged. The drawable, flag and ratio setters only store values,
 * which take effect when cells are next bound. A tap passes the theme at the tapped position to
 * the DoubleThemeListListener, and release drops the listener and empties the grid.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.model.AdsInfo;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.util.TitleStyleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a theme page: a preview with its title for each theme, the current one marked; a
 * tap tells the listener.
 */
public class CompatDoubleThemeAdsGridView extends GridView implements AdapterView.OnItemClickListener {

    public interface DoubleThemeListListener {
        void onThemeClick(ThemeInfo theme);
    }

    /**
     * The grid's data in display order: adapter position i is themes.get(i). Ids stay unique only
     * through addThemeInfo, because setThemeInfoList takes the list as given.
     */
    private final List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
    private final ThemeAdapter adapter = new ThemeAdapter();
    private DoubleThemeListListener listener;
    private TitleStyleProvider typefaceListener;
    private Drawable itemBk;
    private Drawable selectedDrawable;
    private Drawable loadingDrawable;
    private Drawable errorDrawable;
    private Drawable downloadDrawable;
    private Drawable titleBackground;
    /**
     * Null until setTitleColors runs; until then titles keep the TextView's default colour.
     */
    private ColorStateList titleColors;
    private boolean showTitle = true;
    private boolean showDownloadButton = true;
    private boolean showFirstText = true;
    /**
     * Preview width divided by height. The default of 1 makes square previews.
     */
    private float themeRatio = 1f;
    /**
     * Compared by id with each theme in getView; a null here matches a theme whose id is also
     * null, since TextUtils.equals(null, null) is true.
     */
    private String currentTheme;

    public CompatDoubleThemeAdsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is set once here. Every later change goes through the themes list followed
        // by notifyDataSetChanged.
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setTypefaceListener(TitleStyleProvider typefaceListener) {
        this.typefaceListener = typefaceListener;
    }

    public void setThemeListListener(DoubleThemeListListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the grid's own list, so later changes to the caller's list do not
     * reach the grid; a null list empties the grid.
     */
    public void setThemeInfoList(List<ThemeInfo> infoList) {
        themes.clear();
        if (infoList != null) {
            themes.addAll(infoList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a theme, or replaces the one with the same id.
     */
    public void addThemeInfo(ThemeInfo info) {
        if (info == null) {
            return;
        }
        // Linear search by id; a match is replaced in place and keeps its position. Two null ids
        // count as equal here.
        for (int i = 0; i < themes.size(); i++) {
            if (TextUtils.equals(themes.get(i).id, info.id)) {
                themes.set(i, info);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        themes.add(info);
        adapter.notifyDataSetChanged();
    }

    public void removeThemeInfo(String id) {
        // Walks backwards so that removing index i does not shift the next entry to be checked.
        // Every entry with the id is removed, and the grid is refreshed even when nothing matched.
        for (int i = themes.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(themes.get(i).id, id)) {
                themes.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setCurrentTheme(String id) {
        currentTheme = id;
        adapter.notifyDataSetChanged();
    }

    public void setItemBk(Drawable itemBk) {
        this.itemBk = itemBk;
    }

    public void setThemeDrawables(Drawable download, Drawable loading, Drawable error) {
        downloadDrawable = download;
        loadingDrawable = loading;
        errorDrawable = error;
    }

    /**
     * click is a pressed item's background, selected the current item's; download marks a theme
     * of the list that is not installed.
     */
    public void setAdsDrawables(Drawable click, Drawable selected, Drawable titleBackground,
            Drawable download) {
        if (click != null) {
            setSelector(click.getConstantState().newDrawable());
        }
        selectedDrawable = selected;
        this.titleBackground = titleBackground;
        downloadDrawable = download;
    }

    /** The current item's title in the selected colour, the others in the unselected one. */
    public void setTitleColors(int selected, int unselected) {
        // A ColorStateList picks the first state set that matches. The selected state gives the
        // selected colour, and the empty set matches every other title. The title's selected flag
        // is set in getView from currentTheme.
        titleColors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selected, unselected});
        adapter.notifyDataSetChanged();
    }

    public void setGridSpacing(int horizontal, int vertical) {
        setHorizontalSpacing(horizontal);
        setVerticalSpacing(vertical);
    }

    /** Whether each item shows its title. */
    public void setFirstFlag(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /** Whether an item that is not installed shows its download mark. */
    public void setSecondFlag(boolean buttonFlag) {
        showDownloadButton = buttonFlag;
    }

    /** Whether the first item shows its title. */
    public void setThirdFlag(boolean showFirstText) {
        this.showFirstText = showFirstText;
    }

    /** The previews' width to height. */
    public void setThemeRatio(float ratio) {
        // A ratio of zero or less is ignored and the previous one kept. getView divides by
        // themeRatio, so zero must never reach it.
        if (ratio > 0) {
            themeRatio = ratio;
        }
    }

    /** No ad item is shown in the grid. */
    public void setAdsInfo(AdsInfo adsInfo) {
    }

    /**
     * After this, taps are ignored until setThemeListListener is called again.
     */
    public void release() {
        listener = null;
        themes.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position past the end of the list is ignored instead of read.
        if (listener != null && position < themes.size()) {
            listener.onThemeClick(themes.get(position));
        }
    }

    private class ThemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object getItem(int position) {
            return themes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Cells are only made by this adapter, so the cast holds. Children are found by fixed
            // index: 0 is the frame and 1 the title; in the frame, 0 is the preview and 1 the
            // download mark.
            LinearLayout item = (LinearLayout) convertView;
            if (item == null) {
                item = new LinearLayout(context);
                item.setOrientation(LinearLayout.VERTICAL);
                FrameLayout frame = new FrameLayout(context);
                ImageView preview = new ImageView(context);
                preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                frame.addView(preview, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frame.addView(new ImageView(context), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.RIGHT));
                item.addView(frame);
                TextView title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                item.addView(title);
            }
            ThemeInfo theme = themes.get(position);
            FrameLayout frame = (FrameLayout) item.getChildAt(0);
            // Frame height comes from the column width. Before the grid has measured its columns,
            // half the parent width is used. Example: width 300 with ratio 0.75 gives (int) (300 /
            // 0.75) = 400.
            int width = getColumnWidth() > 0 ? getColumnWidth() : parent.getWidth() / 2;
            frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (width / themeRatio)));
            // The current theme gets selectedDrawable and the rest get itemBk; a null drawable
            // leaves the frame without a background.
            frame.setBackgroundDrawable(TextUtils.equals(theme.id, currentTheme) ? selectedDrawable : itemBk);
            ImageView preview = (ImageView) frame.getChildAt(0);
            // Reset on every bind, so a reused cell does not keep the previous theme's preview. A
            // theme without an iconUrl shows errorDrawable.
            preview.setImageDrawable(loadingDrawable);
            if (theme.iconUrl != null) {
                AppLifecycleTracker.displayImage(theme.iconUrl, preview, null, null);
            } else {
                preview.setImageDrawable(errorDrawable);
            }
            ((ImageView) frame.getChildAt(1)).setImageDrawable(
                    showDownloadButton && theme.isRemote && !theme.installed ? downloadDrawable : null);
            TextView title = (TextView) item.getChildAt(1);
            title.setText(theme.title);
            // Hidden when showTitle is false; the first cell also hides its title when
            // showFirstText is false.
            title.setVisibility(showTitle && (position > 0 || showFirstText) ? VISIBLE : GONE);
            // The selected state is what makes titleColors show the selected colour.
            title.setSelected(TextUtils.equals(theme.id, currentTheme));
            // Each title gets its own drawable made from the shared constant state; a null
            // titleBackground clears it.
            title.setBackgroundDrawable(titleBackground == null ? null
                    : titleBackground.getConstantState().newDrawable());
            if (titleColors != null) {
                title.setTextColor(titleColors);
            }
            // Typeface and size are applied only when the provider gives a non-null typeface or a
            // positive size; otherwise a reused title keeps its earlier ones. The float
            // setTextSize is in sp.
            if (typefaceListener != null) {
                if (typefaceListener.getItemTitleTypeface() != null) {
                    title.setTypeface(typefaceListener.getItemTitleTypeface());
                }
                if (typefaceListener.getItemTitleSize() > 0) {
                    title.setTextSize(typefaceListener.getItemTitleSize());
                }
            }
            return item;
        }
    }
}
