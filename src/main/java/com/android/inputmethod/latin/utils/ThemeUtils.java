/*
 * Resolves keyboard theme elements (drawables, color state lists, colors and a font) by name, and
 * builds the list of built-in themes. Each public element getter checks whether an external theme
 * is enabled. If it is, the element comes from KeyboardPrefsManager or KeyboardTheme. If not, it
 * is read from the Keyboard styled attributes of the KeyboardSwitcher's current theme context,
 * after mapping the name to an attribute index. When the chosen source yields nothing (null, or 0
 * for colors), the getter looks up the same name with "_default" appended in this app's own
 * resources. The font is loaded separately from the theme package's assets.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.StateSet;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.crazystudio.emoji.kitkat.app.R;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.common.util.ResourceUtil;
import com.lantavel.common.remotemodule.core.model.ThemeInfo;
import com.lantavel.common.remotemodule.core.util.DrawableResolver;

import java.util.ArrayList;

public class ThemeUtils {
    private static final String TAG = ThemeUtils.class.getSimpleName();

    /**
     * These constants are indices into the R.styleable.Keyboard attribute array, so they are only
     * meaningful against a TypedArray obtained with that same styleable, as the internal lookups
     * below do.
     */
    private static final int INTERNAL_ELEMENT_TOOL_BAR_ICON_MENU =
            R.styleable.Keyboard_iconToolBarMenuKey;
    private static final int INTERNAL_ELEMENT_TOOL_BAR_ICON_CURSOR =
            R.styleable.Keyboard_iconToolBarCursorKey;
    private static final int INTERNAL_ELEMENT_TOOL_BAR_ICON_SEARCH =
            R.styleable.Keyboard_iconToolBarSearchKey;
    private static final int INTERNAL_ELEMENT_TOOL_BAR_ICON_CLOSE =
            R.styleable.Keyboard_iconToolBarCloseKey;
    private static final int INTERNAL_ELEMENT_TOOL_BAR_ICON_THEME =
            R.styleable.Keyboard_iconToolBarThemeKey;
    private static final int INTERNAL_ELEMENT_TOOL_BAR_ICON_ARTEMOJI =
            R.styleable.Keyboard_iconToolBarArtEmojiKey;
    private static final int INTERNAL_ELEMENT_SUGGESTION_FINISH =
            R.styleable.Keyboard_finishSuggestionKey;
    private static final int INTERNAL_ELEMENT_APP_TEXT_LINK_COLOR =
            R.styleable.Keyboard_appTextLinkColor;

    /**
     * Only these eight element names have an internal attribute. For example,
     * "sym_keyboard_tool_bar_icon_close" maps to the iconToolBarCloseKey index. Any other name can
     * only come from an external theme or from the fallback.
     */
    private static int convertElementNameToInternalId(String name) {
        if ("sym_keyboard_tool_bar_icon_menu".equals(name)) {
            return INTERNAL_ELEMENT_TOOL_BAR_ICON_MENU;
        } else if ("sym_keyboard_tool_bar_icon_cursor".equals(name)) {
            return INTERNAL_ELEMENT_TOOL_BAR_ICON_CURSOR;
        } else if ("sym_keyboard_tool_bar_icon_search".equals(name)) {
            return INTERNAL_ELEMENT_TOOL_BAR_ICON_SEARCH;
        } else if ("sym_keyboard_tool_bar_icon_close".equals(name)) {
            return INTERNAL_ELEMENT_TOOL_BAR_ICON_CLOSE;
        } else if ("sym_keyboard_tool_bar_icon_theme".equals(name)) {
            return INTERNAL_ELEMENT_TOOL_BAR_ICON_THEME;
        } else if ("sym_keyboard_tool_bar_icon_artemoji".equals(name)) {
            return INTERNAL_ELEMENT_TOOL_BAR_ICON_ARTEMOJI;
        } else if ("sym_keyboard_suggestion_finish".equals(name)) {
            return INTERNAL_ELEMENT_SUGGESTION_FINISH;
        } else if ("sym_keyboard_app_text_link_color".equals(name)) {
            return INTERNAL_ELEMENT_APP_TEXT_LINK_COLOR;
        } else {
            // Unknown names return -1, which is not a valid index into the Keyboard attribute
            // array, so the internal lookups fail and the caller uses the fallback.
            return -1;
        }
    }

    /**
     * Builds one ThemeInfo per triple of entries in the theme array and marks the one whose id
     * matches the saved current theme id as selected. A 6-entry array yields two themes. A 7-entry
     * array fails the size check and yields an empty list.
     */
    public static ArrayList<ThemeInfo> getInteralThemeList(Context context) {
        ArrayList<ThemeInfo> infoList = new ArrayList<ThemeInfo>();

        String pkgName = context.getPackageName();
        Resources res = context.getResources();
        TypedArray internalThemeList = null;
        // Release builds read internal_theme_list and other builds read
        // internal_theme_list_preview, so both arrays must keep the same three-entry layout.
        if (PublishUtils.isRelease(context)) {
            internalThemeList = res.obtainTypedArray(
                    R.array.internal_theme_list);
        } else {
            internalThemeList = res.obtainTypedArray(
                    R.array.internal_theme_list_preview);
        }

        int footSize = internalThemeList.length();
        String currentThemeId = KeyboardPrefsManager.getCurrentThemeId(context);
        // entries come in groups of three: name, id, preview drawable name
        if (footSize % 3 != 0) {
            Log.e(TAG, "internal theme list size is invalid !!");
        } else {
            for (int i = 0; i < footSize; i += 3) {
                ThemeInfo info = new ThemeInfo();
                // Each entry has its own try block, so one bad entry (such as a missing string) is
                // skipped and logged while the remaining themes still load.
                try {
                    info.title = internalThemeList.getString(i);
                    info.id = internalThemeList.getString(i + 1);
                    // The third string is a drawable resource name looked up in this app's
                    // package. Its id is passed to DrawableResolver, and the result is stored as
                    // the icon reference.
                    int resId = res.getIdentifier(internalThemeList.getString(i + 2),
                            "drawable", pkgName);
                    info.iconUrl = DrawableResolver.resolveDrawable(resId,
                            "drawable", pkgName);
                    info.isRemote = false;
                    info.selected = currentThemeId.equals(info.id);
                    info.builtIn = true;
                    Log.i(TAG, "found a internal theme: " + info.toString());

                    infoList.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            internalThemeList.recycle();
        }

        return infoList;
    }

    /**
     * Picks the external or internal source from the preference, then falls back to
     * "<name>_default". The result can still be null if the fallback drawable does not exist
     * either.
     */
    public static Drawable getElementDrawable(Context context, String resName) {
        Drawable drawable = null;

        if (KeyboardPrefsManager.isExternalThemeEnabled(context)) {
            drawable = getElementDrawableFromExternal(context, resName);
        } else {
            drawable = getElementDrawableFromInternal(resName);
        }

        // if get failed ,use the fallback resources inside the apk.
        if (drawable == null) {
            drawable = getFallbackElementDrawable(context, resName);
        }

        return drawable;
    }

    /**
     * Follows the same source choice and fallback as getElementDrawable, but for color state
     * lists. It returns null when even the fallback color resource is missing.
     */
    public static ColorStateList getElementColorStateList(Context context, String resName) {
        ColorStateList csl = null;

        if (KeyboardPrefsManager.isExternalThemeEnabled(context)) {
            csl = getElementColorStateListFromExternal(context, resName);
        } else {
            csl = getElementColorStateListFromInternal(resName);
        }

        // if get failed ,use the fallback resources inside the apk.
        if (csl == null) {
            csl = getFallbackElementColorStateList(context, resName);
        }

        return csl;
    }

    /**
     * A color of 0 is treated as "not found", so a theme color that is fully transparent black is
     * also replaced by the fallback. The method returns 0 if the fallback is missing too.
     */
    public static int getElementColor(Context context, String resName) {
        int color = 0;

        if (KeyboardPrefsManager.isExternalThemeEnabled(context)) {
            color = getElementColorFromExternal(context, resName);
        } else {
            color = getElementColorFromInternal(resName);
        }

        // if get failed ,use the fallback resources inside the apk.
        if (color == 0) {
            color = getFallbackElementColor(context, resName);
        }

        return color;
    }

    /**
     * Does not check whether an external theme is enabled. It only needs a theme package name
     * whose resources can be loaded. It returns null when there is no package name, the resources
     * can't be obtained, or neither asset exists.
     */
    public static Typeface getElementFont(Context context) {
        Typeface typeface = null;

        String pkgName = KeyboardPrefsManager.getInstance(context).getThemePackageName();
        if (pkgName != null) {
            Resources res = ResourceUtil.getPackageResources(context, pkgName);
            if (res != null) {
                // try search "font.ttf"
                try {
                    // Typeface.createFromAsset throws when the asset is absent, and the empty
                    // catch turns that into "try the next name".
                    typeface = Typeface.createFromAsset(res.getAssets(), "font.ttf");
                } catch (Exception e) {
                }

                // try search "font.otf"
                try {
                    if (typeface == null) {
                        typeface = Typeface.createFromAsset(res.getAssets(), "font.otf");
                    }
                } catch (Exception e) {
                }
            }
        }

        return typeface;
    }

    /**
     * For example, "keyboard_key_feedback_background" becomes
     * "keyboard_key_feedback_background_default", which is the resource name searched in this
     * app's package.
     */
    private static String assembleFallbackName(String resName) {
        return resName + "_default";
    }

    private static Drawable getFallbackElementDrawable(Context context, String resName) {
        Log.w(TAG, "element: " + resName + ", can't get, use fallback !!");

        Drawable drawable = null;

        String defName = assembleFallbackName(resName);
        try {
            // getIdentifier returns 0 when no resource has that name, and getDrawable(0) then
            // throws. The catch turns that into a null return.
            int id = context.getResources().getIdentifier(defName, "drawable",
                    context.getPackageName());
            drawable = context.getResources().getDrawable(id);
        } catch (Exception e) {
            Log.d(TAG, "getFallbackElementDrawable failed: " + resName);
        }

        return drawable;
    }

    private static ColorStateList getFallbackElementColorStateList(Context context, String resName) {
        Log.w(TAG, "element: " + resName + ", can't get, use fallback !!");

        ColorStateList csl = null;

        String defName = assembleFallbackName(resName);
        try {
            // Looks in the "color" resource type. The fallback for a color state list must
            // therefore be a color resource named "<name>_default", not a drawable.
            int id = context.getResources().getIdentifier(defName, "color",
                    context.getPackageName());
            csl = context.getResources().getColorStateList(id);
        } catch (Exception e) {
            Log.d(TAG, "getFallbackElementColorStateList failed: " + resName);
        }

        return csl;
    }

    /**
     * Mirrors the other fallbacks. A missing "<name>_default" color makes getColor throw, and the
     * method then returns 0.
     */
    private static int getFallbackElementColor(Context context, String resName) {
        Log.w(TAG, "element: " + resName + ", can't get, use fallback !!");

        int color = 0;

        String defName = assembleFallbackName(resName);
        try {
            int id = context.getResources().getIdentifier(defName, "color",
                    context.getPackageName());
            color = context.getResources().getColor(id);
        } catch (Exception e) {
            Log.d(TAG, "getFallbackElementColor failed: " + resName);
        }

        return color;
    }

    /**
     * The key feedback background is assembled from two separately stored theme drawables rather
     * than fetched as a single element. Every other name is fetched directly from
     * KeyboardPrefsManager.
     */
    private static Drawable getElementDrawableFromExternal(Context context, String resName) {
        Drawable drawable = null;

        if ("keyboard_key_feedback_background".equals(resName)) {
            Drawable defBgDrawable = KeyboardPrefsManager.getInstance(context).getDrawable(context,
                    "keyboard_key_feedback_background");
            Drawable defMoreBgDrawable = KeyboardPrefsManager.getInstance(context).getDrawable(
                    context, "keyboard_key_feedback_more_background");
            // Both drawables are required. If either is missing, null is returned and the caller
            // falls back to the bundled "_default" drawable, instead of mixing theme and bundled
            // images.
            if (defBgDrawable != null && defMoreBgDrawable != null) {
                StateListDrawable states = new StateListDrawable();

                // The more-keys state is added before the wildcard because StateListDrawable uses
                // the first state that matches. The wildcard matches every state, so adding it
                // first would hide the more-keys background.
                states.addState(new int[] {
                    R.attr.state_has_morekeys
                }, defMoreBgDrawable);
                states.addState(StateSet.WILD_CARD, defBgDrawable);

                drawable = states;
            } else {
                Log.w(TAG, "key_feedback element lose one, ignore it !");
            }
        } else {
            drawable = KeyboardPrefsManager.getInstance(context).getDrawable(context, resName);
        }

        return drawable;
    }

    /**
     * Delegates to KeyboardTheme. A null result makes getElementColorStateList use the bundled
     * fallback.
     */
    private static ColorStateList getElementColorStateListFromExternal(Context context, String resName) {
        ColorStateList csl = KeyboardTheme.getResColorStateList(context, resName);
        return csl;
    }

    /**
     * Delegates to KeyboardTheme. A result of 0 is treated by getElementColor as missing.
     */
    private static int getElementColorFromExternal(Context context, String resName) {
        int color = KeyboardTheme.getResColor(context, resName);
        return color;
    }

    /**
     * Reads the attribute from the current KeyboardSwitcher theme context on every call, so the
     * result follows whichever internal theme that context is set to. An unset attribute returns
     * null and leads to the fallback.
     */
    private static Drawable getElementDrawableFromInternal(String resName) {
        int internalId = convertElementNameToInternalId(resName);
        Drawable drawable = null;
        TypedArray custom = KeyboardSwitcher.getInstance().getThemeContext()
                .obtainStyledAttributes(R.styleable.Keyboard);
        try {
            drawable = custom.getDrawable(internalId);
        } catch (Exception e) {
            Log.d(TAG, "getElementDrawableFromInternal failed: " + resName);
        }
        // Recycle runs after the try block, so the TypedArray is released whether or not the
        // lookup threw.
        custom.recycle();

        return drawable;
    }

    /**
     * Same pattern as the internal drawable lookup, using getColorStateList on the Keyboard styled
     * attributes. It returns null when the attribute is unset or the index is invalid.
     */
    private static ColorStateList getElementColorStateListFromInternal(String resName) {
        int internalId = convertElementNameToInternalId(resName);
        ColorStateList csl = null;
        TypedArray custom = KeyboardSwitcher.getInstance().getThemeContext()
                .obtainStyledAttributes(R.styleable.Keyboard);
        try {
            csl = custom.getColorStateList(internalId);
        } catch (Exception e) {
            Log.d(TAG, "getElementColorStateListFromInternal failed: " + resName);
        }
        custom.recycle();

        return csl;
    }

    private static int getElementColorFromInternal(String resName) {
        int internalId = convertElementNameToInternalId(resName);

        int color = 0;
        TypedArray custom = KeyboardSwitcher.getInstance().getThemeContext()
                .obtainStyledAttributes(R.styleable.Keyboard);
        try {
            // The default of 0 means an attribute that is present in the styleable but unset in
            // the theme also yields 0, which sends getElementColor to the fallback.
            color = custom.getColor(internalId, 0);
        } catch (Exception e) {
            Log.d(TAG, "getElementColorFromInternal failed: " + resName);
        }

        custom.recycle();

        return color;
    }

}
