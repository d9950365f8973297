/*
 * A checkbox preference that keeps the last row view the preference framework bound to it, so
 * callers can reach that view through getView; it stays null until the first bind.
 */
package com.android.inputmethod.latin.scanfonts;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

public class CheckPreference extends CheckBoxPreference
{
    private View mView = null;

    public CheckPreference(Context context)
    {
        super(context);
    }

    public CheckPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getView(){
        return mView;
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        // Stored after the super call, so the kept view already shows the bound title, summary and
        // checked state.
        mView = view;
    }
}
