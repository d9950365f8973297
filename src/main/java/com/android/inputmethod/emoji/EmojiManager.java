/*
 * Process-wide hub through which the keyboard reads emoji data. It holds one EmojiStyleProvider,
 * chosen from the style stored in default shared preferences, and forwards every query to it,
 * returning null, 0 or false while no provider exists. reloadProvider or setStyle must run before
 * any data comes back, and setStyle also resets stored emoji keyboard state and the keyboard
 * attached through setLatinIme. It also decides whether a suggestion ad from the ads list appears
 * on the skin-tone category, and remembers ads already shown.
 */
package com.android.inputmethod.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talmetec.umeng.Analytics;
import com.android.inputmethod.latin.LatinApplication;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.settings.Settings;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.util.AppStoreUtils;

import java.util.ArrayList;

public class EmojiManager {
    
    private static EmojiManager sInstance = null;
    
    /**
     * Always builds the instance from the application context, so the manager is not tied to any
     * one activity or service.
     */
    public static EmojiManager getInstance() {
        return getInstance(LatinApplication.getAppContext());
    }
    
    private static EmojiManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EmojiManager.class) {
                if (sInstance == null) {
                    sInstance = new EmojiManager(context);
                }
            }
        }
        return sInstance;
    }
    
    private Context context;
    private SharedPreferences prefs;
    private LatinIME latinIme;
    
    private EmojiStyleProvider provider;
    /**
     * Holds the package of the suggested ad, not the emoji style; it starts as the
     * default_emoji_ads_pkg string and getAdsEntry may replace it.
     */
    private String style;
    private ArrayList<EmojiAdsEntry> emojiAds;
    
    private EmojiManager(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        latinIme = null;
        provider = null;
        // load emoji ads
        Resources res = this.context.getResources();
        style = res.getString(R.string.default_emoji_ads_pkg);
        emojiAds = EmojiAdsEntry.loadAds(context, R.array.emoji_ads_list);
    }
    
    public void setLatinIme(LatinIME ime) {
        latinIme = ime;
    }
    
    public void reloadProvider() {
        if (provider != null) {
            provider.clearCache();
        }
        // The stored style is kept if it is a kitkat name, a JSON style, or
        // AppStoreUtils.isAppInstalled accepts it; otherwise "kitkat" is used. A style whose
        // package ships hevdata_emoji.json gets a JsonEmojiProvider, any other style a
        // KitkatEmojiProvider.
        String style = getStyle();
        // if not a valid style, always use kitkat style
        if (!KitkatEmojiProvider.isKitkatStyle(style) && !JsonEmojiProvider.isJsonStyle(style) && !AppStoreUtils.isAppInstalled(context, style)) {
            style = "kitkat";
        }
        if (JsonEmojiProvider.hasJsonData(context, style)) {
            provider = new JsonEmojiProvider(context, style);
        } else {
            provider = new KitkatEmojiProvider(context, style);
        }
        provider.reload();
    }
    
    public void setStyle(String style) {
        // commit writes synchronously, so a later getStyle or reloadProvider sees the new value;
        // unlike reloadProvider, the style is not checked here.
        prefs.edit().putString("pref_key_emoji_style", style).commit();
        // reset somethings
        String oldPrvName = null;
        if (provider != null) {
            oldPrvName = provider.getName();
            provider.clearCache();
        }
        if (JsonEmojiProvider.hasJsonData(context, style)) {
            provider = new JsonEmojiProvider(context, style);
        } else {
            provider = new KitkatEmojiProvider(context, style);
        }
        provider.reload();
        String newPrvName = provider.getName();
        // State is reset when the provider class changes, e.g. Kitkat to Json, and on every switch
        // that lands on a JSON style, even JSON to JSON; kitkat-to-kitkat switches keep recents.
        if (!TextUtils.equals(oldPrvName, newPrvName) || JsonEmojiProvider.TAG.equals(newPrvName)) {
            //reset recent emoji
            Settings.writeEmojiRecentKeys(prefs, "");
            // reset emoji keyboard state
            Settings.writeLastShownEmojiCategoryId(prefs, 1);
            Settings.writeLastTypedEmojiCategoryPageId(prefs, 1, 0);
            Settings.resetThemeFlag(context);
            // Skipped when setLatinIme has not been given an instance.
            if (latinIme != null) latinIme.resetKeyboard();
        }
    }
    
    public boolean isDefaultStyle() {
        // With no provider yet, the manager counts as default style.
        return (provider == null) || KitkatEmojiProvider.TAG.equals(provider.getName());
    }
    
    public boolean isEmoticonCategory(int category) {
        return provider == null ? false : provider.isEmoticonCategory(category);
    }
    
    public boolean isSkinToneCategory(int category) {
        return provider == null ? false : provider.isSkinToneCategory(category);
    }

    public String getStyle() {
        return prefs.getString("pref_key_emoji_style", "kitkat");
    }
    
    public String getEmojiKey(int category, int index) {
        return provider != null ? provider.getEmojiKey(category, index) : null;
    }
    
    public int getCategoryIndex(String emojiKey) {
        return provider != null ? provider.getCategoryIndex(emojiKey) : 0;
    }
    
    public Drawable getCategoryIcon(int categoryId) {
        return provider != null ? provider.getCategoryIcon(categoryId) : null;
    }
    
    public String getCategoryName(int categoryId) {
        return provider != null ? provider.getCategoryName(categoryId) : null;
    }
    
    public int getCategoryCount() {
        return provider != null ? provider.getCategoryCount() : 0;
    }
    
    public int getEmojiCount(int categoryId) {
        return provider != null ? provider.getEmojiCount(categoryId) : 0;
    }
    
    public String[] getEmojis(int categoryId) {
        return provider != null ? provider.getEmojis(categoryId) : null;
    }
    
    public Drawable getEmojiDrawable(String emojiText) {
        return provider != null ? provider.getEmojiDrawable(emojiText) : null;
    }
    
    public EmojiAdsEntry getAdsEntry(int category) {
        // A non-empty remote config value replaces the suggested package for this and every later
        // call; an empty value leaves the previous one in place.
        String pn = Analytics.getConfigParam(context, "emojiplugin_suggest_pkg");
        if (!TextUtils.isEmpty(pn)) {
            style = pn;
        }
        EmojiAdsEntry entry = findAdsEntry(style);
        if (entry == null)      return null;
        // An ad that markAdsShown recorded is never offered again.
        if (prefs.contains(adsKey(entry.key)))  return null;
        // Only the skin-tone category, id 1 in both providers, shows the ad.
        if (provider == null || !provider.isSkinToneCategory(category)) return null;
        return entry;
    }
    
    String getAdsPackage() {
        return style;
    }
    
    public void markAdsShown(String pn) {
        EmojiAdsEntry entry = findAdsEntry(pn);
        // Stores "1" under "emoji_ads_" plus the entry key, e.g. key com.a becomes
        // emoji_ads_com.a; a package with no entry is ignored.
        if (entry != null)  prefs.edit().putString(adsKey(entry.key), "1").commit();
    }
    
    private String adsKey(String pn) {
        return "emoji_ads_" + pn;
    }
    
    private EmojiAdsEntry findAdsEntry(String pn) {
        // The name is passed through AppStoreUtils.parsePackageName before comparing with entry
        // keys, and the first match wins.
        String key = AppStoreUtils.parsePackageName(pn);
        for (EmojiAdsEntry a : emojiAds) {
            if (TextUtils.equals(key, a.key))   return a;
        }
        return null;
    }
}
