/*
 * A drawer panel layout that, once inflated from XML, connects two fixed rows (settings and exit)
 * and a ListView of DrawerItem rows to one DrawerViewListener. Every click forwards the clicked
 * View itself, so the receiver tells rows apart by the View's tag: 1 for settings, 9 for exit, and
 * each list row's actionCode. Items are supplied later through setDrawerItemList, which only swaps
 * the list reference and refreshes the adapter, so the caller's list is shared rather than copied.
 * The logo and title setters do nothing if called before onFinishInflate has found their views.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class KeyboardDrawerView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context context;
    protected LinearLayout settingContent;
    private LinearLayout exitContent;
    private ImageView logoView;
    private ViewGroup functionContainer;
    private TextView titleView;
    private ArrayList<DrawerItem> drawerItems;
    private ListView itemListView;
    private DrawerItemAdapter itemAdapter;
    private DrawerViewListener listener;
    private BaseThemeActivity host = null;
    
    public KeyboardDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attachContext(context);
    }

    /**
     * A null argument is ignored, so an installed listener can be replaced but never cleared.
     */
    public void setOnDrawerViewListener(DrawerViewListener listener) {
        if (listener != null)
            this.listener = listener;

    }
    public KeyboardDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        attachContext(context);
    }

    private void attachContext(Context context) {
        this.context = context;
        // host is set only when the view is inflated directly in a BaseThemeActivity; otherwise it
        // stays null.
        if (context instanceof BaseThemeActivity) {
            host = (BaseThemeActivity) context;
        }
    }


    public void clearLogo() {
        if (logoView != null) {
            logoView.setImageDrawable(null);
        }
    }

    @Override
    public void onFinishInflate() {
        settingContent = (LinearLayout) findViewById(R.id.item_setting_content);
        exitContent = (LinearLayout) findViewById(R.id.item_exit_content);

        // These tags are the codes a listener reads from the View it receives: 1 for settings, 9
        // for exit.
        settingContent.setTag(1);
        exitContent.setTag(9);
        settingContent.setOnClickListener(this);
        exitContent.setOnClickListener(this);

        logoView = (ImageView) findViewById(R.id.keyboard_drawer_logo);
        titleView = (TextView) findViewById(R.id.title_text_view);

        logoView.setVisibility(VISIBLE);

        functionContainer = (ViewGroup) findViewById(R.id.function_view_content);
        itemListView = (ListView) findViewById(R.id.drawer_item_list_view);
        itemAdapter = new DrawerItemAdapter();
        itemListView.setAdapter(itemAdapter);

        // add item click listener
        itemListView.setOnItemClickListener(this);
        // Has to run after functionContainer is found above, since it loops over that container's
        // children.
        applyItemBackground();

    }

    private void applyItemBackground() {
        int itemBackgroundImage = R.drawable.theme_drawer_select;
        // Only direct LinearLayout children get the selector background; deeper views and other
        // view types keep their own.
        for (int i = 0; i < functionContainer.getChildCount(); i++) {
            View child = functionContainer.getChildAt(i);
            if (child != null && child instanceof LinearLayout) {
                child.setBackgroundResource(itemBackgroundImage);
            }
        }
    }

    public void setDrawerItemList(ArrayList<DrawerItem> items) {
        this.drawerItems = items;
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view registered with this listener are dropped.
        if (v.equals(settingContent) || v.equals(exitContent)) {
            if (listener != null) {
                listener.onDrawerViewClick(v);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view is forwarded rather than the position, so the receiver reads its tag, which
        // is the item's actionCode.
        if (listener != null) {
            listener.onDrawerViewClick(view);
        }
    }

    public void setLogoDrawable(Drawable drawable) {
        if (logoView != null && drawable != null) {
            logoView.setImageDrawable(drawable);
        }

    }

    public void setTitleText(String title) {
        if (titleView != null && !TextUtils.isEmpty(title))
            titleView.setText(title);
    }

    public static class DrawerItem {
        private Drawable icon;
        private String title;
        private int actionCode;

        public DrawerItem(Drawable icon, String title, int actionCode) {
            this.icon = icon;
            this.title = title;
            this.actionCode = actionCode;
        }
    }

    public interface DrawerViewListener {
        void onDrawerViewClick(View view);
    }

    private class DrawerItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A list that was never set, or was set to null, shows as empty rather than failing.
            return drawerItems == null ? 0 : drawerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return drawerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View itemView = LayoutInflater.from(context).inflate(R.layout.drawer_item_layout,
                    parent, false);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            TextView nameView = (TextView) itemView.findViewById(R.id.item_name);
            DrawerItem item = drawerItems.get(position);
            // A row with an empty title or an actionCode of 0 stays blank and has no tag, so
            // clicking it passes the listener a view with a null tag.
            if (!TextUtils.isEmpty(item.title) && item.actionCode != 0) {
                itemView.setTag(item.actionCode);
                nameView.setText(item.title);
                // Rows with actionCode 8 get red text; all other codes keep the layout's color.
                if (item.actionCode == 8)
                    nameView.setTextColor(Color.RED);
                if (item.icon != null) {
                    iconView.setImageDrawable(item.icon);
                }
            }
            return itemView;
        }
    }
}
