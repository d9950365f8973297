/*
 * A View base class for a keyboard that draws theme row backgrounds and picks key background
 * drawables from KeyboardPrefsManager. initThirdPersonalThemeConfig copies the theme's feature
 * flags into fields. onDraw draws rows only after that call has found row backgrounds, and only
 * while the theme is enabled. The three getter methods return a theme drawable when the theme is
 * enabled and a drawable for the current style otherwise.
 */
package com.lantavel.barley.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class KeyboardBackgroundView extends View {
    protected boolean mHasRowBackground;
    protected boolean mHasLetterKeyBackground;
    protected boolean mHasFunctionKeyBackground;
    protected boolean mHasLetterKeyColor;
    protected Drawable mKeyboardBackground;
    protected Drawable mKeyBackground;
    protected Drawable mFunctionalKeyBackground;
    protected Drawable mSpacebarBackground;
    // skin
    protected int mKeyTextColor = 0;
    protected int mKeyFuncTextColor = 0;

    public KeyboardBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initThirdPersonalThemeConfig(Context context, KeyboardPrefsManager prefsManager) {
        // The flags are read only here; a theme change needs another call before onDraw sees it.
        mHasRowBackground = prefsManager.hasRowBackground(context);
        mHasLetterKeyBackground = prefsManager.hasLetterKeyBackground(context);
        mHasFunctionKeyBackground = prefsManager.hasFunctionKeyBackground(context);
        mHasLetterKeyColor = prefsManager.hasLetterKeyColor(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The theme's enabled state is checked on every draw, so turning the theme off stops row
        // drawing without calling the init method again.
        if (mHasRowBackground && KeyboardPrefsManager.isThemeEnabled(getContext())) {
            if (mHasRowBackground && KeyboardPrefsManager.isThemeEnabled(getContext())) {
                onDrawRowBackground(canvas);
            }
        }
    }

    public void onDrawRowBackground(Canvas canvas) {
        int w = getWidth();
        // Integer division splits the height into four equal bands, e.g. height 803 gives rh 200
        // and bands from 0-200 to 600-800, leaving the last 3 pixels undrawn.
        int rh = getHeight() / 4;

        // One Rect is reused for all four rows.
        Rect r = new Rect();
        Drawable drawableRow = null;
        // Row index 0 is the top band; a row with no drawable is left undrawn.
        for (int i = 0; i < 4; i++) {
            drawableRow = KeyboardPrefsManager.getInstance(getContext()).getRowBackground(getContext(), i);
            if (drawableRow != null) {
                r.set(0, i * rh, w, (i + 1) * rh);
                drawableRow.setBounds(r);
                drawableRow.draw(canvas);
            }
        }
    }

    public Drawable getKeyBackgroundDrawable(Context context, KeyboardPrefsManager prefsManager) {
        Drawable drawable;
        if (KeyboardPrefsManager.isThemeEnabled(context)) {
            drawable = prefsManager.getThemeKeyBackground(context);
        } else {
            // Without the theme, the current style from prefsManager picks the drawable.
            drawable = prefsManager.getKeyBackground(context, prefsManager.getStyle());
        }

        return drawable;
    }

    public Drawable getFuncKeyBackgroundDrawable(Context context, KeyboardPrefsManager prefsManager) {
        Drawable drawable;
        if (KeyboardPrefsManager.isThemeEnabled(context)) {
            drawable = prefsManager.getThemeFuncKeyBackground(context);
        } else {
            drawable = prefsManager.getFuncKeyBackground(context, prefsManager.getStyle());
        }
        return drawable;
    }

    public Drawable getSpaceKeyBackgroundDrawable(Context context, KeyboardPrefsManager prefs) {
        Drawable drawable;
        if (KeyboardPrefsManager.isThemeEnabled(context)) {
            drawable = prefs.getThemeSpaceKeyBackground(context);
        } else {
            drawable = prefs.getSpaceKeyBackground(context, prefs.getStyle());
        }
        return drawable;
    }
}
