package com.lantavel.common.remotemodule.ui.themestyle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The confirm dialog with an icon by its title, a styled positive button, and an owner activity.
 */
public class SetupDialog extends ConfirmDialog {

    public SetupDialog(Context context) {
        super(context);
    }

    public void setIcon(Drawable icon) {
        if (titleView != null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    public void setButtonBackground(Drawable background) {
        if (okButton != null) {
            okButton.setBackgroundDrawable(background);
        }
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setOkButton(text, listener);
    }

    /**
     * A null listener just closes the dialog.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        setCancelButton(text, listener);
    }

    public void setOwner(Activity owner) {
        setOwnerActivity(owner);
    }
}
