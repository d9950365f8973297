/*
 * A preference category that keeps the last header view the preference framework bound to it, so
 * callers can reach that view through getView; it stays null until the first bind.
 */
package com.android.inputmethod.latin.scanfonts;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

public class MyPreferCategory extends PreferenceCategory {
    private View mView = null;

    public MyPreferCategory(Context context) {
        super(context);
    }

    public MyPreferCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPreferCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getView() {
        return mView;
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        // Stored after the super call, so the kept view already holds the bound title; each rebind
        // replaces it.
        mView = view;
    }
}
