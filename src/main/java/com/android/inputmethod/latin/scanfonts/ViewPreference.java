/*
 * A plain preference that keeps the last row view the preference framework bound to it, so callers
 * can reach that view through getView; it stays null until the first bind.
 */
package com.android.inputmethod.latin.scanfonts;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

public class ViewPreference  extends Preference {
    private View mView = null;

    public ViewPreference(Context context) {
        super(context);
    }

    public ViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getView() {
        return mView;
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        // Stored after the super call, so the kept view already shows the bound content; each
        // rebind replaces it.
        mView = view;
    }

}
