/*
 * Shows a grid of sticker groups, each cell a preview and a label, and passes a tapped group to
 * one listener. The adapter reads the categories field on every call, so setPagerDatas and release
 * only swap that list and ask the grid to redraw.
 */
package com.landeza.stickercategory;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.landeza.R;
import com.landeza.model.StickerGroup;
import com.landeza.sticker.view.StickerItemView;

import java.util.ArrayList;

/**
 * The grid of sticker plugins and GIF categories: a preview and a label each.
 */
public class StickerCategoriesGridView extends GridView {

    public interface StickerCategoriesListener {
        void onCategoryClick(View v, StickerGroup category);
    }

    private ArrayList<StickerGroup> categories = new ArrayList<StickerGroup>();
    private StickerCategoriesListener listener;

    public StickerCategoriesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new CategoriesAdapter());
    }

    /**
     * Shows the given list, and its later changes on each notifyDataSetChanged of the adapter.
     */
    public void setPagerDatas(ArrayList<StickerGroup> data) {
        // Null becomes an empty list, so the adapter never reads a null field; the given list
        // itself is kept, not copied.
        categories = data != null ? data : new ArrayList<StickerGroup>();
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setStickerCategoriesListener(StickerCategoriesListener l) {
        listener = l;
    }

    public void release() {
        // Swaps in a fresh empty list instead of clearing, which leaves the caller's list
        // untouched.
        categories = new ArrayList<StickerGroup>();
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    private class CategoriesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so every field below is set again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sticker_category_item, parent, false);
            }
            final StickerGroup category = categories.get(position);
            StickerItemView preview = (StickerItemView) convertView.findViewById(R.id.sticker_category_preview);
            Uri uri = null;
            // A group of type 6 previews its first item's URI, or none when it has no items; other
            // groups parse imageType as the preview URI, or show none when it is null.
            if (category.type == 6) {
                if (category.items != null && !category.items.isEmpty()) {
                    uri = category.items.get(0).uri;
                }
            } else if (category.imageType != null) {
                uri = Uri.parse(category.imageType);
            }
            preview.setDraweeViewUri(uri);
            ((TextView) convertView.findViewById(R.id.sticker_category_label)).setText(category.label);
            // The click handler is replaced on each bind, so a recycled cell reports its current
            // group; the listener is read at tap time.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCategoryClick(v, category);
                    }
                }
            });
            return convertView;
        }
    }
}
