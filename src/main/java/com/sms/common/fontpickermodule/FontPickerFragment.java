/*
 * Builds its layout in code: an optional store button above a list of font entries, each a
 * "package:fonts/file" string. onCreateView loads the host app's own fonts, and loadFontPackage
 * can append fonts from other packages, skipping duplicates. The setters keep style state that the
 * adapter reads each time it binds a row, so most of them take effect without the view being
 * rebuilt. A tap passes the tapped entry string to the listener.
 */
package com.sms.common.fontpickermodule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the fonts the keyboard can use: the app's own (assets/fonts) and those of a font
 * package; each shows its name in its own face. A tap tells the listener the font's
 * "package:asset path".
 */
public class FontPickerFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface FontPickerListener {
        void fontItemClick(String font);

        boolean isIgnoreFont(String fontName, String packageName);
    }

    public interface ItemTitleStyle {
        Typeface getTitleTypeface();

        int getTitleSize();
    }

    /** The pages' item style, set by the theme store before any page is made. */
    public static boolean useNewStyle;

    /**
     * Names the asset folder that is listed, and it also forms the middle part of each entry.
     */
    private static final String FONT_DIR = "fonts";
    private static final String MORE_FONTS = "market://search?q=keyboard+fonts";

    /**
     * Keeps insertion order, and a list position indexes it directly in both the adapter and
     * onItemClick.
     */
    private final List<String> fonts = new ArrayList<String>();
    private FontPickerListener listener;
    private ItemTitleStyle titleStyle;
    private String selectedFont;
    private Drawable itemBackground;
    private Drawable selectedLine;
    private Drawable listDivider;
    private int selectedColor;
    private int unselectedColor;
    private boolean showInstallButton;
    private ListView list;
    private Button installButton;
    /**
     * Created with the fragment, so loadFontPackage and the setters can notify it before any view
     * exists.
     */
    private final FontAdapter adapter = new FontAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        installButton = new Button(context);
        installButton.setText("More fonts");
        // Reads the stored flag, so a setShowInstallButton call made before the view exists still
        // applies.
        installButton.setVisibility(showInstallButton ? View.VISIBLE : View.GONE);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStoreUtils.openUrl(v.getContext(), MORE_FONTS);
            }
        });
        root.addView(installButton);
        list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Applies a divider that was set before the list existed, because setItemDrawables could
        // not reach it then.
        if (listDivider != null) {
            list.setDivider(listDivider);
        }
        // With a height of 0 and a weight of 1, the list fills the space below the button.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Runs on each view creation; the contains check below keeps a recreated view from
        // doubling the entries.
        loadFontPackage(context.getPackageName());
        return root;
    }

    /**
     * Adds the fonts in the assets/fonts of that package.
     */
    public void loadFontPackage(String packageName) {
        // Returns without adding anything while the fragment is detached, because getActivity is
        // then null.
        Context context = getActivity();
        Resources res = context == null ? null : ResourceUtil.getPackageResources(context, packageName);
        if (res == null) {
            return;
        }
        try {
            String[] names = res.getAssets().list(FONT_DIR);
            // Treats a null listing like an empty folder.
            for (String name : names == null ? new String[0] : names) {
                String lower = name.toLowerCase(Locale.US);
                String font = packageName + ":" + FONT_DIR + "/" + name;
                // For example, "Serif.TTF" in package a.b becomes "a.b:fonts/Serif.TTF", since the
                // extension test ignores case. The same file name in two packages gives two
                // distinct entries, and the listener sees only the bare file name and the package.
                if ((lower.endsWith(".ttf") || lower.endsWith(".otf")) && !fonts.contains(font)
                        && (listener == null || !listener.isIgnoreFont(name, packageName))) {
                    fonts.add(font);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    public void setFontPickerListener(FontPickerListener listener) {
        this.listener = listener;
    }

    public void setItemTitleStyle(ItemTitleStyle style) {
        titleStyle = style;
    }

    /**
     * getView marks a row as selected by comparing this with the full entry string.
     */
    public void setSelectedFont(String font) {
        selectedFont = font;
        adapter.notifyDataSetChanged();
    }

    public void setItemDrawables(Drawable background, Drawable selected, Drawable divider) {
        itemBackground = background;
        selectedLine = selected;
        listDivider = divider;
        // Only the divider is applied at once; the row backgrounds change as rows are next bound.
        if (list != null && divider != null) {
            list.setDivider(divider);
        }
    }

    public void setTitleColors(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        adapter.notifyDataSetChanged();
    }

    public void setShowInstallButton(boolean show) {
        showInstallButton = show;
        if (installButton != null) {
            installButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The list has no header rows, so the position maps one to one onto fonts.
            listener.fontItemClick(fonts.get(position));
        }
    }

    private class FontAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public Object getItem(int position) {
            return fonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            String font = fonts.get(position);
            boolean selected = font.equals(selectedFont);
            // Converts 16dp to pixels; at a density of 2 that gives 32 px on each side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    parent.getResources().getDisplayMetrics());
            item.setPadding(padding, padding, padding, padding);
            // "a.b:fonts/My Font.ttf" shows as "My Font". The load filter guarantees an extension,
            // so lastIndexOf('.') finds one.
            String file = font.substring(font.lastIndexOf('/') + 1);
            item.setText(file.substring(0, file.lastIndexOf('.')));
            // Uses the style's size when it is positive, and 20sp otherwise.
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleStyle != null && titleStyle.getTitleSize() > 0
                    ? titleStyle.getTitleSize() : 20);
            Typeface face = FontLoader.loadTypeface(parent.getContext(), font);
            // The font's own face wins; if it cannot be loaded, the style's typeface is used, then
            // the default.
            item.setTypeface(face != null ? face : titleStyle != null ? titleStyle.getTitleTypeface() : null);
            item.setTextColor(selected ? selectedColor : unselectedColor);
            Drawable background = selected ? selectedLine : itemBackground;
            // Each row gets its own drawable from the constant state, because one Drawable shared
            // by several views would share bounds and state.
            item.setBackground(background == null ? null : background.getConstantState().newDrawable());
            return item;
        }
    }
}
