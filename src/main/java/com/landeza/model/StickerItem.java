/*
 * Holds one sticker's display state (URI, preview URI, checked, visible, enabled, animated) on top
 * of the StickerBase identity fields. Both constructors leave previewUri null.
 */
package com.landeza.model;

import android.net.Uri;

import com.landeza.sticker.StickerBase;

public class StickerItem extends StickerBase {
    public Uri uri;
    public boolean checked;
    public boolean visible;
    public boolean enabled;
    public Uri previewUri;
    public boolean animated;

    public StickerItem(Uri uri, boolean checked, boolean visible, boolean enabled, boolean animated) {
        // Used for items known only by URI: package name, resource name and image type stay null.
        super(null, null, null);
        this.uri = uri;
        this.checked = checked;
        this.visible = visible;
        this.enabled = enabled;
        this.previewUri = null;
        this.animated = animated;
    }

    public StickerItem(String package_name, String res_name, String imageType, Uri uri, boolean checked, boolean visible, boolean enabled, boolean animated) {
        super(package_name, res_name, imageType);
        this.uri = uri;
        this.checked = checked;
        this.visible = visible;
        this.enabled = enabled;
        this.previewUri = null;
        this.animated = animated;
    }
}
