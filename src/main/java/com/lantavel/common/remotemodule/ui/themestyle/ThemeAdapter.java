/*
 * An adapter that starts from the row view ThemeAdapterBase builds and, for text items, fills in
 * extra text and an action. Only items with type 1 and at least one text get the title, an
 * optional subtitle and the image's action text and listener. All other rows are returned as the
 * base built them.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.common.remotemodule.core.model.ThemeItem;
import com.lantavel.common.remotemodule.ui.model.ItemStyleInfo;

import java.util.ArrayList;

/**
 * 主题页面的适配器。
 */
public class ThemeAdapter extends ThemeAdapterBase {
    public ThemeAdapter(Context context, ArrayList<ThemeItem> themeItemList,
                        Drawable bkDrawable, Drawable itemBkDrawable,
                        Drawable downloadImg, Drawable downloadingImg, Drawable installImg,
                        boolean isVertical, boolean isFixedRatio, ItemStyleInfo info) {
        super(context, themeItemList, bkDrawable, itemBkDrawable, downloadImg, downloadingImg, installImg, isVertical, isFixedRatio, info);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        ThemeItem themeItem = (ThemeItem)getItem(position);
        // For example, texts {"Ocean"} sets only the title, while {"Ocean", "Blue"} also sets the
        // subtitle. Items with a null or empty texts array skip the binding completely.
        if (themeItem != null && 1 == themeItem.type && null != themeItem.texts && themeItem.texts.length > 0) {
            ViewHolder holder = null;
            try {
                // If the view's tag is not a ViewHolder, the cast throws. The error is printed,
                // holder stays null, and the row is left unbound.
                holder = (ViewHolder) view.getTag();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (null != holder) {
                bindOptionalText(holder.title, themeItem.texts[0]);
                if (themeItem.texts.length > 1) {
                    bindOptionalText(holder.subtitle, themeItem.texts[1]);
                }
                // The image view takes the inherited actionText and actionListener, so one action
                // is shared by every text item.
                bindTextAndListener(holder.image, actionText, actionListener);
            }
        }

        return view;
    }
}
