/*
 * Shows a two-tab screen for picking keyboard colors: one page holds a grid of color themes and a
 * horizontal strip of preview themes, the other holds a grid of per-element colors edited with a
 * color picker. Each click writes its choice to the default SharedPreferences, and the adapters
 * read those preferences back in getView, so every selection ends with notifyDataSetChanged on the
 * affected grids to move the highlights. The theme list, the preview list and the adjustable-color
 * list are shared between the activity, their adapters and their click listeners. onCreate must
 * build the pages in initViews before initPreviewThemes fills the preview strip, and onDestroy
 * unregisters the preference listener before releaseViews drops all view, list, handler and dialog
 * references.
 */
package com.android.keyboard.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.umeng.Analytics;
import com.talmetec.umeng.ClickEvents;
import com.android.keyboard.resources.ResourceIds;
import com.android.keyboard.theme.AppLauncher;
import com.android.keyboard.theme.BaseThemeActivity;
import com.android.keyboard.theme.ThemeColors;
import com.android.keyboard.theme.ThemeItem;
import com.android.keyboard.view.SlidingTabLayout;
import com.android.keyboard.view.ThemePreviewDialog;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.common.utils.AppMetaDataUtils;
import com.lantavel.common.util.AppStoreUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeColorPagesViewer extends BaseThemeActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		ViewPager.OnPageChangeListener, SlidingTabLayout.TabColorizer {

	/**
	 * Preference key under which the chosen preview theme id is stored; public, static and not
	 * final, so it is shared by every instance and can be changed from outside.
	 */
	public static String selectedPreviewKey = KeyboardPrefsManager.themeKey; // preference key of the
	// selected preview theme

	public class PreviewAdapter extends BaseAdapter {

		/**
		 * Same list object that PreviewClickListener indexes, so positions in both always refer to
		 * the same items; releaseViews clears it through previewThemeList and then nulls this
		 * reference.
		 */
		private List<ThemeItem> previewItems;

		@Override
		public Object getItem(int position) {
			return getThemeItem(position);
		}

		public PreviewAdapter(List<ThemeItem> list) {
			previewItems = list;
		}

		@Override
		public int getCount() {
			return previewItems.size();
		}

		public ThemeItem getThemeItem(int index) {
			return previewItems.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Swaps the outline drawable behind theme_preview_icon; a cell layout without that id is
		 * left untouched.
		 */
		private void setIconSelected(View view, boolean v) {
			View imageView = view
					.findViewById(ResourceIds.IdRes.theme_preview_icon);
			if (imageView != null) {
				if (v) {
					imageView
							.setBackgroundResource(ResourceIds.DrawableRes.font_setting_outline_selected);
				} else {
					imageView
							.setBackgroundResource(ResourceIds.DrawableRes.font_setting_outline_unselected);
				}
			}
		}

		/**
		 * The stored key is compared ignoring case; when nothing is stored the default "0" matches
		 * no id in previewThemes, so no preview cell is outlined.
		 */
		private boolean isSelectedPreview(Context context, String key) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			String currentKey = preferences.getString(selectedPreviewKey, "0");
			return currentKey.equalsIgnoreCase(key);
		}

		/**
		 * The highlight is recomputed from preferences on every bind, which is why the click
		 * listener only needs notifyDataSetChanged to move it to the newly chosen item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeItem pItem = getThemeItem(position);

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						ResourceIds.LayoutRes.mygriditem, parent, false);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(ResourceIds.IdRes.theme_preview_icon);
			TextView tv = (TextView) convertView
					.findViewById(ResourceIds.IdRes.theme_preview_name);
			if (pItem != null) {

				setIconSelected(convertView,
						isSelectedPreview(convertView.getContext(), pItem.getId()));

				imageView.setImageResource(pItem.getIndex());
				tv.setTextColor(Color.GRAY);
				tv.setText(pItem.getName());
				return convertView;
			}
			return convertView;
		}
	}

	/**
	 * Handles a tap in the preview strip: it stores the tapped theme id, reapplies the current
	 * color theme, and rebinds both the color grid and the preview grid so their highlights follow
	 * the new choice.
	 */
	class PreviewClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		private List<ThemeItem> items;

		private GridView grid;

		public void setItems(List<ThemeItem> list) {
			items = list;
		}

		public void setGrid(GridView gridView) {
			grid = gridView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			String prefID = items.get(position).getId();
			ThemeItem pItem = items.get(position);
			// Writes the preview id and reapplies the stored color theme before the grids are
			// rebound, so getView reads the new values.
			applyPreviewTheme(view.getContext(), prefID);
			// colorThemesPage is null once releaseViews has run, so a late click skips the
			// refresh.
			if (colorThemesPage != null) {
				refreshGrid(colorThemesPage);
			}
			if (grid != null) {
				((PreviewAdapter) grid.getAdapter()).notifyDataSetChanged();
			}

		}
	}

	/**
	 * Handles a tap on an adjustable color: it opens a picker bound to the item's preference key
	 * and, once the picker is dismissed, reacts to the stored color and rebinds the grid so the
	 * swatch shows it.
	 */
	class AdvClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		private List<AdvItem> items;

		private GridView grid;

		public void setItems(List<AdvItem> list) {
			items = list;
		}

		public void setGrid(GridView gridView) {
			grid = gridView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			String adID = items.get(position).getTitle();
			// Looked up in the whole activity window, not in the tapped cell; it is ticked only if
			// such a view exists.
			CheckBox chkbox = (CheckBox) findViewById(ResourceIds.IdRes.alert_select);

			final AdvItem item = items.get(position);
			if (chkbox != null)
				chkbox.setChecked(true);
			final String logMsg = item.getTitle();
			// Items with an empty title are not reported.
			if (logMsg.length() > 0) {
				ClickEvents.reportCustomColorClick(view.getContext(), logMsg);
			}
			final Context context = view.getContext();
			com.android.keyboard.view.ColorPickerDialog dlg = new com.android.keyboard.view.ColorPickerDialog(
					context, item.getPrefKey());
			Dialog d = dlg.showColorDialog();
			d.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// getColorPref returns 0 both for an unset key and for a stored fully
					// transparent color, so only a visible color choice triggers the loading
					// dialog and background clearing.
					int clr = getColorPref(context, item.getPrefKey());
					if (clr != 0) {
						showLoadingDialog();
						clearBackground(context);
					}
					if (context != null)
						((AdvAdapter) grid.getAdapter()).notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * Handles a tap in the color theme grid. Position 0 is the custom entry that initViews inserts
	 * first: it opens a keyboard-background picker and copies the result once the picker closes.
	 * Any other position applies that theme's colors at once and schedules an ad refresh. In both
	 * cases the chosen name and position are saved first and both grids are rebound.
	 */
	class ColorClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		private List<ThemeColors> items;

		private GridView grid;

		public void setItems(List<ThemeColors> list) {
			items = list;
		}

		public void setGrid(GridView gridView) {
			grid = gridView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			ThemeColors item = items.get(position);
			String ab = item.getThemeName();
			// Shows the tick mark on the tapped cell right away; the next rebind recomputes it for
			// every cell from the saved name.
			setPreviewIconSelected(view, true);
			// The position saved here is what applyPreviewTheme later uses to find the theme to
			// reapply, so it depends on the list order built in initViews.
			saveSelectedTheme(view.getContext(), ab, position);
			if (position == 0) {
				Dialog d = new com.android.keyboard.colorpicker.ColorPickerDialog(
						view.getContext(), "pref_theme_keyboard_bg")
						.showDialog();
				if (d != null) {
					d.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							if (handler != null) {
								// Runs after the dismiss callback returns; handler is null after
								// releaseViews, so nothing is posted once the activity is torn
								// down.
								handler.post(new Runnable() {
									public void run() {
										String str = ThemeColorPagesViewer.getStringPref(
												ThemeColorPagesViewer.this, "pref_theme_keyboard_bg");
										if (colorThemeList != null) {
											// This key is what ColorAdapter reads to paint the
											// custom entry's swatch, and item 0 is updated too so
											// later applyToPrefs calls use the picked color.
											savePref(ThemeColorPagesViewer.this,
													"pref_theme_custom_keyboard_bg", str);
											colorThemeList.get(0).setKeyboardBg(str);
										}
										showLoadingDialog();
									}

								});
							}
						}
					});
				}
			} else {
				item.applyToPrefs(view.getContext());
				showLoadingDialog();
			}
			if (ab.length() > 0) {
				ClickEvents.reportColorThemeClick(view.getContext(),
						item.getThemeName());
			}
			refreshGrid(advColorPage);
			refreshGrid(colorThemesPage);
			// Ads are refreshed only for preset and online themes, not for the custom picker path.
			if (position != 0) {
				if (handler != null) {
					handler.post(new Runnable() {
						public void run() {
							refreshAds();
						}
					});
				}
			}
			clearBackground(view.getContext());
		}

	}

	/**
	 * Binds the adjustable-color grid; each cell shows the current color of its preference key as
	 * a rounded swatch, plus an icon sized from the measured grid width.
	 */
	public class AdvAdapter extends BaseAdapter {

		private List<AdvItem> items;

		@Override
		public Object getItem(int position) {
			return getAdvItem(position);
		}

		public AdvAdapter(List<AdvItem> list) {
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public AdvItem getAdvItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdvItem cItem = getAdvItem(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						ResourceIds.LayoutRes.advcolorthemegriditem, parent,
						false);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(ResourceIds.IdRes.theme_preview_color);
			TextView tv = (TextView) convertView
					.findViewById(ResourceIds.IdRes.theme_preview_name);

			ImageView imageView_flag = (ImageView) convertView
					.findViewById(ResourceIds.IdRes.theme_preview_color_flag);
			// Preferences are read through the base context rather than the parent view's context.
			Context ctx = getBaseContext();
			if (cItem != null) {
				String title = cItem.getTitle();
				tv.setTextColor(Color.GRAY);
				tv.setText(cItem.getTitle());
				if (imageView != null) {
					int color = Color.parseColor(cItem.getColorValue(ctx));
					// Until setupAdvGrid's layout listener records a width, the flag icon is
					// neither sized nor set. Example: gridWidth 600 gives a flag width of 600 / 3
					// - 10 = 190 px.
					if (gridWidth > 0) {

						ViewGroup.LayoutParams para = imageView_flag
								.getLayoutParams();
						para.width = gridWidth / 3 - 10;
						imageView_flag.setLayoutParams(para);
						imageView_flag.setImageResource(cItem.getIconRes());

					}
					if (imageView != null) {
						// A stored value of "#00000000" parses to 0, so an unset or fully
						// transparent color leaves the swatch background as it was.
						if (color != 0)
							imageView
									.setBackgroundDrawable(createRoundedDrawable(color));
					}
				}
				return convertView;
			}
			return convertView;
		}
	}

	/**
	 * One adjustable keyboard color: the label shown in the grid, the preference key the picker
	 * writes, and the drawable resource used as its flag icon.
	 */
	private class AdvItem {
		public AdvItem(String title, String prefKey, int iconRes) {
			this.title = title;
			this.prefKey = prefKey;
			this.iconRes = iconRes;
		}

		public int getIconRes() {
			return iconRes;
		}

		String title;
		String prefKey;

		public String getTitle() {
			return title;
		}

		public String getPrefKey() {
			return prefKey;
		}

		/**
		 * Returns the raw stored string; "#00000000" is the default, which Color.parseColor turns
		 * into 0.
		 */
		public String getColorValue(Context context) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			return preferences.getString(prefKey, "#00000000");
		}

		int iconRes;
	}

	/**
	 * Binds the color theme grid; a cell shows the theme's keyboard background as a rounded
	 * swatch, a tick when its name matches the saved theme name, and a preview image chosen by
	 * setPreviewSelected.
	 */
	public class ColorAdapter extends BaseAdapter {

		private List<ThemeColors> colorThemes;

		@Override
		public Object getItem(int position) {
			return getColorTheme(position);
		}

		public ColorAdapter(List<ThemeColors> list) {
			colorThemes = list;
		}

		@Override
		public int getCount() {
			return colorThemes.size();
		}

		public ThemeColors getColorTheme(int index) {
			return colorThemes.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * For the selected theme it shows the drawable of the preview item whose id equals the
		 * stored preview key (default "28", the id of the first previewThemes row); every other
		 * cell shows the first preview item's drawable.
		 */
		private void setPreviewSelected(View view, boolean v) {
			if (previewThemeList != null) {
				ImageView imageView = (ImageView) view
						.findViewById(ResourceIds.IdRes.theme_preview_color);
				String key = PreferenceManager
						.getDefaultSharedPreferences(view.getContext())
						.getString(selectedPreviewKey, "28");
				if (v) {
					for (int i = 0; i < previewThemeList.size(); i++) {
						if (key.equalsIgnoreCase(previewThemeList.get(i)
								.getId())) {
							imageView
									.setImageResource(previewThemeList.get(i)
											.getIndex());
						}
					}
				} else {
					imageView.setImageResource(previewThemeList.get(0)
							.getIndex());
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeColors cItem = getColorTheme(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						ResourceIds.LayoutRes.colorthemegriditem, parent,
						false);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(ResourceIds.IdRes.theme_preview_color);
			TextView tv = (TextView) convertView
					.findViewById(ResourceIds.IdRes.theme_preview_name);
			// The tag records the cell's position in the list.
			imageView.setTag(position);
			if (cItem != null) {
				String key = cItem.getThemeName();
				// Selection is matched by theme name, ignoring case, against
				// pref_theme_color_name, not by position.
				boolean selected = isCurrentColorTheme(getBaseContext(), key);
				if (selected) {
					setPreviewIconSelected(convertView, true);
				} else {
					setPreviewIconSelected(convertView, false);
				}
				tv.setTextColor(Color.GRAY);
				tv.setText(cItem.getThemeName());
				if (imageView != null) {
					int color = Color.parseColor(cItem.getKeyboardBg());
					// The custom entry ignores its own placeholder color and shows the custom
					// background preference instead. Example: an unset preference yields
					// "#00000000", getColorPref returns 0, and the swatch falls back to the
					// main_old_barckgound color resource.
					if (position == 0) {

						color = getColorPref(convertView.getContext(),
								"pref_theme_custom_keyboard_bg");
						if (color == 0) {
							color = getResources()
									.getColor(
											ResourceIds.ColorRes.main_old_barckgound);
						}
					}
					imageView
							.setBackgroundDrawable(createRoundedDrawable(color));
					setPreviewSelected(convertView, selected);
				}
				return convertView;
			}
			return convertView;
		}
	}

	private static final String TAG = ThemeColorPagesViewer.class
			.getSimpleName();

	/**
	 * Column order follows the comment below. Row 0 is the "Custom Color" placeholder:
	 * loadPresetColorThemes skips it and initViews inserts it at index 0 itself. The other rows
	 * set only a keyboard background, with every other column "#00000000".
	 */
	private static String[][] presetColorThemes = {
			// name, keyboard bg, key bg, key text, suggest bg, suggest text,
			// preview bg, preview text
			{ "Custom Color", "#00000000", "#00000000", "#00000000",
				"#00000000", "#00000000", "#00000000", "#00000000" },

			{ "Pink", "#fff7b7d3", "#00000000", "#00000000", "#00000000",
				"#00000000", "#00000000", "#00000000" },
			{ "Purple", "#ff9d85be", "#00000000", "#00000000", "#00000000",
				"#00000000", "#00000000", "#00000000" },
			{ "Blue", "#ff7ed3f7", "#00000000", "#00000000", "#00000000",
				"#00000000", "#00000000", "#00000000" },
			{ "Deep Pink", "#ffe24f7c", "#00000000", "#00000000", "#00000000",
				"#00000000", "#00000000", "#00000000" } };

	/**
	 * A third column containing a dot is treated as a package name, and that row is kept only if
	 * the package is installed; drawables are looked up by the name in the second column.
	 */
	private static String[][] previewThemes = {
			// name, preview drawable, theme id or package name
			{ "Rainbow", "key_vertical_01", "28" },
			{ "Night Cyan", "key_vertical_02", "23" },
			{ "Colorful Life", "key_vertical_03", "20" },
			{ "Newyear", "key_vertical_04", "26" },
			{ "No frame", "key_vertical_07", "29" },
			{ "Leaf Drop", "key_vertical_08", "3" },
			{ "Letter Paper", "key_vertical_09", "27" },
			{ "Night Stars", "key_vertical_10", "7" },
			{ "Cute Chicken", "key_vertical_12", "com.lantavel.themestudio.cutechicken" },
			{ "Cute Rabbit", "key_vertical_13", "com.lantavel.themestudio.cuterabbit" },
			{ "Love Pink", "key_vertical_14", "com.lantavel.themestudio.loverpink2" },
			{ "Love Gift", "key_vertical_16", "com.lantavel.themestudio.lovegift" },
			{ "Love Bird", "key_vertical_17", "com.lantavel.themestudio.lovebird" },
			{ "Valentineday Love", "key_vertical_18", "com.lantavel.themestudio.valentineday" },
			{ "Love Pink", "key_vertical_19", "com.lantavel.themestudio.lovepink" },
			{ "Blue Flat", "key_vertical_20", "4" },
			{ "Luxury Gold ", "key_vertical_22", "5" },
			{ "Ink Painting", "key_vertical_23", "com.lantavel.themestudio.inkpainting" },
			{ "Sapphire", "key_vertical_24", "2" },
			{ "Sky Cloud", "key_vertical_25", "6" },
	};

	/**
	 * Holds both the color theme grid (gridview) and the preview strip (gridviewpreview); the
	 * adjustable-color page uses the id gridview as well.
	 */
	private View colorThemesPage = null;

	private View advColorPage = null;

	private ViewPager viewPager = null;

	private SlidingTabLayout tabLayout = null;
	/**
	 * 归档的所有view对象
	 */
	private List<View> pageViews = null;
	/**
	 * 归档的所有title对象
	 */
	private List<String> pageTitles = null;

	/**
	 * Last measured width of the adjustable-color grid; it stays 0 until the first layout pass,
	 * and AdvAdapter skips sizing the flag icons while it is 0.
	 */
	private int gridWidth = 0;

	/**
	 * Final order is custom entry, then online themes, then presets. Example: presets [Pink,
	 * Purple, Blue, Deep Pink], group 0 holding A and B, group 1 holding C gives [Custom, C, A, B,
	 * Pink, Purple, Blue, Deep Pink], because each group inserts from index 0.
	 */
	private List<ThemeColors> colorThemeList = new ArrayList<ThemeColors>(); // color
	// themes
	private List<AdvItem> advColorList = new ArrayList<AdvItem>();

	private int selectedTabColor = 0;

	private int unselectedTabColor = 0;

	/**
	 * Created when the activity is constructed and nulled in releaseViews; posted work checks it
	 * for null first.
	 */
	private Handler handler = new Handler();

	private ThemePreviewDialog loadingDialog = null;

	private List<ThemeItem> previewThemeList = new ArrayList<ThemeItem>(); // preview
	// themes

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initPreviewThemes because setupPreviewGrid looks up its grid
		// inside colorThemesPage, which initViews inflates.
		super.onCreate(savedInstanceState);
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		setContentView(ResourceIds.LayoutRes.pagetabs);
		initViews();
		initPreviewThemes();
		loadAdsFromIntent(getThemeName());
	}

	@Override
	public void onDestroy() {
		// The listener is removed first so preference writes made during teardown do not call back
		// into a half-released activity.
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
		releaseViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLauncher.logOpenEvent(this, TAG);
	}

	/**
	 * Breaks references among grids, adapters, listeners and the shared lists for each page. For
	 * every grid it detaches the click listener and nulls its fields, removes the drawables from
	 * the cells currently attached, then clears the shared list. It notifies the adapter while the
	 * list is empty but still referenced, and only then nulls the adapter's list.
	 */
	private void releaseViews() {
		GridView grid = null;
		if (colorThemesPage != null) {
			grid = (GridView) colorThemesPage.findViewById(ResourceIds.IdRes.gridview);
			if (grid != null) {
				if (grid.getOnItemClickListener() != null) {
					if (grid.getOnItemClickListener() instanceof ColorClickListener) {
						ColorClickListener clickListener = (ColorClickListener) grid
								.getOnItemClickListener();
						clickListener.items = null;
						clickListener.grid = null;
						grid.setOnItemClickListener(null);
					}
				}
				ImageView im;
				for (int k = 0; k < grid.getChildCount(); k++) {
					if (grid.getChildAt(k) != null) {
						im = (ImageView) grid.getChildAt(k)
								.findViewById(ResourceIds.IdRes.theme_preview_color);
						if (im != null) {
							im.setImageDrawable(null);
							im.setBackgroundDrawable(null);
						}
					}
				}
				if (colorThemeList != null) {
					// The adapter holds this same list object, so clearing it empties the
					// adapter's data before the notify below.
					colorThemeList.clear();
					colorThemeList = null;
				}
				if (grid.getAdapter() != null) {
					if (grid.getAdapter() instanceof ColorAdapter) {
						ColorAdapter c = (ColorAdapter) grid.getAdapter();
						c.notifyDataSetChanged();
						c.colorThemes = null;

					}
				}
			}
			grid = (GridView) colorThemesPage.findViewById(ResourceIds.IdRes.gridviewpreview);
			if (grid != null) {
				if (grid.getOnItemClickListener() != null) {
					if (grid.getOnItemClickListener() instanceof PreviewClickListener) {
						PreviewClickListener clickListener = (PreviewClickListener) grid
								.getOnItemClickListener();
						clickListener.items = null;
						clickListener.grid = null;
						grid.setOnItemClickListener(null);
					}
				}
				ImageView im;
				for (int k = 0; k < grid.getChildCount(); k++) {
					if (grid.getChildAt(k) != null) {
						im = (ImageView) grid.getChildAt(k)
								.findViewById(ResourceIds.IdRes.theme_preview_icon);
						if (im != null) {
							im.setImageDrawable(null);
							im.setBackgroundDrawable(null);
						}
					}
				}
				if (previewThemeList != null) {
					previewThemeList.clear();
					previewThemeList = null;
				}
				if (grid.getAdapter() != null) {
					if (grid.getAdapter() instanceof PreviewAdapter) {
						PreviewAdapter c = (PreviewAdapter) grid.getAdapter();
						c.notifyDataSetChanged();
						c.previewItems = null;

					}
				}
			}

			colorThemesPage = null;
		}

		if (advColorPage != null) {
			grid = (GridView) advColorPage.findViewById(ResourceIds.IdRes.gridview);
			if (grid != null) {
				if (grid.getOnItemClickListener() != null) {
					if (grid.getOnItemClickListener() instanceof AdvClickListener) {
						AdvClickListener clickListener = (AdvClickListener) grid
								.getOnItemClickListener();
						clickListener.items = null;
						clickListener.grid = null;
						grid.setOnItemClickListener(null);
					}
				}
				ImageView im;
				for (int k = 0; k < grid.getChildCount(); k++) {
					if (grid.getChildAt(k) != null) {
						im = (ImageView) grid.getChildAt(k)
								.findViewById(ResourceIds.IdRes.theme_preview_color);
						if (im != null) {
							im.setImageDrawable(null);
							im.setBackgroundDrawable(null);
						}
						im = (ImageView) grid.getChildAt(k)
								.findViewById(ResourceIds.IdRes.theme_preview_color_flag);
						if (im != null) {
							im.setImageDrawable(null);
							im.setBackgroundDrawable(null);
						}
					}
				}
				if (advColorList != null) {
					advColorList.clear();
					advColorList = null;
				}
				if (grid.getAdapter() != null) {
					if (grid.getAdapter() instanceof AdvAdapter) {
						AdvAdapter c = (AdvAdapter) grid.getAdapter();
						c.notifyDataSetChanged();
						c.items = null;
					}
				}
			}
			advColorPage = null;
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
		// The picker dismiss callbacks and posted runnables check this field, so nulling it stops
		// them from doing work after destruction.
		handler = null;
		if (loadingDialog != null) {
			loadingDialog.cleanup();
			loadingDialog = null;
		}
	}

	/**
	 * Appends, in table order, one ThemeItem for each row whose drawable exists in this app's
	 * package; rows whose drawable name resolves to 0 are dropped. Rows identified by a package
	 * name are also dropped unless that package is installed. counter always equals the list size
	 * at each step, so list.add(counter, ...) behaves as an append to an empty list.
	 */
	public void loadPreviewThemes(Context context, String[][] presetThemes,
			List<ThemeItem> list) {
		int counter = 0;
		for (int i = 0; i < presetThemes.length; i++) {
			String themeID = presetThemes[i][2];
			// themes identified by a package name are listed only when that
			// package is installed
			if (!TextUtils.isEmpty(themeID) && themeID.contains(".")) {
				if (AppStoreUtils.isAppInstalled(context, themeID)) {
					int id = context.getResources().getIdentifier(
							presetThemes[i][1], "drawable", getPackageName());
					if (id > 0) {
						String name = presetThemes[i][0];
						String index = presetThemes[i][2];
						list.add(counter, new ThemeItem(name, index, id));
						counter++;
					}
				}
			} else {
				int id = context.getResources().getIdentifier(
						presetThemes[i][1], "drawable", getPackageName());
				if (id > 0) {
					String name = presetThemes[i][0];
					String index = presetThemes[i][2];
					list.add(counter, new ThemeItem(name, index, id));
					counter++;
				}
			}
		}
	}

	private void initPreviewThemes() {
		loadPreviewThemes(this, previewThemes, previewThemeList);
		setupPreviewGrid(previewThemeList);
	}

	/**
	 * Reads config parameters online_color_themes0 to online_color_themes49 from Analytics,
	 * skipping empty ones. Each is parsed as a JSON object whose "colorthemes" array holds objects
	 * with eight string fields in ThemeColors constructor order. A malformed group is logged and
	 * skipped; entries already added from it stay, and later groups are still read.
	 */
	private void loadOnlineColorThemes(List<ThemeColors> list) {
		int maxGroup = 50;
		try {
			for (int i = 0; i < maxGroup; ++i) {
				String param = "online_color_themes" + i;
				String content = Analytics.getConfigParam(this, param);
				if (TextUtils.isEmpty(content)) {
					continue;
				}
				try {
				JSONObject jsonMainObj = null;
				JSONArray jsonArray = null;
				JSONObject jsonObj = null;
				jsonMainObj = new JSONObject(content);
				jsonArray = jsonMainObj.getJSONArray("colorthemes");
				for (int j = 0; j < jsonArray.length(); ++j) {
					jsonObj = (JSONObject) jsonArray.get(j);
					ThemeColors item = new ThemeColors(
							(String) jsonObj.get("name"),
							(String) jsonObj.get("keyboardbgcolor"),
							(String) jsonObj.get("keybgcolor"),
							(String) jsonObj.get("keytextcolor"),
							(String) jsonObj
									.get("keysuggestbgcolor"),
							(String) jsonObj
									.get("keysuggesttextcolor"),
							(String) jsonObj
									.get("keypreviewbgcolor"),
							(String) jsonObj
									.get("keypreviewtextcolor"));
					// Inserting at j rather than appending puts each group ahead of everything
					// loaded before it, while keeping the group's own order.
					list.add(j, item);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts at 1 so the custom placeholder row is not added here.
	 */
	private void loadPresetColorThemes() {
		for (int i = 1; i < presetColorThemes.length; i++) {
			ThemeColors item = new ThemeColors(presetColorThemes[i][0],
					presetColorThemes[i][1], presetColorThemes[i][2],
					presetColorThemes[i][3], presetColorThemes[i][4],
					presetColorThemes[i][5], presetColorThemes[i][6],
					presetColorThemes[i][7]);
			colorThemeList.add(item);
		}
	}

	/**
	 * Inflates both pages without a parent (the pager adds them later), fills the color theme and
	 * adjustable-color lists and their grids, then wires a two-page pager adapter to the sliding
	 * tabs and picks the tab colors.
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(ResourceIds.IdRes.theme_viewpager);

		LayoutInflater mInflater = LayoutInflater.from(this);
		colorThemesPage = mInflater.inflate(
				ResourceIds.LayoutRes.colorthemegrid, null);
		advColorPage = mInflater.inflate(
				ResourceIds.LayoutRes.themecolorgrid, null);
		loadPresetColorThemes();
		loadOnlineColorThemes(colorThemeList);
		// Added after the presets and online themes so the custom entry ends up at index 0, where
		// ColorClickListener and ColorAdapter expect it.
		ThemeColors item = new ThemeColors(presetColorThemes[0][0],
				presetColorThemes[0][1], presetColorThemes[0][2],
				presetColorThemes[0][3], presetColorThemes[0][4],
				presetColorThemes[0][5], presetColorThemes[0][6],
				presetColorThemes[0][7]);
		colorThemeList.add(0, item);

		setupColorGrid(colorThemesPage, colorThemeList);
		// Each item's preference key is the one its color picker writes and its swatch reads.
		advColorList
				.add(new AdvItem("Keyboard Background color",
						"pref_theme_keyboard_bg",
						ResourceIds.DrawableRes.advcolor_keyboard_background));
		advColorList.add(new AdvItem("Key Background color",
				"pref_theme_key_background_color",
				ResourceIds.DrawableRes.advcolor_key_background));
		advColorList
				.add(new AdvItem("Key TextColor", "pref_theme_key_textcolor",
						ResourceIds.DrawableRes.advcolor_key_textcolor));
		advColorList.add(new AdvItem("Preview Background color",
				"pref_theme_preview_bkcolor",
				ResourceIds.DrawableRes.advcolor_preview_background));
		advColorList.add(new AdvItem("Suggest TextColor",
				"pref_theme_suggest_text_color",
				ResourceIds.DrawableRes.advcolor_suggest_textcolor));

		setupAdvGrid(advColorPage, advColorList);

		pageViews = new ArrayList<View>();

		pageViews.add(colorThemesPage);
		pageViews.add(advColorPage);
		pageTitles = new ArrayList<String>();
		pageTitles.add("COLOR THEMES");
		pageTitles.add("ADV CUSTOM");

		// The two page views are created once and reused: instantiateItem adds the stored view to
		// the container, and isViewFromObject matches by identity. The null checks cover calls
		// made after releaseViews.
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return pageViews == null ? 0 : pageViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
                    Object object) {
				if (pageViews != null)
					container.removeView(pageViews.get(position));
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
				if (pageViews == null)
					return null;
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		tabLayout = (SlidingTabLayout) findViewById(ResourceIds.IdRes.theme_pagertab);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(this);
		tabLayout.setCustomTabColorizer(this);
		Resources res = getResources();
		// publishMode selects between two sets of tab color resources.
		if (publishMode) {
			selectedTabColor = res
					.getColor(ResourceIds.ColorRes.thememanager_tab_color_selected);
			unselectedTabColor = res
					.getColor(ResourceIds.ColorRes.thememanager_tab_color_unselected);
		} else {
			selectedTabColor = res
					.getColor(ResourceIds.ColorRes.thememanager_tab_color_selected_preview);
			unselectedTabColor = res
					.getColor(ResourceIds.ColorRes.thememanager_tab_color_unselected_preview);
		}
		// Colors the tabs for page 0, the page shown first.
		updateTabColors(0);
		loadingDialog = new ThemePreviewDialog(this, publishMode);
	}

	/**
	 * Ignores case, and an unset preference compares against "".
	 */
	private boolean isCurrentColorTheme(Context context, String value) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String currentThemeName = preferences.getString(
				"pref_theme_color_name", "");
		if (currentThemeName.equalsIgnoreCase(value))
			return true;
		else
			return false;
	}

	/**
	 * Parses the stored color string; an unset key gives "#00000000", which parses to 0, and
	 * callers treat 0 as no color. Color.parseColor throws IllegalArgumentException for a string
	 * it cannot parse.
	 */
	public static int getColorPref(Context context, String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String str = preferences.getString(key, "#00000000");
		int color = Color.parseColor(str);
		return color;
	}

	public static String getStringPref(Context context, String key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String str = preferences.getString(key, "#00000000");
		return str;
	}

	/**
	 * commit writes synchronously, so values are stored before the next read in the same click
	 * handler.
	 */
	public static void savePref(Context context, String key, String value) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Toggles the tick overlay (theme_preview_icon_select) that ColorAdapter cells carry; GONE
	 * also removes it from layout.
	 */
	private void setPreviewIconSelected(View view, boolean v) {
		View imageView = view
				.findViewById(ResourceIds.IdRes.theme_preview_icon_select);
		if (imageView != null) {
			if (v) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The two values are committed separately; the index is the grid position, which
	 * applyPreviewTheme reads back.
	 */
	private void saveSelectedTheme(Context context, String theme, int index) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		preferences.edit().putInt("pref_theme_color_name_index", index)
				.commit();
		preferences.edit().putString("pref_theme_color_name", theme).commit();
	}

	/**
	 * Links the adapter and click listener to the same list; an empty list leaves the grid without
	 * an adapter, which does not happen here because initViews always adds the custom entry.
	 */
	private void setupColorGrid(View view, List<ThemeColors> list) {
		final GridView grid = (GridView) view
				.findViewById(ResourceIds.IdRes.gridview);

		if (list.size() > 0) {
			grid.setAdapter(new ColorAdapter(list));
			ColorClickListener cc = new ColorClickListener();
			cc.setItems(list);
			cc.setGrid(grid);
			grid.setOnItemClickListener(cc);
		}

	}

	/**
	 * Besides the adapter and click listener, it adds a layout listener that pads a grid taller
	 * than it is wide and records the grid width for AdvAdapter.
	 */
	private void setupAdvGrid(final View view, List<AdvItem> list) {
		final GridView grid = (GridView) view
				.findViewById(ResourceIds.IdRes.gridview);

		if (list.size() > 0) {
			grid.setAdapter(new AdvAdapter(list));
			AdvClickListener cc = new AdvClickListener();
			cc.setItems(list);
			cc.setGrid(grid);
			grid.setOnItemClickListener(cc);
			grid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top,
                        int right, int bottom, int oldLeft, int oldTop,
                        int oldRight, int oldBottom) {

					GridView localGrid = (GridView) view
							.findViewById(ResourceIds.IdRes.gridview);
					int width = localGrid.getWidth();
					Log.e("GRID", "w=" + width);

					int height = localGrid.getHeight();
					// Worked example: height 900, width 600, grid_space 20 gives diff = (900 - 600
					// - 40) / 2 = 130, so the padding is 65 px top and bottom.
					if (height > width) {
						int diff = height
								- width
								- ((int) getResources().getDimension(
										ResourceIds.DimenRes.grid_space)) * 2;
						diff /= 2;
						localGrid.setPadding(0, diff / 2, 0, diff / 2);
					}

					if (localGrid != null) {
						// Rebinds only on the first layout with a positive width, since gridWidth
						// is updated afterwards; that first rebind lets getView size the flag
						// icons.
						if (gridWidth <= 0) {
							if (width > 0) {
								((AdvAdapter) localGrid.getAdapter())
										.notifyDataSetChanged();
							}
						}
					}

					gridWidth = width;
					Log.e("onLayout", "chnage.....");
				}

			});
		}
	}

	/**
	 * Rebinds whichever adapter sits in the page's gridview; the preview strip uses a different id
	 * and is not refreshed here.
	 */
	private void refreshGrid(View view) {
		GridView grid = (GridView) view
				.findViewById(ResourceIds.IdRes.gridview);
		if (grid != null) {
			if (grid.getAdapter() != null) {
				if (grid.getAdapter() instanceof ColorAdapter) {
					ColorAdapter gr = (ColorAdapter) grid.getAdapter();
					gr.notifyDataSetChanged();
				} else if (grid.getAdapter() instanceof AdvAdapter) {
					AdvAdapter gr = (AdvAdapter) grid.getAdapter();
					gr.notifyDataSetChanged();
				}
			}
		}

	}

	private void showLoadingDialog() {
		if (loadingDialog != null)
			loadingDialog.show();
		// The stats event is sent even when there is no dialog to show.
		ThemePreviewDialog.sendStats(this, "color", TAG);
	}

	/**
	 * Builds a solid-filled shape with radius 8 px for both x and y on each of the four corners,
	 * painted in the given ARGB color.
	 */
	private Drawable createRoundedDrawable(int color) {
		float[] outerR = new float[] { 8, 8, 8, 8, 8, 8, 8, 8 };

		// no inner rectangle
		RectF inset = new RectF(0, 0, 0, 0);

		// inner radii, not passed to the shape
		float[] innerR = new float[] { 20, 20, 20, 20, 20, 20, 20, 20 };
		RoundRectShape shape = null;
		shape = new RoundRectShape(outerR, inset, null);
		ShapeDrawable shapeDrawable = null;
		shapeDrawable = new ShapeDrawable(shape);
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

		return shapeDrawable;
	}

	/**
	 * Lays the preview themes out as one horizontal row: one column per item, each 150 dp wide, 25
	 * px apart, inside a grid 170 dp per item wide. Example: 12 items at density 2 give a 4080 px
	 * grid with 300 px columns.
	 */
	private void setupPreviewGrid(List<ThemeItem> list) {
		GridView grid = (GridView) colorThemesPage
				.findViewById(ResourceIds.IdRes.gridviewpreview);

		if (list.size() > 0) {
			grid.setAdapter(new PreviewAdapter(list));
			PreviewClickListener cc = new PreviewClickListener();
			cc.setItems(list);
			cc.setGrid(grid);
			grid.setOnItemClickListener(cc);
			grid.setNumColumns(list.size());
			int count = list.size();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float densityDpi = metrics.density;
			grid.setLayoutParams(new LinearLayout.LayoutParams((int) (count * 170
					* densityDpi), LinearLayout.LayoutParams.MATCH_PARENT));
			grid.setColumnWidth((int) (densityDpi * 150));

			grid.setHorizontalSpacing(25);
			grid.setStretchMode(GridView.NO_STRETCH);
			grid.setNumColumns(count);

		}
	}

	/**
	 * Stores the chosen preview id and sets the reset flag. It then reapplies the color theme at
	 * the saved grid position (default 1) when that position exists in the current list, and
	 * writes back the color name read before any of this method's writes.
	 */
	private void applyPreviewTheme(Context context, String theme) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String temp = preferences.getString("pref_theme_color_name", "Pink"); // back
		// up the color name
		preferences.edit().putString(selectedPreviewKey, theme).commit();
		preferences.edit().putBoolean("pref_theme_theme_reset_flag", true)
				.commit();

		if (colorThemeList != null) {
			int i = preferences.getInt("pref_theme_color_name_index", 1);
			// Guards against a saved position outside the current list, for example when fewer
			// online themes load than when the position was saved.
			if (i < colorThemeList.size() && i >= 0) {
				// restore the backed up color name
				preferences.edit().putString("pref_theme_color_name", temp)
						.commit();
				colorThemeList.get(i).applyToPrefs(context);
			}
		}
	}

	/**
	 * Any change to a key recognized by isThemeColorKey marks the theme for reset, including
	 * changes made by this screen's own clicks.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (this == null)
			return;
		Resources res = getResources();
		if (isThemeColorKey(this, key)) {
			markThemeReset(this);
		}
	}

	/**
	 * Every tab uses the same indicator color.
	 */
	@Override
	public int getIndicatorColor(int position) {
		return selectedTabColor;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		updateTabColors(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Assumes every child of the tab strip is a TextView; only the tab at position gets the
	 * selected color.
	 */
	private void updateTabColors(int position) {
		if (tabLayout != null) {
			final ViewGroup tabStrip = (ViewGroup) tabLayout
					.getTabStrip();
			Log.w("", "");
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				TextView v = (TextView) tabStrip.getChildAt(i);
				if (position == i) {
					v.setTextColor(selectedTabColor);
				} else {
					v.setTextColor(unselectedTabColor);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResourceIds.MenuRes.menu_star_rate, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The more-apps item reports the event as handled; the rate item opens the store listing for
	 * this package and then returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (ResourceIds.IdRes.menu_rate == item.getItemId()) {
			AppStoreUtils.openAppStore(ThemeColorPagesViewer.this, getPackageName(), null, null);
		} else if (ResourceIds.IdRes.menu_app == item.getItemId()) {
			AppLauncher.startMoreApp(ThemeColorPagesViewer.this);
			return true;
		}
		return false;
	}

	/**
	 * Returns the class's simple name, which onCreate passes to loadAdsFromIntent.
	 */
	@Override
	protected String getThemeName() {
		return TAG;
	}
}
