package com.landeza.sticker;

/**
 * A sticker: a drawable of a sticker package, or an image at a URL.
 */
public class StickerBase {
    public String packageName;
    public String resName;
    public String imageType;
    public String url;

    public StickerBase(String packageName, String resName, String imageType) {
        this.packageName = packageName;
        this.resName = resName;
        this.imageType = imageType;
    }

    /**
     * The sticker's image URL; "" for a package drawable.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }
}
