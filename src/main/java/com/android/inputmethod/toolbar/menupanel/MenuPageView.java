/*
 * A grid view that shows one page of menu items. setItemDatas installs a list and a fresh adapter,
 * and each cell is tagged with its position so that onClick can fetch the item back and
 * reflectively invoke its stored method on its stored target. configGrid must set the row count
 * before measuring, because onMeasure splits the available height among that many rows and then
 * refreshes the adapter so the cells pick up the new height. Each cell also shows, swaps or
 * removes a badge through the tip manager, depending on the item's flags and on whether its name
 * marks it as an ad entry.
 */
package com.android.inputmethod.toolbar.menupanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.StatsUtils;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.uimodule.tip.TipManager;
import com.lantavel.common.utils.ViewUtils;

import java.util.ArrayList;

public class MenuPageView extends GridView implements
        android.view.View.OnClickListener {
    private static final String TAG = MenuPageView.class.getSimpleName();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private ArrayList<MenuItem> mDatas;
    private PageAdapter mAdapter;

    private int mRowNum = 0;
    private int mItemHeight = 0;

    public MenuPageView(Context context) {
        super(context);
        init(context);
    }

    public MenuPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The application context is kept for the tip and stats calls. The inflater takes the
        // passed context, so cell layouts are inflated with that context's theme.
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured height of 300 with padding 10 at top and bottom, spacing 8 and 2
        // rows gives h = 280 and an item height of (280 - 8) / 2 = 136.
        final int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mItemHeight = (h - ViewUtils.getVerticalSpacing(this)*(mRowNum-1))/mRowNum;
        // Cells that are already bound keep their old height until they are rebound, so the
        // adapter is told to refresh after each measure.
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // getView sets the position tag on every cell, so this cast expects a view bound by this
        // adapter.
        final int pos = (Integer)view.getTag(R.id.menu_panel_item_tag_key);
        final MenuItem item= (MenuItem)getItemAtPosition(pos);

        if((item != null) && (item.mFunc != null) && (item.mFuncObj != null)) {
            try {
                // Ad entries keep their badge after a click, while other items have their tip
                // dismissed before the action runs.
                if(!needAdsFlag(item.mName)){
                    TipManager.getInstance(mContext).dismissTipView(item.mName);
                }
                // The clicked view is passed as the argument. Any failure, including one thrown by
                // the target method, is caught and printed, and the stats event is then skipped.
                item.mFunc.invoke(item.mFuncObj, view);
                StatsUtils.postClickQuickMenuEvent(mContext, item.mName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setItemDatas(ArrayList<MenuItem> datas) {
        // A null list is ignored, and the current list and adapter stay in place.
        if(datas != null) {
            mDatas = datas;
            mAdapter = new PageAdapter();
            setAdapter(mAdapter);
        }
    }

    public void clearItemDatas() {
        // This only acts when a list is set, so repeated calls do nothing.
        if(mDatas != null) {
            mDatas = null;
            mAdapter = null;
            setAdapter(null);
        }
    }

    /**
     * This must be called before layout, since onMeasure divides by this count.
     */
    public void configGrid(int rows) {
        mRowNum = rows;
    }

    public void updateIcon() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }
        @Override
        public long getItemId(int position) {
            // The id is the position divided by the configured row count: with 3, position 7 gives
            // 7 / 3 = 2. A count of zero or less gives 0.
            return ((mRowNum <= 0) ? (0) : (position / mRowNum));
        }
        @Override
        public Object getItem(int index) {
            // Out-of-range positions return null instead of throwing, and onClick's null check
            // relies on that.
            if(index < mDatas.size() && index >= 0) {
                return mDatas.get(index);
            } else {
                return null;
            }
        }
        @Override
        public View getView(int index, View view, ViewGroup parent) {
            MenuItem item = null;
            // For an out-of-range index, item stays null and the cell is still returned with its
            // tag and listener but no content.
            if(index >= 0 && index < mDatas.size()) {
                item = mDatas.get(index);
            }
            ViewHolder holder = null;
            // Recycled cells carry their holder in the default tag, while the position goes under
            // a separate keyed tag so the two don't collide.
            if(view != null) {
                holder= (ViewHolder)view.getTag();
            } else {
                view = mLayoutInflater.inflate(R.layout.menu_panel_item, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView)view.findViewById(R.id.menu_item_icon);
                holder.textView = (TextView)view.findViewById(R.id.menu_item_text);
                view.setTag(holder);
            }
            if(item != null && holder != null) {
                holder.iconView.setImageDrawable(item.mIcon);
                holder.textView.setText(item.mText);

                // There are three badge cases. An item with a pending new tip gets a red dot if
                // the tip manager decides to add one, an ad entry gets a gift icon, and anything
                // else has any tip under its name removed.
                if(item.mShowNewTip){
                    TipManager.getInstance(mContext).addTipViewIfNeeded(mContext, holder.iconView,
                                                                item.mName,
                                                                item.mUpdateShowNewTip,
                                                                mContext.getResources().getDrawable(R.drawable.ic_red_dot),
                                                                item.mShowNewTipOnlineState);
                }else if(needAdsFlag(item.mName)){
                    TipManager.getInstance(mContext).addTipView(mContext, holder.iconView,
                                                                item.mName,
                                                                mContext.getResources().getDrawable(R.drawable.menu_icon_gift_ads));
                }else{
                    TipManager.getInstance(mContext).removeTipView(item.mName);
                }
            }

            view.setTag(R.id.menu_panel_item_tag_key, Integer.valueOf(index));
            view.setOnClickListener(MenuPageView.this);
            // Inflating with a null parent can leave the layout params unset, so a fresh cell
            // keeps its default height until it is rebound after the grid has attached it.
            final ViewGroup.LayoutParams vlp = view.getLayoutParams();
            if(vlp != null) {
                vlp.height = mItemHeight;
                view.setLayoutParams(vlp);
            }
            return view;
        }
    }

    /**
     * Caches the two child views so that recycled cells skip the findViewById lookups.
     */
    private class ViewHolder {
        ImageView iconView;
        TextView textView;
    }

    // item names containing a dot mark ad entries
    public static boolean needAdsFlag(String tipName){
        // The name must be non-null, because contains is called on it directly.
        return tipName.contains(".");
    }
}
