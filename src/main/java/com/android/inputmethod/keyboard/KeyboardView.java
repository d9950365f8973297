/*
 * Draws and handles two fixed key sets built once in the constructor from string-array resources:
 * each row string names its keys split on spaces, and newKey maps the names to codes and labels.
 * onSizeChanged lays out both sets, and onDraw paints whichever set mRows points to. Touches
 * resolve to a key that is acted on at release, either typed through LatinIME or handled here for
 * shift, the layout switch and emoji. Backgrounds and colours resolve in turn from the theme, the
 * colour page and built-in defaults.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.emoji.EmojiManager;
import com.android.inputmethod.latin.Constants;
import com.android.inputmethod.latin.LatinIME;
import com.android.keyboard.setting.PictureSelectActivity;
import com.android.keyboard.setting.ThemeColorPagesViewer;
import com.android.keyboard.setting.WallpaperPagesViewer;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.barley.common.KeyModel;
import com.lantavel.barley.common.KeyboardBackgroundView;
import com.lantavel.barley.common.KeyboardPrefsManager;
import com.lantavel.barley.common.SoundPlayer;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.util.FontTypefaceProvider;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys under the toolbar: the letters layout, or the symbols one that the switch key toggles.
 * They are drawn as the theme store, the colour, font and wallpaper pages chose, and typed into
 * LatinIME's editor.
 */
public class KeyboardView extends KeyboardBackgroundView {

    static {
        // Runs once when the class loads, before any Key is built, passing these codes to
        // KeyModel.
        KeyModel.initKeyNames(Constants.CODE_ENTER, Constants.CODE_ACTION_NEXT, Constants.CODE_DELETE,
                Constants.CODE_SPACE, Constants.CODE_SHIFT, Constants.CODE_EMOJI,
                Constants.CODE_SWITCH_ALPHA_SYMBOL, Constants.CODE_SHORTCUT);
    }

    /** A key with its place, background and label colour. */
    private static class Key extends KeyModel {
        /**
         * Set by layoutKeys. The drawn background is inset from it by the key gap, but touches use
         * the full rectangle.
         */
        final Rect bounds = new Rect();
        /** How many letter keys wide it is. */
        final int widthUnits;
        Drawable background;
        int textColor;

        Key(int code, String label, int backgroundType, int widthUnits) {
            super(code, label, backgroundType);
            this.widthUnits = widthUnits;
        }

        int code() {
            return mCode;
        }

        String label() {
            return mLabel;
        }
    }

    private final List<List<Key>> mLetters;
    private final List<List<Key>> mSymbols;
    /**
     * Points at mLetters or mSymbols; drawing and hit-testing use only this set.
     */
    private List<List<Key>> mRows;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mKeyGap;
    private LatinIME mLatinIME;
    /**
     * The key under the last down event, cleared on up or cancel; drawn in its pressed state.
     */
    private Key mPressedKey;
    /**
     * Set by the shift key and cleared after the next key that types ordinary text.
     */
    private boolean mShifted = false;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        KeyboardPrefsManager prefs = KeyboardPrefsManager.getInstance(context);
        initThirdPersonalThemeConfig(context, prefs);
        // These backgrounds must be set before loadRows below, which copies them into each key; if
        // they were set later, the keys would not get them.
        mKeyBackground = getKeyBackgroundDrawable(context, prefs);
        mFunctionalKeyBackground = getFuncKeyBackgroundDrawable(context, prefs);
        mSpacebarBackground = getSpaceKeyBackgroundDrawable(context, prefs);
        mKeyboardBackground = loadKeyboardBackground(context, prefs);
        setBackground(mKeyboardBackground);
        loadStoreWallpaper(prefs);
        mKeyTextColor = ThemeColorPagesViewer.getColorPref(context, "pref_theme_key_textcolor");
        // 0 means the colour page has no choice, so the built-in colour is used.
        if (mKeyTextColor == 0) {
            mKeyTextColor = getResources().getColor(R.color.key_text_color, null);
        }
        mPaint.setTypeface(FontTypefaceProvider.getInstance(context).getTypeface());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDimension(R.dimen.key_text_size));
        mKeyGap = getResources().getDimensionPixelSize(R.dimen.key_gap);
        // The switch key reads "123" on letters and "abc" on symbols, naming the set it leads to.
        mLetters = loadRows(R.array.keyboard_letters, "123");
        mSymbols = loadRows(R.array.keyboard_symbols, "abc");
        mRows = mLetters;
    }

    /** The wallpaper picture while the wallpaper page turned it on, else the colour page's, else the theme's. */
    private Drawable loadKeyboardBackground(Context context, KeyboardPrefsManager prefs) {
        // Landscape and portrait use separate saved pictures.
        if (WallpaperPagesViewer.hasWallpaperDrawable(context)) {
            boolean landscape = getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
            return PictureSelectActivity.getWallpaperDrawable(context,
                    landscape ? "conv_bk_land_image.png" : "conv_bk_image.png");
        }
        int color = ThemeColorPagesViewer.getColorPref(context, "pref_theme_keyboard_bg");
        if (color != 0) {
            return new ColorDrawable(color);
        }
        Drawable themed = prefs.getDrawable(context, "keyboard_background");
        return themed != null ? themed : new ColorDrawable(getResources().getColor(R.color.keyboard_background, null));
    }

    /** The store's wallpaper while the wallpaper is on: the keyboard's background once it arrives. */
    private void loadStoreWallpaper(KeyboardPrefsManager prefs) {
        String url = prefs.getWallpaperUrl();
        if (url != null) {
            AppLifecycleTracker.loadImage(url, null, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Replaces whatever loadKeyboardBackground picked, whenever the image finishes
                    // loading.
                    mKeyboardBackground = new BitmapDrawable(getResources(), loadedImage);
                    setBackground(mKeyboardBackground);
                }
            }, null);
        }
    }

    private List<List<Key>> loadRows(int layoutId, String switchLabel) {
        // Read once per set, so a colour change reaches the keys only when a new view is built.
        int keyColor = ThemeColorPagesViewer.getColorPref(getContext(), "pref_theme_key_background_color");
        List<List<Key>> rows = new ArrayList<>();
        for (String spec : getResources().getStringArray(layoutId)) {
            List<Key> row = new ArrayList<>();
            for (String name : spec.split(" ")) {
                Key key = newKey(name, switchLabel);
                Drawable themed = key.getBackgroundDrawable(getContext());
                // Precedence: the key's theme drawable first, then the colour page's key colour
                // for every key, then the spacebar, letter or functional default by key kind.
                key.background = themed != null ? themed
                        : keyColor != 0 ? new ColorDrawable(keyColor)
                        : key.code() == Constants.CODE_SPACE ? mSpacebarBackground
                        : key.isNormalKey() ? mKeyBackground : mFunctionalKeyBackground;
                int textColor = key.getKeyTextColor(getContext());
                // A theme colour of 0 means the key has none, so the shared text colour applies.
                key.textColor = textColor != 0 ? textColor : mKeyTextColor;
                row.add(key);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Each returned key is new, so the letter and symbol sets share no Key objects.
     */
    private static Key newKey(String name, String switchLabel) {
        switch (name) {
            case "shift":
                return new Key(Constants.CODE_SHIFT, "\u21e7", KeyModel.BACKGROUND_TYPE_STICKY_OFF, 1);
            case "delete":
                return new Key(Constants.CODE_DELETE, "\u232b", KeyModel.BACKGROUND_TYPE_FUNCTIONAL, 1);
            case "switch":
                return new Key(Constants.CODE_SWITCH_ALPHA_SYMBOL, switchLabel,
                        KeyModel.BACKGROUND_TYPE_FUNCTIONAL, 1);
            case "emoji":
                return new Key(Constants.CODE_EMOJI, "\u263a", KeyModel.BACKGROUND_TYPE_FUNCTIONAL, 1);
            case "space":
                // Space is four letter keys wide; every other key is one.
                return new Key(Constants.CODE_SPACE, " ", KeyModel.BACKGROUND_TYPE_SPACEBAR, 4);
            case "enter":
                return new Key(Constants.CODE_ENTER, "\u23ce", KeyModel.BACKGROUND_TYPE_ACTION, 1);
            default:
                // Any other name is a normal key whose code is its first code point and whose
                // label is the whole name. For example, "q" gives the code of q and the label q.
                return new Key(name.codePointAt(0), name, KeyModel.BACKGROUND_TYPE_NORMAL, 1);
        }
    }

    /** The service whose editor the keys type into. */
    public void setLatinIME(LatinIME latinIme) {
        mLatinIME = latinIme;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both sets are laid out here, so switching layouts needs no new layout pass.
        layoutKeys(mLetters, w, h);
        layoutKeys(mSymbols, w, h);
    }

    private static void layoutKeys(List<List<Key>> rows, int w, int h) {
        for (int i = 0; i < rows.size(); i++) {
            int units = 0;
            for (Key key : rows.get(i)) {
                units += key.widthUnits;
            }
            // Rows split the height evenly. For example, h 800 with 4 rows gives tops 0, 200, 400
            // and 600.
            int top = h * i / rows.size();
            int bottom = h * (i + 1) / rows.size();
            int done = 0;
            for (Key key : rows.get(i)) {
                // Each key's right edge uses the same formula as the next key's left edge, so
                // integer division leaves no gaps. For example, w 1080 over 10 units puts key 3 at
                // 324 to 432.
                key.bounds.set(w * done / units, top, w * (done + key.widthUnits) / units, bottom);
                done += key.widthUnits;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (List<Key> row : mRows) {
            for (Key key : row) {
                Rect r = key.bounds;
                // The state is set on each frame, so only mPressedKey draws pressed.
                key.background.setState(key == mPressedKey ? key.getKeyPressedState() : key.getKeyNormalState());
                key.background.setBounds(r.left + mKeyGap, r.top + mKeyGap, r.right - mKeyGap, r.bottom - mKeyGap);
                key.background.draw(canvas);
                mPaint.setColor(key.textColor);
                // Only letter keys show upper case while shifted.
                String label = mShifted && key.isLetterKey() ? key.label().toUpperCase() : key.label();
                // ascent is negative, so subtracting half of ascent plus descent puts the middle
                // of the text on the key's centre line.
                canvas.drawText(label, r.exactCenterX(), r.exactCenterY() - (mPaint.ascent() + mPaint.descent()) / 2,
                        mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The key is looked up for every event; when no key is under the point it is null.
        Key key = keyAt((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedKey = key;
                if (key != null) {
                    SoundPlayer.getInstance(getContext()).onKeyFeedback(key.code(), this);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A key types only if the finger lifts on the same key it went down on.
                if (key != null && key == mPressedKey) {
                    onKey(key);
                }
                mPressedKey = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPressedKey = null;
                break;
            default:
                break;
        }
        // Redrawn after every event so the pressed key's state shows or clears.
        invalidate();
        // Returning true keeps the event stream coming, so the up event arrives.
        return true;
    }

    private Key keyAt(int x, int y) {
        for (List<Key> row : mRows) {
            for (Key key : row) {
                if (key.bounds.contains(x, y)) {
                    return key;
                }
            }
        }
        return null;
    }

    private void onKey(Key key) {
        switch (key.code()) {
            case Constants.CODE_SHIFT:
                // Shift toggles, so a second press before typing turns it off.
                mShifted = !mShifted;
                break;
            case Constants.CODE_SWITCH_ALPHA_SYMBOL:
                // Identity comparison picks the other set; both stay laid out from onSizeChanged.
                mRows = mRows == mLetters ? mSymbols : mLetters;
                break;
            case Constants.CODE_EMOJI:
                KeyboardSwitcher.getInstance().setEmojiKeyboard();
                break;
            case Constants.CODE_DELETE:
            case Constants.CODE_ENTER:
            case Constants.CODE_SPACE:
                // These three pass their own label unshifted and leave shift as it is.
                mLatinIME.onCodeInput(key.code(), key.label());
                break;
            default:
                // Ordinary keys type their label, upper-cased while shifted, and then shift
                // clears.
                mLatinIME.onCodeInput(key.code(), mShifted ? key.label().toUpperCase() : key.label());
                mShifted = false;
                break;
        }
    }

    /**
     * Loads the emoji style the settings chose, so the keyboard's emoji show in it.
     */
    public static void resetEmojiPlugin() {
        EmojiManager.getInstance().reloadProvider();
    }
}
