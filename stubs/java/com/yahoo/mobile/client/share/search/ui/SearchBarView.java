// Stand-in for the Yahoo search SDK (not served): the bar around the search header; it hands
// its back button's clicks and the Back key on its field to the listeners set with a(...).
package com.yahoo.mobile.client.share.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class SearchBarView extends LinearLayout {

    public interface BackPressedListener {
        void onBackPressed();
    }

    private BackPressedListener backPressedListener;

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The back button's click listener. */
    public void a(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** The listener of the Back key pressed in the bar. */
    public void a(BackPressedListener listener) {
        backPressedListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backPressedListener != null) {
            backPressedListener.onBackPressed();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
