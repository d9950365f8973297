/*
 * Lists one sticker group's items in a grid and reports taps to a listener. setGifData swaps the
 * group and refreshes the grid; clearGifData and release both pass null, which the adapter shows
 * as an empty grid. In multiple mode a tap flips the item's own checked flag, so the mark stays
 * with the item across scrolling and rebinding.
 */
package com.landeza.stickercategory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.landeza.R;
import com.landeza.model.StickerGroup;
import com.landeza.model.StickerItem;
import com.landeza.sticker.view.StickerItemView;

/**
 * The grid of one category's stickers or GIFs. With several allowed, a tap checks or unchecks an
 * item; the listener hears whether it was added.
 */
public class StickerCategoryGridView extends GridView {

    public interface GifViewListener {
        /**
         * isAdd is true only in multiple mode when the tap left the item checked; in single mode
         * it is always false.
         */
        void onGifItemClick(View v, StickerItem item, boolean isAdd);
    }

    private StickerGroup group;
    private GifViewListener listener;
    private boolean enableMultiple = false;
    private float itemRatio = 1.0f;

    public StickerCategoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new ItemsAdapter());
    }

    public void setGifData(StickerGroup category) {
        group = category;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void clearGifData() {
        setGifData(null);
    }

    public void setGifViewListener(GifViewListener l) {
        listener = l;
    }

    public void setEnableMultiple(boolean enable) {
        enableMultiple = enable;
    }

    /**
     * Like setEnableMultiple, this applies to cells bound after the call; neither setter refreshes
     * the grid.
     */
    public void setWidthHeightItemRatio(float ratio) {
        itemRatio = ratio;
    }

    public void release() {
        clearGifData();
    }

    private class ItemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero with no group or no items, so getItem and getView are not called on a null
            // group.
            return group == null || group.items == null ? 0 : group.items.size();
        }

        @Override
        public Object getItem(int position) {
            return group.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout's root must be a StickerItemView for the cast to hold.
            StickerItemView view = convertView != null ? (StickerItemView) convertView
                    : (StickerItemView) LayoutInflater.from(getContext()).inflate(R.layout.sticker_grid_item, parent, false);
            final StickerItem item = group.items.get(position);
            view.setItemRatio(itemRatio);
            // Sticker data is passed only for items with an image type and null for the rest,
            // while the URI is always set.
            view.setStickerViewData(item.imageType != null ? item : null);
            view.setDraweeViewUri(item.uri);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enableMultiple) {
                        // An unchecked item tapped becomes checked and gives isAdd true; tapped
                        // again, both become false.
                        item.checked = !item.checked;
                    }
                    if (listener != null) {
                        listener.onGifItemClick(v, item, enableMultiple && item.checked);
                    }
                }
            });
            return view;
        }
    }
}
