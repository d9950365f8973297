/*
 * Shows a two-page font picker in which each page is a grid of font previews, filled from a cached
 * list file that a font scan writes. On start the views are built and both cached lists are
 * loaded. A scan is then started: a background scan runs if local fonts are already cached, and
 * the scan dialog is launched if not. When a scan reports mode "-1", the lists are reloaded and
 * the grids rebound, and typefaces are warmed in FontCache through the shared Handler. Tapping a
 * cell stores "name:path" as the keyboard font and redraws both grids, which mark the stored font
 * as selected. Closing the activity drops every view, list and listener reference.
 */
package com.android.keyboard.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetec.umeng.ClickEvents;
import com.android.keyboard.resources.R;
import com.android.keyboard.scanfonts.FontFile;
import com.android.keyboard.scanfonts.FontScanController;
import com.android.keyboard.scanfonts.FontScanner.ScanCallback;
import com.android.keyboard.scanfonts.ScanTtfFontsDialog;
import com.android.keyboard.theme.AppLauncher;
import com.android.keyboard.theme.BaseThemeActivity;
import com.android.keyboard.theme.FontCache;
import com.android.keyboard.theme.ThemeManager;
import com.android.keyboard.view.SlidingTabLayout;
import com.android.keyboard.view.ThemePreviewDialog;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.common.util.AppStoreUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FontsettingPagesViewer extends BaseThemeActivity implements ViewPager.OnPageChangeListener, SlidingTabLayout.TabColorizer {
    private static final String TAG = FontsettingPagesViewer.class.getSimpleName();
    /**
     * Root views of the two pages; both are inflated from the same flipfontgrid layout, so their
     * children share the same ids.
     */
    private View flipFontView = null;
    private View sdcardFontView = null;
    private ViewPager viewPager = null;
    private SlidingTabLayout tabLayout = null;
    private List<View> pageViews = null;
    private List<String> pageTitles = null;
    private int selectedColor = 0;
    private int unselectedColor = 0;
    /**
     * Each list is shared by reference with its grid's adapter and click listener, so entries
     * appended by loadFonts show up after a notifyDataSetChanged.
     */
    private List<FontFile> flipFonts = new ArrayList<FontFile>();
    private List<FontFile> sdcardFonts = new ArrayList<FontFile>();
    /**
     * Used for deferred typeface loading; set to null on release, which stops any further posting.
     */
    private Handler handler = new Handler();
    private ThemePreviewDialog helpDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagetabs);
        initViews();
        // flipFonts has already been filled from the cache by initViews at this point, so a
        // non-empty list selects the background scan instead of the scan dialog.
        if (flipFonts.size() > 0) {

            FontScanController.startScan(this, "simple");
            FontScanController.setListener(new ScanCallback() {

                @Override
                public void onScanResult(List<FontFile> fonts, String mode) {
                    // Both callbacks act only on mode "-1". Each such call inserts a "Default"
                    // entry, keyed by this package name, at index 0 so that it shows first, then
                    // rebuilds the grids.
                    if (mode.equalsIgnoreCase("-1")) {
                        if (flipFonts != null) {
                            FontFile file = new FontFile(getPackageName(), "Default");
                            flipFonts.add(0, file);
                            refreshFonts();
                        }
                    }
                }

            });
        } else {
            // The scan dialog is started from the base context rather than the activity, so
            // FLAG_ACTIVITY_NEW_TASK is added for the start to go through.
            Context context = getBaseContext();
            Intent intent = new Intent(context, ScanTtfFontsDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("scantype", "simple");
            context.startActivity(intent);
            ScanTtfFontsDialog.setListener(new ScanCallback() {

                @Override
                public void onScanResult(List<FontFile> fonts, String mode) {
                    if (mode.equalsIgnoreCase("-1")) {
                        if (flipFonts != null) {
                            FontFile file = new FontFile(getPackageName(), "Default");
                            flipFonts.add(0, file);
                            refreshFonts();
                        }
                    }

                }

            });
        }
        // getThemeName returns TAG, so the ads are loaded under this class's simple name.
        loadAdsFromIntent(getThemeName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Clears the callbacks set through the static setListener methods, so these classes no
        // longer hold callbacks that refer to this activity.
        ScanTtfFontsDialog.setListener(null);
        FontScanController.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLauncher.logOpenEvent(this, TAG);
    }

    /**
     * Drops references in the order views and lists are linked. For each grid it unhooks the click
     * listener, then empties the list it shared, then nulls the adapter's copy of that list. After
     * this, refreshFonts does nothing, because flipFontView is null.
     */
    private void releaseResources() {
        if (viewPager != null) viewPager = null;
        if (pageViews != null) {
            pageViews.clear();
            pageViews = null;
        }

        if (pageTitles != null) {
            pageTitles.clear();
            pageTitles = null;
        }

        if (sdcardFonts != null) {
            sdcardFonts.clear();
            sdcardFonts = null;
        }

        if (flipFontView != null) {
            GridView gridView = (GridView) flipFontView.findViewById(R.id.gridview);
            if (gridView != null) {
                if (gridView.getOnItemClickListener() != null && gridView.getOnItemClickListener() instanceof FontItemClickListener) {

                    FontItemClickListener listener = ((FontItemClickListener) gridView.getOnItemClickListener());
                    listener.items = null;
                    listener.gridView = null;
                    gridView.setOnItemClickListener(null);

                }
                if (flipFonts != null) {
                    flipFonts.clear();
                    flipFonts = null;
                }
                if (gridView.getAdapter() != null && gridView.getAdapter() instanceof FontGridAdapter) {
                    FontGridAdapter adapter = (FontGridAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                    adapter.items = null;
                }
            }
            flipFontView = null;
        }

        if (sdcardFontView != null) {
            GridView gridView = (GridView) sdcardFontView.findViewById(R.id.gridview);
            if (gridView != null) {
                if (gridView.getOnItemClickListener() != null && gridView.getOnItemClickListener() instanceof FontItemClickListener) {

                    FontItemClickListener listener = ((FontItemClickListener) gridView.getOnItemClickListener());
                    listener.items = null;
                    listener.gridView = null;
                    gridView.setOnItemClickListener(null);

                }

                if (sdcardFonts != null) {
                    sdcardFonts.clear();
                    sdcardFonts = null;
                }
                if (gridView.getAdapter() != null && gridView.getAdapter() instanceof FontGridAdapter) {
                    FontGridAdapter adapter = (FontGridAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                    adapter.items = null;
                }
            }
            sdcardFontView = null;
        }
        // With handler null, scheduleRefresh and saveUnregisteredFonts post nothing more.
        handler = null;
        if (helpDialog != null) {
            helpDialog.cleanup();
            helpDialog = null;
        }
        FontCache.clearCache();
    }

    /**
     * Rebuilds both pages after a scan. loadFonts appends only paths not already listed, so
     * entries that already exist, including an inserted Default entry, keep their positions. New
     * adapters are then bound, typeface warm-up is scheduled, and the visible page is told to
     * redraw right away.
     */
    private void refreshFonts() {
        if (flipFontView != null) {
            loadFonts("scan_ttf_fonts_flipfont", flipFonts);
            bindFontGrid(flipFontView, flipFonts);
            loadFonts("scan_ttf_fonts", sdcardFonts);
            bindFontGrid(sdcardFontView, sdcardFonts);
            scheduleRefresh();
            // Page 0 is the local-font page and page 1 is the SD card page, matching the order in
            // pageViews.
            if (viewPager.getCurrentItem() == 0) {
                refreshGrid(flipFontView);
            } else {
                refreshGrid(sdcardFontView);
            }

        }
    }

    /**
     * Waits 200 ms before queuing typeface loads, which lets the rebound grids draw first with
     * whatever FontCache already holds.
     */
    private void scheduleRefresh() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveUnregisteredFonts(FontsettingPagesViewer.this, flipFonts, flipFontView);
                    saveUnregisteredFonts(FontsettingPagesViewer.this, sdcardFonts, sdcardFontView);
                }
            }, 200);
        }
    }

    private void refreshGrid(View fontView) {
        GridView gridView = (GridView) fontView.findViewById(R.id.gridview);
        if (gridView != null && gridView.getAdapter() != null) {
            FontGridAdapter adapter = (FontGridAdapter) gridView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For each font whose FontFile has no typeface, posts a separate task that loads it into
     * FontCache under the "name:path" key and then redraws the grid. Each redraw lets getView pick
     * up the newly cached typeface. A null list is skipped.
     */
    private void saveUnregisteredFonts(final Context context, final List<FontFile> fonts, final View fontView) {
        if (fonts != null) {
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).getTypeface() == null) {
                    final FontFile file = fonts.get(i);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FontCache.getTypeface(file.getName() + ":" + file.getPath(), context);
                                refreshGrid(fontView);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Shows the full-scan button instead of the grid while no SD card fonts are known, and the
     * grid instead of the button otherwise. Either way, the button starts a scan with an empty
     * mode string.
     */
    private void bindFullScanButton(View fontView) {
        if (sdcardFonts != null) {
            Button view = (Button) fontView.findViewById(R.id.fullscan);
            GridView gridView = (GridView) fontView.findViewById(R.id.gridview);
            if (view != null) {
                if (sdcardFonts.size() <= 0) {
                    view.setVisibility(View.VISIBLE);
                    if (gridView != null) {
                        gridView.setVisibility(View.GONE);
                    }
                } else {
                    view.setVisibility(View.GONE);
                    if (gridView != null) {
                        gridView.setVisibility(View.VISIBLE);
                    }
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startScan("");
                    }
                });
            }
        }

    }

    /**
     * On the local page, the moreonlinefont view opens a store search in the browser or store app.
     */
    private void bindOnlineFontLink(View fontView) {
        View view = fontView.findViewById(R.id.moreonlinefont);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppStoreUtils.openUrl(FontsettingPagesViewer.this, "https://play.google.com/store/search?q=Flipfont&c=apps");
                }

            });
        }
    }

    /**
     * On the SD card page, the same moreonlinefont view is reskinned as a search icon and starts a
     * scan instead of opening a link.
     */
    private void bindSearchButton(View view) {
        View searchButton = view.findViewById(R.id.moreonlinefont);
        if (searchButton != null) {
            searchButton.setBackgroundResource(R.drawable.searchfont);
            searchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startScan("");
                }

            });
        }
    }

    /**
     * Must run before anything that reads viewPager, tabLayout, the colours or helpDialog.
     * onCreate calls it first, before the scan callbacks can call refreshFonts.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.theme_viewpager);
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        flipFontView = inflater.inflate(R.layout.flipfontgrid, null);
        sdcardFontView = inflater.inflate(R.layout.flipfontgrid, null);
        loadFonts("scan_ttf_fonts_flipfont", flipFonts);
        bindFontGrid(flipFontView, flipFonts);
        bindOnlineFontLink(flipFontView);
        loadFonts("scan_ttf_fonts", sdcardFonts);
        bindFontGrid(sdcardFontView, sdcardFonts);
        bindSearchButton(sdcardFontView);
        pageViews = new ArrayList<View>();
        pageViews.add(flipFontView);
        pageViews.add(sdcardFontView);
        pageTitles = new ArrayList<String>();
        // The adapter's count comes from pageViews, which holds two views; the titles are looked
        // up by page position.
        pageTitles.add("LOCAL FONTS");
        pageTitles.add("SDCARD FONTS");
        pageTitles.add("ONLINE FONTS");

        // The PagerAdapter supplies the ViewPager with the pages to display
        // and creates and destroys the pages as necessary.
        PagerAdapter adapter = new PagerAdapter() {

            // This is needed by the PagerAdapter to determine whether a
            // specific
            // child View is associated with the Object which was returned by
            // instantiateItem(). In our case the View is the Object.
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Return the number of views available.
            @Override
            public int getCount() {
                // The null checks in these methods let the pager ask for items after
                // releaseResources without throwing.
                return pageViews == null ? 0 : pageViews.size();
            }

            // Here we remove the child view from the container
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (pageViews != null) container.removeView(pageViews.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles == null ? null : pageTitles.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (pageViews == null) return null;
                // Add the child view to the container, and return it
                container.addView(pageViews.get(position));
                return pageViews.get(position);

            }
        };

        // Set the adapter onto the view pager
        viewPager.setAdapter(adapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.theme_pagertab);

        tabLayout.setDistributeEvenly(true);

        // We need to let the tab strip know about the ViewPager
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(this);
        tabLayout.setCustomTabColorizer(this);
        Resources res = getResources();
        // publishMode is inherited from BaseThemeActivity and selects the tab colour set for the
        // published or the preview build.
        if (publishMode) {
            this.selectedColor = res.getColor(R.color.thememanager_tab_color_selected);
            this.unselectedColor = res.getColor(R.color.thememanager_tab_color_unselected);
        } else {
            this.selectedColor = res.getColor(R.color.thememanager_tab_color_selected_preview);
            this.unselectedColor = res.getColor(R.color.thememanager_tab_color_unselected_preview);
        }

        // Paints page 0's tab as selected; onPageSelected keeps the colours in step after that.
        updateTabColors(0);
        helpDialog = new ThemePreviewDialog(this, publishMode);
    }


    /**
     * The stored font is compared case-insensitively with the "name:path" key built in getView and
     * onItemClick.
     */
    private boolean isCurrentFont(Context context, String fontPath) {
        String font = ThemeManager.getInstance(context).getSelectedFont();
        return font.equalsIgnoreCase(fontPath);
    }

    /**
     * Does nothing on a cell without the select icon. Otherwise it shows the icon and the selected
     * outline together, or hides the icon and sets the unselected outline.
     */
    private void setPreviewSelected(View previewView, boolean selected) {
        View image = previewView.findViewById(R.id.theme_preview_icon_select);
        if (image != null) {
            View view = previewView.findViewById(R.id.theme_preview_name);
            if (selected) {
                image.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.font_setting_outline_selected);
            } else {
                view.setBackgroundResource(R.drawable.font_setting_outline_unselected);
                image.setVisibility(View.GONE);
            }
        }
    }

    private void saveFontSetting(Context context, String fontFile) {
        KeyboardPrefsManager.getInstance(context).setKeyboardFont(context, fontFile);
    }

    /**
     * An empty list leaves the grid with no adapter and no listener. This is why refreshGrid and
     * notifyGridChanged check for a null adapter, and why refreshFonts binds again once fonts
     * appear.
     */
    private void bindFontGrid(View fontView, List<FontFile> items) {
        GridView gridView = (GridView) fontView.findViewById(R.id.gridview);
        if (items.size() > 0) {
            gridView.setAdapter(new FontGridAdapter(items));
            FontItemClickListener listener = new FontItemClickListener();
            listener.setItems(items);
            listener.setGridView(gridView);
            gridView.setOnItemClickListener(listener);
        }
    }

    private void notifyGridChanged(View fontView) {
        GridView gridView = (GridView) fontView.findViewById(R.id.gridview);
        if (gridView != null && gridView.getAdapter() != null) {
            ((FontGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Reads an app-private file whose whole size comes from available(), using one read call, and
     * decodes it with the default charset. A missing, unreadable or empty file yields "".
     */
    private static String readFontFile(Context context, String filePath) {
        try (InputStream fin = context.openFileInput(filePath)) {
            byte[] buffer = new byte[fin.available()];
            int count = fin.read(buffer);
            if (count > 0) return new String(buffer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";

    }

    /**
     * Holds the same list as its grid's adapter, so a tapped index maps to the FontFile that the
     * cell shows.
     */
    class FontItemClickListener implements AdapterView.OnItemClickListener {
        private List<FontFile> items;
        private GridView gridView;

        public void setItems(List<FontFile> items) {
            this.items = items;
        }

        public void setGridView(GridView gridView) {
            this.gridView = gridView;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {

            items.get(index).getName();
            FontFile font = items.get(index);
            String key = font.getName();
            // Marks the tapped cell at once. The two grid refreshes below then redraw every
            // visible cell through isCurrentFont, which clears the mark on the cell chosen before.
            setPreviewSelected(view, true);
            refreshAds();
            // Stored as "name:path", the same form that isCurrentFont and FontCache use as a key.
            saveFontSetting(view.getContext(), font.getName() + ":" + font.getPath());
            // The click is reported only when the font has a non-empty name.
            if (key.length() > 0) {
                ClickEvents.reportFontClick(view.getContext(), font.getPath());
            }
            notifyGridChanged(sdcardFontView);
            notifyGridChanged(flipFontView);
            showFontHelp();
        }
    }

    /**
     * Case-insensitive match on path only; the name part is ignored, so two entries that differ
     * only in name count as the same font.
     */
    private boolean containsFont(List<FontFile> fonts, String fotnPath) {
        boolean foundFont = false;
        for (int i = 0; i < fonts.size(); i++) {
            if (fotnPath.equalsIgnoreCase(fonts.get(i).getPath())) {
                foundFont = true;
                break;
            }
        }
        return foundFont;
    }

    /**
     * Each cache line is split on ":" and kept only with exactly two parts. For example,
     * "com.x:/sdcard/a.ttf" becomes a FontFile named "com.x" with path "/sdcard/a.ttf". A blank
     * line, or a path that holds another colon, gives a part count other than two and is skipped.
     * Entries are appended to outFonts, so the list passed in must already exist.
     */
    private void loadFonts(String cacheFile, List<FontFile> outFonts) {
        String values = readFontFile(this, cacheFile);
        String[] lines = values.split("\n");
        if (lines != null) {
            for (int j = 0; j < lines.length; j++) {
                String[] parts = lines[j].split(":");
                if (parts != null && parts.length == 2 && !containsFont(outFonts, parts[1])) {
                    FontFile font = new FontFile(parts[0], parts[1]);
                    outFonts.add(font);
                    Log.e("FONT:", "pkg:" + parts[0] + " file:" + parts[1]);

                }
            }
        }
    }

    /**
     * Opens the scan dialog with the given scan type and replaces any earlier dialog callback. On
     * mode "-1" it reloads both pages and updates the full-scan button, because the SD card list
     * may have gone from empty to filled.
     */
    private void startScan(String mode) {

        Context context = getBaseContext();
        Intent intent = new Intent(context, ScanTtfFontsDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scantype", mode);
        context.startActivity(intent);
        ScanTtfFontsDialog.setListener(new ScanCallback() {
            @Override
            public void onScanResult(List<FontFile> files, String mode) {
                if (mode.equalsIgnoreCase("-1")) {
                    refreshFonts();
                    bindFullScanButton(sdcardFontView);
                }

            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only page selection matters here; the two scroll callbacks are left empty.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabColors(position);
    }

    /**
     * Every tab gets the same indicator colour, whatever its position.
     */
    @Override
    public int getIndicatorColor(int position) {
        return selectedColor;
    }

    /**
     * Each child of the tab strip is cast to TextView. The child whose index equals position gets
     * selectedColor, and every other child gets unselectedColor.
     */
    private void updateTabColors(int position) {
        ViewGroup container = (ViewGroup) tabLayout.getTabStrip();
        Log.w("", "");
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            if (position == i) {
                tab.setTextColor(selectedColor);
            } else {
                tab.setTextColor(unselectedColor);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_star_rate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The rate item opens this package's store page and still returns false, so the menu event is
     * reported as unhandled. The more-apps item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_rate == item.getItemId()) {
            AppStoreUtils.openAppStore(this, this.getPackageName(), null, null);
        } else if (R.id.menu_app == item.getItemId()) {
            AppLauncher.startMoreApp(this);
            return true;
        }
        return false;
    }

    /**
     * Reads the list passed to its constructor on each call, so changes made to that list appear
     * on the next notifyDataSetChanged.
     */
    public class FontGridAdapter extends BaseAdapter {
        private List<FontFile> items;

        @Override
        public Object getItem(int index) {
            return this.getFont(index);
        }

        public FontGridAdapter(List<FontFile> items) {
            this.items = items;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        public FontFile getFont(int position) {
            return items.get(position);

        }

        @Override
        public long getItemId(int arg0) {
            // Item ids are the positions themselves, so ids are not stable across reloads.
            return arg0;
        }

        // create or reuse a preview cell for each font referenced by the Adapter
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FontFile item = getFont(position);

            // A recycled cell is reused as is, so the selection state, text and typeface are all
            // set again below to overwrite what the previous font left.
            final View gridView = convertView == null ? getLayoutInflater().inflate(R.layout.fontgriditem, parent, false) : convertView;

            // Get individual items of a grid
            TextView textView = (TextView) gridView.findViewById(R.id.theme_preview_name);
            TextView subName = (TextView) gridView.findViewById(R.id.theme_preview_fontname);
            if (item != null) {
                String key = item.getName() + ":" + item.getPath();
                if (isCurrentFont(getBaseContext(), item.getName() + ":" + item.getPath())) {
                    setPreviewSelected(gridView, true);
                } else {
                    setPreviewSelected(gridView, false);
                }

                textView.setTextColor(getResources().getColor(R.color.theme_font_textcolor));
                textView.setText("123456789\nthe quick brown fox jumps\nover the lazy dog.\b");
                // When FontCache returns null, setTypeface is skipped, and a recycled cell keeps
                // whatever typeface it had until the warm-up task redraws the grid.
                if (FontCache.getTypeface(key, gridView.getContext()) != null) {
                    textView.setTypeface(FontCache.getTypeface(key, gridView.getContext()));
                }
                subName.setTextColor(Color.GRAY);
                // The subtitle shows the font's base name, while the main text is a fixed sample
                // drawn in that font.
                subName.setText(item.getBaseName());
            }
            return gridView;
        }
    }

    @Override
    protected String getThemeName() {
        return FontsettingPagesViewer.TAG;
    }

    /**
     * The stats event is sent even when helpDialog is null and nothing is shown.
     */
    private void showFontHelp() {
        if (helpDialog != null) helpDialog.show();
        ThemePreviewDialog.sendStats(this, "font", TAG);
    }
}
