/*
 * An EditText that, once given a dialog, turns the Back key into a call to that dialog's
 * onBackPressed before the input method can consume it.
 */
package com.android.keyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class PreviewDialogEdit extends EditText {
    private Dialog dialog;

	public PreviewDialogEdit(Context context) {
		super(context);
	}
	
	public PreviewDialogEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PreviewDialogEdit(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

	/**
	 * Only a first, non-repeated ACTION_DOWN starts tracking and is consumed; the matching
	 * ACTION_UP calls onBackPressed only if it was tracked and not canceled. With no dialog or no
	 * dispatcher state, the event takes the normal path.
	 */
	@Override
    public boolean dispatchKeyEventPreIme(KeyEvent e) {
        if (dialog != null && e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState dispatcherState = getKeyDispatcherState();
            if (dispatcherState != null) {
                if (e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0) {
                    dispatcherState.startTracking(e, this);
                    return true;
                } else if (e.getAction() == KeyEvent.ACTION_UP && !e.isCanceled()
                        && dispatcherState.isTracking(e)) {
                    dialog.onBackPressed();
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(e);
    }
}
