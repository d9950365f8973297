/*
 * A two-button confirmation dialog built on HintDialog. The constructor inflates the remote hint
 * layout and finds the title, message, cancel and OK views, and each setter passes one of those
 * views to a HintDialog helper. If the cancel setter gets no listener, it falls back to
 * HintDialog's own click handler, which dismisses the dialog. The OK setter installs whatever
 * listener it is given, including null. setMessage and setTitle need a non-null string, because
 * the helpers call isEmpty on it.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 这是一个带有两个按钮（取消和确定）的Dialog，可以设置标题、内容和按钮的文本。<br>
 * <pre>
 *     <b>1)</b> 对话框的宽度和高度取自资源中的尺寸；
 *     <b>2)</b> 可以设置各个控件的文本；
 *     <b>3)</b> 可以设置按钮的事件监听器；取消按钮不设置的话点击会关闭对话框。
 * </pre>
 */
public class ConfirmDialog extends HintDialog {

    // 标题视图
    public TextView titleView;
    public TextView messageView;

    public Button okButton = null;
    private Button cancelButton = null;

    public ConfirmDialog(Context context) {
        super(context);

        // The setters read the view fields that initViews fills, so this has to finish in the
        // constructor before any setter can be used.
        initViews();
    }

    private void initViews() {
        LayoutInflater factory = LayoutInflater.from(getContext());
        View view = factory.inflate(com.lantavel.common.remotemodule.ui.RemoteUiResources.layout.remote_hint_dlg, null);
        // setContentView must come first, because the findViewById calls below search the content
        // view installed here.
        setContentView(view);

        cancelButton = (Button) findViewById(com.lantavel.common.remotemodule.ui.RemoteUiResources.id.remote_hint_dlg_btn_cancel);
        titleView = (TextView) findViewById(com.lantavel.common.remotemodule.ui.RemoteUiResources.id.remote_hint_dlg_title);
        messageView = (TextView) findViewById(com.lantavel.common.remotemodule.ui.RemoteUiResources.id.remote_hint_dlg_msg);
        okButton = (Button) findViewById(com.lantavel.common.remotemodule.ui.RemoteUiResources.id.remote_hint_dlg_btn_ok);
    }

    public void setCancelButton(String text, android.view.View.OnClickListener onClickListener) {
        super.setButtonTextWithDefaultListener(cancelButton, text, onClickListener);
    }

    public void setOkButton(String text, android.view.View.OnClickListener onClickListener) {
        super.setButtonTextAndListener(okButton, text, onClickListener);
    }

    /**
     * An empty string keeps whatever text the layout already shows in the message view.
     */
    public void setMessage(String msg) {
        super.setTextIfNotEmpty(messageView, msg);
    }

    public void setTitle(String title) {
        super.setOptionalText(titleView, title);
    }
}
