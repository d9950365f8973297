/*
 * Public holder for one menu entry: label, icon, a reflected Method with its target object, a
 * name, and new-tip flags with an online key and state.
 */
package com.android.inputmethod.toolbar.menupanel;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

public class MenuItem {

    public String mText;
    public Drawable mIcon;
    public Method mFunc;
    public Object mFuncObj;
    public String mName;
    public boolean mShowNewTip;
    public boolean mUpdateShowNewTip;
    public String mShowNewTipOnlineKey;
    public String mShowNewTipOnlineState;

}
