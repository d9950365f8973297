/*
 * Copies the module's R ids into constants grouped by resource type. The fragments and dialogs
 * then reach their layouts, views, dialog style and dialog size through this one class.
 */
package com.lantavel.common.remotemodule.ui;

/**
 * The resource ids of the theme store's fragments and dialogs, as R gives them.
 */
public final class RemoteUiResources {

    /**
     * Holds only constants, so no instance is ever made.
     */
    private RemoteUiResources() {
    }

    public static final class layout {
        public static final int remote_hint_dlg = R.layout.remote_hint_dlg;
        public static final int remote_local_theme_ads_fragment = R.layout.remote_local_theme_ads_fragment;
        public static final int remote_local_theme_fragment = R.layout.remote_local_theme_fragment;
    }

    /**
     * The hint dialog's two buttons, title and message, and the list views of the two local theme
     * layouts.
     */
    public static final class id {
        public static final int remote_hint_dlg_btn_cancel = R.id.remote_hint_dlg_btn_cancel;
        public static final int remote_hint_dlg_btn_ok = R.id.remote_hint_dlg_btn_ok;
        public static final int remote_hint_dlg_title = R.id.remote_hint_dlg_title;
        public static final int remote_hint_dlg_msg = R.id.remote_hint_dlg_msg;
        public static final int remote_local_ads_list_view = R.id.remote_local_ads_list_view;
        public static final int remote_local_list_view = R.id.remote_local_list_view;
    }

    public static final class style {
        public static final int RemoteDlgStyle = R.style.RemoteDlgStyle;
    }

    /**
     * The hint dialog's width and height, read as dimension resources.
     */
    public static final class dimen {
        public static final int remote_hint_dlg_w = R.dimen.remote_hint_dlg_w;
        public static final int remote_hint_dlg_h = R.dimen.remote_hint_dlg_h;
    }
}
