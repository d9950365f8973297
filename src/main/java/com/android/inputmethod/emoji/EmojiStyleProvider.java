/*
 * Common base for the emoji style sources: it keeps the application context, the app's own
 * resources, the style name and the app's package, while each subclass fills styleResources in
 * reload with the resources its drawables come from. Callers reload before reading data and
 * clearCache before dropping a provider.
 */
package com.android.inputmethod.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class EmojiStyleProvider {
    
    protected final Context context;
    protected final Resources defaultResources;
    protected final String styleName;
    protected final String packageName;
    protected Resources styleResources;
    
    public EmojiStyleProvider(Context context,  String emojiStyle) {
        // Keeps the application context so a provider does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        defaultResources = this.context.getResources();
        this.styleName = emojiStyle;
        packageName = this.context.getPackageName();
    }
    
    public abstract void reload();
    
    public abstract void clearCache();
    
    public abstract boolean isEmoticonCategory(int category);

    public abstract boolean isSkinToneCategory(int category);
    
    public abstract String getName();

    public abstract String getEmojiKey(int category, int index);
    
    public abstract int getCategoryIndex(String emojiKey);
    
    public abstract Drawable getCategoryIcon(int categoryId);
    
    public abstract String getCategoryName(int categoryId);

    public abstract int getCategoryCount();
    
    public abstract int getEmojiCount(int categoryId);
    
    public abstract String[] getEmojis(int categoryId);
    
    public abstract Drawable getEmojiDrawable(String emojiKey);
    
    protected final Drawable loadDrawable(Resources res, String name, String pkg) {
        Drawable d = null;
        try {
            // A missing name gives id 0, which makes getDrawable throw; that, or a null res, ends
            // in a null result.
            d = res.getDrawable(res.getIdentifier(name, "drawable", pkg));
        } catch (Exception e) {
        }
        return d;
    }
}
