/*
 * Shows a two-tab screen, portrait and landscape, each holding a grid with a single wallpaper
 * item. Each page's checkbox writes a boolean preference. Tapping the item while its preference is
 * on launches PictureSelectActivity with a target size and request code 102 or 103.
 * onActivityResult then drops that item's cached preview, marks the theme for reset and redraws
 * the grid. A preference listener is registered in onCreate and unregistered in onDestroy, and
 * releaseViews then detaches the grids from their items. The static helpers let other code ask
 * whether a wallpaper is switched on or present for the current orientation.
 */
package com.android.keyboard.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetec.umeng.ClickEvents;
import com.android.keyboard.resources.ResourceIds.ColorRes;
import com.android.keyboard.resources.ResourceIds.DrawableRes;
import com.android.keyboard.resources.ResourceIds.IdRes;
import com.android.keyboard.resources.ResourceIds.LayoutRes;
import com.android.keyboard.resources.ResourceIds.MenuRes;
import com.android.keyboard.theme.AppLauncher;
import com.android.keyboard.theme.BaseThemeActivity;
import com.android.keyboard.view.CustomRoundImageView;
import com.android.keyboard.view.SlidingTabLayout;
import com.android.keyboard.view.ThemePreviewDialog;
import com.lantavel.common.util.AppStoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own preference listener, page-change listener and tab colorizer. The views, lists
 * and colors below are set up in initPages and dropped in releaseViews.
 */
public class WallpaperPagesViewer extends BaseThemeActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener, ViewPager.OnPageChangeListener,
		SlidingTabLayout.TabColorizer {
	private static final String TAG = WallpaperPagesViewer.class.getSimpleName();
	/**
	 * Each page is inflated once and reused by the pager adapter, which adds and removes this same
	 * view rather than inflating a new one.
	 */
	private View portraitPage = null;
	private View landscapePage = null;
	private ViewPager viewPager = null;
	private SlidingTabLayout tabLayout = null;
	/**
	 * pageViews and pageTitles are parallel lists indexed by pager position: 0 is portrait and 1
	 * is landscape.
	 */
	private List<View> pageViews = null;
	private List<String> pageTitles = null;
	/**
	 * Both colors stay 0 until initPages picks them according to publishMode.
	 */
	private int selectedTabColor = 0;
	private int unselectedTabColor = 0;

	/**
	 * Each list holds exactly one item, which is why onActivityResult reads index 0. releaseViews
	 * sets both lists to null.
	 */
	List<WallpaperItem> portraitItems = new ArrayList<>();
	List<WallpaperItem> landscapeItems = new ArrayList<>();
	private ThemePreviewDialog themeHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The listener is registered before initPages builds the views. It stays registered until
		// onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.pagetabs);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);

		initPages();
		// getThemeName returns the simple class name, so that name becomes the screen name.
		setScreenName(this.getThemeName());
	}

	private void bindPortraitCheckBox(View view) {
		CheckBox checkbox = (CheckBox) view.findViewById(IdRes.enablewallpaper);
		// setChecked runs before the listener is attached, so restoring the saved state does not
		// write the preference back or reset colors.
		if (checkbox != null) {
			checkbox.setChecked(isPrefEnabled(view.getContext(), "pref_key_conv_enable_bkimage"));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					// The preference is committed before refreshGrid, so getView reads the new
					// value when it chooses the mask.
					WallpaperPagesViewer.this.setPrefBoolean(view.getContext(), "pref_key_conv_enable_bkimage", isChecked);
					refreshGrid(portraitPage);
					if (isChecked) {
						// Only enabling calls resetColors. Disabling just stores false and
						// redraws.
						Context context = WallpaperPagesViewer.this.getBaseContext();
						WallpaperPagesViewer.this.resetColors(context);
					}
				}
			});
		}
	}

	/**
	 * Same binding as the portrait checkbox but for the landscape key, and toggling never calls
	 * resetColors.
	 */
	private void bindLandscapeCheckBox(View view) {
		CheckBox checkbox = (CheckBox) view.findViewById(IdRes.enablewallpaper);
		if (checkbox != null) {
			checkbox.setChecked(isPrefEnabled(view.getContext(), "pref_key_conv_land_enable_bkimage"));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					WallpaperPagesViewer.this.setPrefBoolean(view.getContext(), "pref_key_conv_land_enable_bkimage", isChecked);
					refreshGrid(landscapePage);
				}
			});
		}
	}

	/**
	 * fileName picks the click action and the saved image to load, and prefKey is the on/off flag
	 * for that image. icon caches the preview, and null means getView loads it again.
	 */
	private class WallpaperItem {
		String fileName;
		String title;
		String prefKey;
		Drawable icon;

		public WallpaperItem(String fileName, String title, String prefKey) {
			this.fileName = fileName;
			this.title = title;
			this.prefKey = prefKey;
		}

		public String getFileName() {
			return fileName;
		}

		public String getTitle() {
			return title;
		}

		public String getPrefKey() {
			return prefKey;
		}

		public Drawable getIcon() {
			return icon;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

	}

	private void initPages() {

		LayoutInflater inflater = this.getLayoutInflater();
		inflater = LayoutInflater.from(this);

		viewPager = (ViewPager) this.findViewById(IdRes.theme_viewpager);

		// Pages are inflated without a parent because instantiateItem adds them to the pager's
		// container itself.
		portraitPage = inflater.inflate(LayoutRes.wallpapergrid, null);
		landscapePage = inflater.inflate(LayoutRes.wallpapergrid, null);

		// Items must be added before setupGrid, which attaches no adapter or listener to a grid
		// whose list is empty.
		portraitItems.add(new WallpaperItem("conv_bk_image.png", "Wallpaper", "pref_key_conv_enable_bkimage"));
		landscapeItems.add(new WallpaperItem("conv_bk_land_image.png", "Wallpaper", "pref_key_conv_land_enable_bkimage"));

		setupGrid(portraitPage, portraitItems);
		setupGrid(landscapePage, landscapeItems);
		bindPortraitCheckBox(portraitPage);
		bindLandscapeCheckBox(landscapePage);

		pageViews = new ArrayList<View>();
		pageViews.add(portraitPage);
		pageViews.add(landscapePage);

		pageTitles = new ArrayList<String>();
		pageTitles.add("PORTRAIT");
		pageTitles.add("LANDSCOPE");

		// The pre-inflated view itself serves as the page key, so isViewFromObject is an identity
		// check. destroyItem only detaches the view and keeps it in pageViews, so a later
		// instantiateItem re-adds the same view.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageViews.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				// The inherited result is POSITION_UNCHANGED, which suits a page set that never
				// changes.
				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);

		tabLayout = (SlidingTabLayout) this.findViewById(IdRes.theme_pagertab);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(this);
		tabLayout.setCustomTabColorizer(this);

		Resources resources = this.getResources();
		// publishMode comes from the base activity. It chooses between the normal and preview tab
		// colors and is also passed to ThemePreviewDialog.
		if (publishMode) {
			selectedTabColor = resources.getColor(ColorRes.thememanager_tab_color_selected);
			unselectedTabColor = resources.getColor(ColorRes.thememanager_tab_color_unselected);
		} else {
			selectedTabColor = resources.getColor(ColorRes.thememanager_tab_color_selected_preview);
			unselectedTabColor = resources.getColor(ColorRes.thememanager_tab_color_unselected_preview);
		}

		// tabLayout and both colors must be set before this call, which paints tab 0 as selected.
		this.updateTabColors(0);
		themeHelper = new ThemePreviewDialog(this, publishMode);
	}

	private void setupGrid(View page, List<WallpaperItem> items) {
		GridView gridView = (GridView) page.findViewById(IdRes.gridview);
		// An empty list leaves the grid with no adapter and no click listener.
		if (items.size() > 0) {
			WallpaperAdapter adapter = new WallpaperAdapter(items);
			gridView.setAdapter(adapter);
			ThemeItemClickListener clickListener = new ThemeItemClickListener();
			clickListener.setItems(items);
			clickListener.setGridView(gridView);
			gridView.setOnItemClickListener(clickListener);
		}
	}

	/**
	 * setItems and setGridView must both be called before the first click. releaseViews nulls both
	 * fields.
	 */
	class ThemeItemClickListener implements AdapterView.OnItemClickListener {
		private List<WallpaperItem> items;
		private GridView gridView;

		public void setItems(List<WallpaperItem> items) {
			this.items = items;
		}

		public void setGridView(GridView gridView) {
			this.gridView = gridView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Grid positions map straight into items because the adapter for this grid wraps the
			// same list.
			WallpaperItem item = items.get(position);
			Context context = view.getContext();
			// The file name chooses the picker. While the item's preference is off, a toast is
			// shown and nothing is launched. Otherwise the picker starts and the cached icon is
			// dropped so the next getView loads the preview again.
			if (item.getFileName().equalsIgnoreCase("conv_bk_image.png")) {
				if (!isPrefEnabled(context, item.getPrefKey())) {
					Toast.makeText(context, "Pls enable conversation background!", Toast.LENGTH_SHORT).show();
				} else {
					pickPortraitImage(context);
					item.setIcon(null);
				}
			} else if (item.getFileName().equalsIgnoreCase("conv_bk_land_image.png")) {
				if (!isPrefEnabled(context, item.getPrefKey())) {
					Toast.makeText(context, "Pls enable conversation background!", Toast.LENGTH_SHORT).show();
				} else {
					pickLandscapeImage(context);
					item.setIcon(null);
				}
			}
			// Redraws the grid so a dropped icon is reloaded and the mask reflects the current
			// preference.
			if (view != null) {
				WallpaperAdapter adapter = (WallpaperAdapter) (gridView.getAdapter());
				adapter.notifyDataSetChanged();
			}
			ClickEvents.reportWallpaperClick(view.getContext(), item.getPrefKey());
		}
	}

	/**
	 * context must be an Activity, or the cast throws ClassCastException. The size comes from the
	 * application's current display metrics.
	 */
	public static int getScreenWidth(Context context) {
		return ((Activity) context).getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return ((Activity) context).getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Uses the smaller screen side as the width and 767/1000 of it as the height. For a 1080 by
	 * 1920 screen: width 1080, height 1080*767/1000 = 828, with integer division dropping the
	 * .376. The result returns as request code 102.
	 */
	private void pickPortraitImage(Context context) {
		Intent intent = new Intent(context, PictureSelectActivity.class);
		int witdh = getScreenWidth(context);
		int height = getScreenHeight(context);

		if (height < witdh) {
			witdh = height;
		}
		int require = witdh * 767 / 1000;
		intent.putExtra("width", witdh);
		intent.putExtra("height", require);
		intent.putExtra("filename", "conv_bk_image.png");
		startActivityForResult(intent, 102);
	}

	/**
	 * Uses the larger screen side as the width and 32/100 of it as the height. For a 1080 by 1920
	 * screen: width 1920, height 1920*32/100 = 614. The result returns as request code 103.
	 */
	private void pickLandscapeImage(Context context) {
		Intent intent = new Intent(context, PictureSelectActivity.class);
		int witdh = getScreenWidth(context);
		int height = getScreenHeight(context);
		if (height < witdh) {
			height = witdh;
		}
		int require = height * 32 / 100;
		intent.putExtra("width", height);
		intent.putExtra("height", require);
		intent.putExtra("filename", "conv_bk_land_image.png");
		startActivityForResult(intent, 103);
	}

	/**
	 * notifyDataSetChanged reruns getView, which re-reads the preference for the mask and reloads
	 * any icon set to null.
	 */
	private void refreshGrid(View page) {
		GridView gridView = (GridView) page.findViewById(IdRes.gridview);
		if (gridView != null) {
			WallpaperAdapter gvAdapter = (WallpaperAdapter) (gridView.getAdapter());
			gvAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Wraps the same list as the page's click listener, so icon changes made in either place show
	 * on the next redraw.
	 */
	public class WallpaperAdapter extends BaseAdapter {

		private List<WallpaperItem> items;

		public WallpaperAdapter(List<WallpaperItem> items) {
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public WallpaperItem getItemAt(int position) {
			return items.get(position);
		}

		public Object getItem(int position) {
			return getItemAt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {

			WallpaperItem item = getItemAt(position);

			// On first inflation, the mask's original background is saved in its tag as a
			// ConstantState. The disabled branch below can then rebuild it after the enabled
			// branch has replaced it with a color.
			if (view == null) {
				view = WallpaperPagesViewer.this.getLayoutInflater().inflate(LayoutRes.wallpapergriditem, parent, false);
				View newMask = view.findViewById(IdRes.theme_preview_icon_mask);
				Drawable maskBackground = newMask.getBackground();
				newMask.setTag(maskBackground != null ? maskBackground.getConstantState() : null);
			}
			Context context = WallpaperPagesViewer.this.getBaseContext();

			ImageView icon = (ImageView) view.findViewById(IdRes.theme_preview_icon);
			TextView textView = (TextView) view.findViewById(IdRes.theme_preview_fontname);
			ImageView maskView = (ImageView) view.findViewById(IdRes.theme_preview_icon_mask);

			textView.setTextColor(Color.GRAY);
			textView.setText(item.getTitle());

			//preview
			if (item.getIcon() == null) {
				item.setIcon(PictureSelectActivity.getPreviewDrawable(context, item.getFileName()));
			}
			if (item.getIcon() != null) {
				icon.setBackgroundDrawable(item.getIcon());
			}
			// Only the landscape item gets the overlay image. A CustomRoundImageView also gets
			// rate 0.32.
			if (item.getPrefKey().equalsIgnoreCase("pref_key_conv_land_enable_bkimage")) {
				icon.setImageResource(DrawableRes.keyboard_land_white_round);
				if (icon instanceof CustomRoundImageView) {
					((CustomRoundImageView) icon).setRate(0.32f);
				}
			}

			// The mask stays visible in both states. Disabled restores the saved background, or
			// none if none was saved. Enabled uses a fully transparent color (alpha 00) so the
			// preview shows through.
			if (!isPrefEnabled(context, item.getPrefKey())) {
				maskView.setVisibility(View.VISIBLE);
				Drawable.ConstantState maskState = (Drawable.ConstantState) maskView.getTag();
				maskView.setBackgroundDrawable(maskState != null ? maskState.newDrawable() : null);
			} else {
				maskView.setVisibility(View.VISIBLE);
				maskView.setBackgroundColor(Color.parseColor("#00cccccc"));
			}

			return view;
		}
	}

	/**
	 * A key that was never written reads as false.
	 */
	public static boolean isPrefEnabled(Context context, String prefkey) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(prefkey, false);
	}


	/**
	 * Orientation comes from the context's current configuration. The result is false while that
	 * orientation's preference is off, and otherwise true only if getWallpaperDrawable returns a
	 * drawable for the matching file.
	 */
	public static boolean hasWallpaperDrawable(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Resources resources = context.getResources();
		boolean islandScape = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		Drawable drawable = null;
		if (islandScape) {
			boolean enabled = prefs.getBoolean("pref_key_conv_land_enable_bkimage", false);
			if (!enabled) {
				return false;
			}
			drawable = PictureSelectActivity.getWallpaperDrawable(context,
					"conv_bk_land_image.png");
		} else {
			boolean enabled = prefs.getBoolean("pref_key_conv_enable_bkimage", false);
			if (!enabled) {
				return false;
			}
			drawable = PictureSelectActivity.getWallpaperDrawable(context,
					"conv_bk_image.png");
		}
		return drawable != null;
	}

	/**
	 * Same orientation choice as hasWallpaperDrawable, but only the preference is checked and no
	 * image is loaded.
	 */
	public static boolean isWallpaperEnabled(Context context) {
		Resources res = context.getResources();
		boolean isLandscape = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if (isLandscape) {
			return isPrefEnabled(context, "pref_key_conv_land_enable_bkimage");
		} else {
			return isPrefEnabled(context, "pref_key_conv_enable_bkimage");
		}
	}

	/**
	 * commit writes synchronously and notifies registered listeners of a changed value. A toggle
	 * therefore also reaches onSharedPreferenceChanged, which marks the theme for reset.
	 */
	private void setPrefBoolean(Context context, String prefkey, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(prefkey, value);
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (102 == requestCode) {
			// A successful pick drops the cached preview, marks the theme for reset and redraws
			// the page's grid. Every result is still passed to super.
			if (resultCode == Activity.RESULT_OK) {
				// Request code 102 pairs with pickPortraitImage and the single portrait item.
				WallpaperItem item = (WallpaperItem) portraitItems.get(0);
				item.setIcon(null);
				markThemeReset(WallpaperPagesViewer.this);
				refreshGrid(portraitPage);
			}
		} else if (103 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// Request code 103 pairs with pickLandscapeImage and the single landscape item.
				WallpaperItem item = (WallpaperItem) landscapeItems.get(0);
				item.setIcon(null);
				markThemeReset(WallpaperPagesViewer.this);
				refreshGrid(landscapePage);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Unregistering here balances the registration in onCreate.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		// Runs after super.onDestroy. It clears listeners, icons, item lists and adapter lists so
		// the grids no longer reach this activity's data.
		this.releaseViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLauncher.logOpenEvent(this, TAG);
	}

	/**
	 * Both pages get the same treatment. The click listener's fields are cleared and the listener
	 * is detached. Preview drawables are removed, the item list is emptied and nulled, and the
	 * adapter's list is nulled. Each page reference is set to null afterwards, so a second call
	 * skips the pages.
	 */
	private void releaseViews() {
		if (portraitPage != null) {
			GridView gridView = (GridView) portraitPage.findViewById(IdRes.gridview);
			if (gridView != null) {

				if (gridView.getOnItemClickListener() != null) {
					if (gridView.getOnItemClickListener() instanceof ThemeItemClickListener) {
						ThemeItemClickListener clickListener = (ThemeItemClickListener) gridView.getOnItemClickListener();
						clickListener.items = null;
						clickListener.gridView = null;
						gridView.setOnItemClickListener(null);
					}
				}

				for (int i = 0; i < gridView.getChildCount(); ++i) {
					View view = gridView.getChildAt(i);
					if (view != null) {
						ImageView icon = (ImageView) gridView.findViewById(IdRes.theme_preview_icon);
						if (icon != null) {
							icon.setImageDrawable(null);
							icon.setBackgroundDrawable(null);
						}
					}
				}

				if (portraitItems != null) {
					portraitItems.clear();
					portraitItems = null;
				}

				if (gridView.getAdapter() != null) {
					if (gridView.getAdapter() instanceof WallpaperAdapter) {
						WallpaperAdapter adapter = (WallpaperAdapter) gridView.getAdapter();
						adapter.notifyDataSetChanged();
						adapter.items = null;
					}
				}
			}
			portraitPage = null;
		}

		if (landscapePage != null) {
			GridView gridView = (GridView) landscapePage.findViewById(IdRes.gridview);
			if (gridView != null) {

				if (gridView.getOnItemClickListener() != null) {
					if (gridView.getOnItemClickListener() instanceof ThemeItemClickListener) {
						ThemeItemClickListener clickListener = (ThemeItemClickListener) gridView.getOnItemClickListener();
						clickListener.items = null;
						clickListener.gridView = null;
						gridView.setOnItemClickListener(null);
					}
				}

				for (int i = 0; i < gridView.getChildCount(); ++i) {
					View view = gridView.getChildAt(i);
					if (view != null) {
						ImageView icon = (ImageView) gridView.findViewById(IdRes.theme_preview_icon);
						if (icon != null) {
							icon.setImageDrawable(null);
							icon.setBackgroundDrawable(null);
						}
					}
				}

				if (landscapeItems != null) {
					landscapeItems.clear();
					landscapeItems = null;
				}

				if (gridView.getAdapter() != null) {
					if (gridView.getAdapter() instanceof WallpaperAdapter) {
						WallpaperAdapter adapter = (WallpaperAdapter) gridView.getAdapter();
						adapter.notifyDataSetChanged();
						adapter.items = null;
					}
				}
			}
			landscapePage = null;
		}

		if (viewPager != null) {

			viewPager = null;
		}
		if (tabLayout != null) {
			tabLayout = null;
		}
		if (pageTitles != null) {
			pageTitles.clear();
			pageTitles = null;
		}

		if (themeHelper != null) {
			// The dialog gets its own cleanup before the reference is dropped.
			themeHelper.cleanup();
			themeHelper = null;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (this != null) {
			Resources resources = this.getResources();
			if (key.equalsIgnoreCase("pref_key_conv_enable_bkimage") ||
					key.equalsIgnoreCase("pref_key_conv_land_enable_bkimage")) {
				markThemeReset(WallpaperPagesViewer.this);
			}
		}
	}

	@Override
	public int getIndicatorColor(int position) {
		return selectedTabColor;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateTabColors(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Each child of the tab strip must be a TextView. For currentPos 1, tab 0 gets
	 * unselectedTabColor and tab 1 gets selectedTabColor.
	 */
	private void updateTabColors(int currentPos) {
		ViewGroup group = (ViewGroup) tabLayout.getTabStrip();
		Log.w("", "");

		for (int i = 0; i < group.getChildCount(); ++i) {
			TextView text = (TextView) group.getChildAt(i);
			if (currentPos == i) {
				text.setTextColor(selectedTabColor);
			} else {
				text.setTextColor(unselectedTabColor);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuRes.menu_star_rate, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (IdRes.menu_rate == menuItem.getItemId()) {
			AppStoreUtils.openAppStore(WallpaperPagesViewer.this, this.getPackageName(), null, null);
		} else if (IdRes.menu_app == menuItem.getItemId()) {
			AppLauncher.startMoreApp(this);
			return true;
		}
		return false;
	}

	@Override
	protected String getThemeName() {
		return TAG;
	}
}
