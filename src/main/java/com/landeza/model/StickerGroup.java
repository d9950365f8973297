/*
 * Models a sticker group that carries its own typed StickerItem list next to the generic fields it
 * inherits from StickerPageData. The constructor limits the page type to 1 through 6 and sets free
 * to the opposite of premium. copy() builds a new group from the same type, name and premium flag,
 * then fills it through setStickerItems with a new list holding the same item references, the
 * label and the icons array.
 */
package com.landeza.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import com.landeza.sticker.StickerBase;
import com.landeza.sticker.StickerPageData;

public class StickerGroup extends StickerPageData {
    public String groupName;
    public ArrayList<StickerItem> items;
    public boolean premium;
    public boolean free;

    /**
     * Any type outside 1 to 6 falls back to 6, so 0 or 9 both become 6.
     */
    public StickerGroup(int type, String name, boolean premium) {
        switch(type) {
            case 1:
                this.type = 1;
                break;
            case 2:
                this.type = 2;
                break;
            case 3:
                this.type = 3;
                break;
            case 4:
                this.type = 4;
                break;
            case 5:
                this.type = 5;
                break;
            case 6:
                this.type = 6;
                break;
            default:
                this.type = 6;
        }

        this.name = name;
        // Starts as an empty list, so copy() can call addAll before any setStickerItems call.
        this.items = new ArrayList();
        this.premium = premium;
        this.free = !premium;
    }

    // Only the label and icons are taken; the generic sticker list is ignored.
    @Override
    public void setStickerData(ArrayList<StickerBase> items, String packageName, Drawable[] drawables) {
        this.label = packageName;
        this.icons = drawables;
    }

    /**
     * Stores the passed list itself, not a copy, so later changes to that list show up in this
     * group.
     */
    public void setStickerItems(ArrayList<StickerItem> items, String packageName, Drawable[] drawables) {
        this.items = items;
        this.label = packageName;
        this.icons = drawables;
    }

    /**
     * The copy is shallow: the new list is independent, but the items and the icons array are
     * shared with this group.
     */
    public StickerGroup copy() {
        StickerGroup newGroup = new StickerGroup(this.type, this.name, this.premium);
        ArrayList<StickerItem> newItems = new ArrayList();
        newItems.addAll(this.items);
        newGroup.setStickerItems(newItems, this.label, this.icons);
        return newGroup;
    }
}
