/*
 * Holds one menu page: its id, host view and item list; clear empties the list but keeps the list
 * object.
 */
package com.android.inputmethod.toolbar.menupanel;

import android.view.View;

import java.util.ArrayList;

public class MenuPage {
    public int mId;
    public View mHostView;
    public ArrayList<MenuItem> mDatas;
    
    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }
}
