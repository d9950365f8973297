/*
 * A base dialog that sizes its window from two dimension resources and offers helpers to set a
 * view's text and click listener. The dimensions are read in the constructor and applied to the
 * centered window in onCreate. The helpers whose names end in WithDefaultListener use the dialog
 * itself as the listener when none is given. Its onClick dismisses the dialog only for the view
 * with the remote_hint_dlg_btn_cancel id, so that default does nothing for other views.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * 可以设置控件文本和按钮事件监听器的Dialog。<br>
 * <pre>
 *     1) 对话框的宽度和高度取自资源中的尺寸；
 *     2) 可以设置各个控件的文本；
 *     3) 可以设置按钮的事件监听器；不设置的话点击取消按钮会关闭对话框。
 * </pre>
 */
public class HintDialog extends Dialog implements View.OnClickListener {
    private int hintWidth = 0;
    private int hintHeight = 0;

    public HintDialog(Context context) {
        super(context, com.lantavel.common.remotemodule.ui.RemoteUiResources.style.RemoteDlgStyle);
        // The size is read here but applied only in onCreate. Calling loadDimensions after the
        // window is created does not resize it.
        loadDimensions(context);
    }

    public void loadDimensions(Context context) {
        Resources res = context.getResources();
        // getDimension returns pixels as a float, and the cast truncates. For example, 280.7
        // becomes 280.
        hintWidth = (int)res.getDimension(com.lantavel.common.remotemodule.ui.RemoteUiResources.dimen.remote_hint_dlg_w);
        hintHeight = (int)res.getDimension(com.lantavel.common.remotemodule.ui.RemoteUiResources.dimen.remote_hint_dlg_h);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // If there is no window or no attributes, the dialog keeps the size its style gives it.
        if (null==window) {
            return;
        }


        WindowManager.LayoutParams lp = window.getAttributes();
        if (null==lp) {
            return;
        }

        lp.width = hintWidth;
        lp.height = hintHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public void setTextAndListener(TextView tv, String text, View.OnClickListener listener) {
        if (null != tv) {
            tv.setText(text);
            tv.setOnClickListener(listener);
        }
    }

    public void setButtonTextAndListener(Button button, String text, View.OnClickListener listener) {
        if (null != button) {
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }

    public void setButtonTextWithDefaultListener(Button button, String text, View.OnClickListener listener) {
        if (null != button) {
            button.setText(text);
            // A null listener makes the dialog handle the click itself. On the cancel button that
            // closes the dialog.
            if (null != listener) {
                button.setOnClickListener(listener);
            } else {
                button.setOnClickListener(this);
            }
        }
    }

    public void setTextWithDefaultListener(TextView tv, String text, View.OnClickListener listener) {
        if (null != tv) {
            tv.setText(text);
            if (null != listener) {
                tv.setOnClickListener(listener);
            } else {
                tv.setOnClickListener(this);
            }
        }
    }

    public void setTextIfNotEmpty(TextView tv, String msg) {
        // An empty string keeps the view's current text. Both tv and msg must be non-null here.
        if (!msg.isEmpty()) {
            tv.setText(msg);
        }
    }

    public void setOptionalText(TextView tv, String txt) {
        // Behaves the same as setTextIfNotEmpty.
        if (!txt.isEmpty()) {
            tv.setText(txt);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog can be the listener for several views, so it tells them apart by view id.
        if (view.getId() == com.lantavel.common.remotemodule.ui.RemoteUiResources.id.remote_hint_dlg_btn_cancel) {
            dismiss();
        }
    }
}
