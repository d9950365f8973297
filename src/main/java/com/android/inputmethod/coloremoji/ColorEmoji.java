/*
 * Defines the shared contract for an emoji set that supplies category data and emoji images to the
 * keyboard. Subclasses fill mEmojiRes, which may hold another package's resources, while mSelfRes
 * always holds this application's own resources. getResDrawable is the common helper that looks up
 * an image by resource name within a chosen package.
 */
package com.android.inputmethod.coloremoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class ColorEmoji {
    protected final Context mContext;
    /**
     * Not final because subclasses assign it, possibly after construction, depending on where the
     * images live.
     */
    protected Resources mEmojiRes;
    protected final Resources mSelfRes;
    protected final String mPkgName;
    protected final String mSelfPkg;

    public ColorEmoji(Context context, String pkgName) {
        // Always use the application context.
        mContext = context.getApplicationContext();
        mSelfRes = mContext.getResources();
        mPkgName = pkgName;
        mSelfPkg = mContext.getPackageName();
    }

    public abstract void load();
    public abstract void destroy();
    public abstract boolean isInstalled();
    public abstract boolean isEmoticons(int categoryId);
    public abstract boolean isEmojiAds(int categoryId);
    public abstract String getVersion();
    public abstract String getCategoryName(int categoryId, int categoryPageId);
    public abstract int getCategoryId(String categoryName);
    public abstract Drawable getCategoryIcon(int categoryId);
    public abstract String getCategoryLabel(int categoryId);
    public abstract int getCategorySize();
    public abstract int getCategoryPageSize(int categoryId);
    public abstract String[] getCategoryEmojis(int categoryId);
    public abstract Drawable getEmojiDrawable(String label);

    /**
     * Resolves the entry name to an id in the given package; an unknown name yields id 0, whose
     * lookup throws, so any failure returns null.
     */
    protected final Drawable getResDrawable(Resources res, String entry, String pkgName) {
        Drawable ret = null;
        try {
            final int resId = res.getIdentifier(entry, "drawable", pkgName);
            ret = res.getDrawable(resId);
        } catch (Exception ignored) {
        }
        return ret;
    }
}
