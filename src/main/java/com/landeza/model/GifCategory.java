package com.landeza.model;

import java.util.ArrayList;

/**
 * A GIF category: its name is the search it runs; items are its results.
 */
public class GifCategory {
    public String name;
    public String searchUrl;
    public final ArrayList<GifItem> items = new ArrayList<GifItem>();

    public GifCategory(String name, String searchUrl) {
        this.name = name;
        this.searchUrl = searchUrl;
    }
}
