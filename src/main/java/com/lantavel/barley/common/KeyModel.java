/*
 * Holds one keyboard key's code, label and background type, and finds theme assets for it.
 * initKeyNames must run first, because it sets CODE_SPACE and the code-to-name table that
 * getKeyName uses for keys that are not plain letters. getBackgroundDrawable builds a
 * pressed/normal StateListDrawable from KeyboardPrefsManager drawables or colours named after the
 * key, and getKeyTextColor looks up a colour by name the same way for letter keys.
 * getCurrentDrawableState maps the background type and pressed flag to the framework state set
 * used for drawing.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.Locale;

public class KeyModel {
    public KeyModel(int code, String label, int backgroundType) {
        mCode = code;
        mLabel = label;
        mBackgroundType = backgroundType;
    }

    public static final int CODE_COMMA = ',';

    public static final int CODE_PERIOD = '.';

    /**
     * Set only by initKeyNames; it is 0 until that runs.
     */
    public static int CODE_SPACE;

    private static final String TAG = KeyModel.class.getSimpleName();

    public static final int BACKGROUND_TYPE_EMPTY = 0;

    public static final int BACKGROUND_TYPE_NORMAL = 1;

    public static final int BACKGROUND_TYPE_FUNCTIONAL = 2;

    public static final int BACKGROUND_TYPE_STICKY_OFF = 3;

    public static final int BACKGROUND_TYPE_STICKY_ON = 4;

    public static final int BACKGROUND_TYPE_ACTION = 5;

    public static final int BACKGROUND_TYPE_SPACEBAR = 6;

    private static final String KEY_TEXT_COLOR_PREFIX = "key_text_color_";

    private static final String KEY_BACKGROUND_RESOURCE_NAME_PREFIX_NORMAL = "btn_keyboard_key_normal_";

    private static final String KEY_BACKGROUND_RESOURCE_NAME_PREFIX_PRESSED = "btn_keyboard_key_pressed_";

    private static final String KEY_BACKGROUND_COLOR_NAME_PREFIX_NORMAL = "btn_keyboard_key_color_normal_";

    private static final String KEY_BACKGROUND_COLOR_NAME_PREFIX_PRESSED = "btn_keyboard_key_color_pressed_";

    private static final String KEY_BACKGROUND_SPACE_NORMAL = "btn_keyboard_space_normal";

    private static final String KEY_BACKGROUND_SPACE_PRESSED = "btn_keyboard_space_pressed";

    private static final String KEY_BACKGROUND_FUNC_NORMAL = "btn_keyboard_key_func_normal";

    private static final String KEY_BACKGROUND_FUNC_PRESSED = "btn_keyboard_key_func_pressed";

    /**
     * Code-to-name table filled by initKeyNames; while it is null, getTheKeyName returns null.
     */
    private static SparseArray<String> mKeyNames;

    protected int mCode;

    protected int mBackgroundType;

    protected String mLabel;

    private boolean mPressed;

    /**
     * Cleared when getBackgroundDrawable finds no normal background; nothing in this class sets it
     * back to true.
     */
    private boolean mHasKeyBackground = true;

    /**
     * Set by the first call that finds a normal background. Later calls return it as it is.
     */
    private StateListDrawable mBackground;

    /**
     * Normal keys other than space are named by the first label character, and only when the code
     * is a letter, so code 'Q' with label "Q" gives "Q" while digits and symbols on normal keys
     * give null. Space and the other background types use the registered name.
     */
    private String getKeyName() {
        if (isNormalKey() && mCode != CODE_SPACE) {
            if (mLabel != null && !mLabel.isEmpty() && isLetterKey()) {
                return mLabel.substring(0, 1);
            }
            return null;
        } else {
            return getTheKeyName();
        }
    }

    public Drawable getBackgroundDrawable(Context context) {
        Log.d(TAG, "getBackgroundDrawable");
        // A cached result is returned without another theme lookup; a failed lookup leaves the
        // cache null, so the next call tries again.
        if (mBackground != null) {
            return mBackground;
        }

        String keyName = getKeyName();
        if (keyName == null || keyName.isEmpty()) {
            return null;
        }

        // Lower-cased with Locale.ROOT so resource names do not change with the device locale,
        // e.g. "Q" leads to "btn_keyboard_key_normal_q".
        keyName = keyName.toLowerCase(Locale.ROOT);
        mBackground = new StateListDrawable();

        String resourceNameNormal;
        String resourceNamePressed;
        Drawable drawableNormal = null;
        Drawable drawablePressed = null;

        KeyboardPrefsManager prefManager = KeyboardPrefsManager.getInstance(context);

        // Space uses fixed resource names rather than its registered name.
        if (mCode == CODE_SPACE) {
            resourceNameNormal = KEY_BACKGROUND_SPACE_NORMAL;
            resourceNamePressed = KEY_BACKGROUND_SPACE_PRESSED;
        } else {
            resourceNameNormal = KEY_BACKGROUND_RESOURCE_NAME_PREFIX_NORMAL + keyName;
            resourceNamePressed = KEY_BACKGROUND_RESOURCE_NAME_PREFIX_PRESSED + keyName;
        }

        // The pressed drawable is looked up in order as the key drawable, then the shared
        // functional pressed drawable, then the key colour; a colour of 0 counts as missing, and
        // the pressed state may be added with a null drawable.
        drawablePressed = prefManager.getDrawable(context, resourceNamePressed);
        if (drawablePressed == null) {
            drawablePressed = prefManager.getDrawable(context, KEY_BACKGROUND_FUNC_PRESSED);
            if (drawablePressed == null) {
                int color = prefManager.getColor(context, KEY_BACKGROUND_COLOR_NAME_PREFIX_PRESSED + keyName);
                if (color != 0) {
                    drawablePressed = new ColorDrawable(color);
                }
            }
        }

        // The pressed state goes in before the empty normal state because a StateListDrawable uses
        // the first entry that matches, and an empty state set matches every state.
        final int[] PRESSED_STATE = new int[1];
        PRESSED_STATE[0] = android.R.attr.state_pressed;
        mBackground.addState(PRESSED_STATE, drawablePressed);

        final int[] NORMAL_STATE = new int[0];
        // The normal drawable follows the same order as the pressed one.
        drawableNormal = prefManager.getDrawable(context, resourceNameNormal);
        if (drawableNormal == null) {
            drawableNormal = prefManager.getDrawable(context, KEY_BACKGROUND_FUNC_NORMAL);
            if (drawableNormal == null) {
                int color = prefManager.getColor(context, KEY_BACKGROUND_COLOR_NAME_PREFIX_NORMAL + keyName);

                if (color != 0) {
                    drawableNormal = new ColorDrawable(color);
                } else {
                    // With no normal background the half-built drawable is dropped and null is
                    // returned, even when a pressed drawable was found.
                    mHasKeyBackground = false;
                    mBackground = null;
                    return null;
                }
            }
        }

        mBackground.addState(NORMAL_STATE, drawableNormal);

        return mBackground;
    }

    public int getKeyTextColor(Context context) {
        int color = 0;
        // Returns 0 for an empty label, a null context, a disabled theme or a code that is not a
        // letter.
        if (!TextUtils.isEmpty(mLabel) && context != null) {
            if (!KeyboardPrefsManager.isThemeEnabled(context) || !isLetterKey()) {
                return 0;
            }
            // The name comes from the label's first character, e.g. label "Q" gives
            // "key_text_color_q", while the letter test uses the code.
            String name = KEY_TEXT_COLOR_PREFIX + mLabel.substring(0, 1).toLowerCase(Locale.ROOT);

            color = KeyboardPrefsManager.getInstance(context).getColor(context, name);
        }
        return color;
    }

    public boolean hasKeyBackground() {
        return mHasKeyBackground;
    }

    public final boolean isNormalKey() {
        // Only NORMAL, SPACEBAR and values outside the listed constants count as normal.
        switch (mBackgroundType) {
            case BACKGROUND_TYPE_EMPTY:
            case BACKGROUND_TYPE_FUNCTIONAL:
            case BACKGROUND_TYPE_STICKY_OFF:
            case BACKGROUND_TYPE_STICKY_ON:
            case BACKGROUND_TYPE_ACTION:
                return false;
            default:
                return true;
        }
    }

    public boolean isLetterKey() {
        // Only ASCII letters count; accented letters are not letter keys here.
        return (mCode >= 'A' && mCode <= 'Z') || (mCode >= 'a' && mCode <= 'z');
    }

    public static void initKeyNames(int codeEnter, int codeNext, int codeDelete,
                                    int codeSpace, int codeShift, int codeEmoji, int codeSwitch, int codeShortcut) {
        // Must run before getKeyName or getTheKeyName can find any name; each call replaces the
        // previous table.
        CODE_SPACE = codeSpace;
        mKeyNames = new SparseArray<>();
        // SparseArray.put overwrites, so when two parameters share a code the name put later wins,
        // with codeShortcut last of all.
        mKeyNames.put(codeEnter, "enter");
        mKeyNames.put(codeNext, "next");
        mKeyNames.put(codeDelete, "delete");
        mKeyNames.put(codeSpace, "space");
        mKeyNames.put(codeShift, "shift");
        mKeyNames.put(codeEmoji, "emoji");
        mKeyNames.put(codeSwitch, "switch");
        mKeyNames.put(CODE_COMMA, "comma");
        mKeyNames.put(CODE_PERIOD, "period");
        // Two more characters reuse the comma and period assets.
        mKeyNames.put('\u201e', "comma");
        mKeyNames.put('\u2026', "period");
        mKeyNames.put(codeShortcut, "shortcut");
    }

    /**
     * @return The name registered for this key's code, or null if there is none.
     */
    public String getTheKeyName() {

        if (mKeyNames == null || mKeyNames.size() == 0)
            return null;

        // A code not in the table gives null.
        return mKeyNames.get(mCode, null);
    }

    /**
     * @return The default state of the key.
     */
    public int[] getKeyNormalState() {
        return KEY_STATE_NORMAL;
    }

    /**
     * @return The state of the key when it is pressed.
     */
    public int[] getKeyPressedState() {
        return KEY_STATE_PRESSED;
    }

    /**
     * @return The current drawable state of the key.
     */
    public final int[] getCurrentDrawableState() {
        int[] indices;
        // Each background type maps to its own pair of state sets, picked by mPressed; NORMAL,
        // SPACEBAR and unknown types use the plain pair. The arrays returned are shared static
        // constants, so callers must not change them.
        switch (mBackgroundType) {
            case BACKGROUND_TYPE_FUNCTIONAL:
                indices = mPressed ? KEY_STATE_FUNCTIONAL_PRESSED : KEY_STATE_FUNCTIONAL_NORMAL;
                break;
            case BACKGROUND_TYPE_STICKY_ON:
                indices = mPressed ? KEY_STATE_PRESSED_HIGHLIGHT_ON : KEY_STATE_NORMAL_HIGHLIGHT_ON;
                break;
            case BACKGROUND_TYPE_STICKY_OFF:
                indices = mPressed ? KEY_STATE_PRESSED_HIGHLIGHT_OFF : KEY_STATE_NORMAL_HIGHLIGHT_OFF;
                break;
            case BACKGROUND_TYPE_ACTION:
                indices = mPressed ? KEY_STATE_ACTIVE_PRESSED : KEY_STATE_ACTIVE_NORMAL;
                break;
            default:
                indices = mPressed ? KEY_STATE_PRESSED : KEY_STATE_NORMAL;
                break;
        }

        return indices;
    }

    /**
     * Sticky keys always carry state_checkable and add state_checked while highlighted on.
     */
    private static final int[] KEY_STATE_NORMAL_HIGHLIGHT_ON = {android.R.attr.state_checkable,
            android.R.attr.state_checked};

    private static final int[] KEY_STATE_PRESSED_HIGHLIGHT_ON = {android.R.attr.state_pressed,
            android.R.attr.state_checkable, android.R.attr.state_checked};

    private static final int[] KEY_STATE_NORMAL_HIGHLIGHT_OFF = {android.R.attr.state_checkable};

    private static final int[] KEY_STATE_PRESSED_HIGHLIGHT_OFF = {android.R.attr.state_pressed,
            android.R.attr.state_checkable};

    private static final int[] KEY_STATE_NORMAL = {};

    private static final int[] KEY_STATE_PRESSED = {android.R.attr.state_pressed};

    private static final int[] KEY_STATE_FUNCTIONAL_NORMAL = {android.R.attr.state_single};

    private static final int[] KEY_STATE_FUNCTIONAL_PRESSED = {android.R.attr.state_single,
            android.R.attr.state_pressed};

    private static final int[] KEY_STATE_ACTIVE_NORMAL = {android.R.attr.state_active};

    private static final int[] KEY_STATE_ACTIVE_PRESSED = {android.R.attr.state_active,
            android.R.attr.state_pressed};
}
