/*
 * Holds one page of stickers for a grid: the sticker list, a label, icon drawables and a numeric
 * type. StickerGridView reads the type to choose how each cell's image URI is resolved. All fields
 * except caption are public and are set directly or through setStickerData.
 */
package com.landeza.sticker;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class StickerPageData {
    public ArrayList<StickerBase> stickers = null;
    public String label = null;
    public Drawable[] icons = null;
    public String name = null;
    public String imageType = null;
    public int index = 1;
    public boolean selected = false;
    public int type;
    private String caption = "";

    public StickerPageData() {
    }

    public void setStickerData(ArrayList<StickerBase> stickers, String label, Drawable[] icons) {
        this.stickers = stickers;
        this.label = label;
        this.icons = icons;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getCaption() {
        return this.caption;
    }
}
