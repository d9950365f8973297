package com.landeza.model;

import android.net.Uri;

/**
 * One GIF: where it is loaded from.
 */
public class GifItem {
    public Uri uri;

    public GifItem(Uri uri) {
        this.uri = uri;
    }
}
