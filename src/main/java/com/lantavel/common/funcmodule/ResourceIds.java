/*
 * Holds fixed integer ids for the clipboard panel and the edit keyboard layouts and for the views
 * inside them, grouped into view ids and layout ids. The clipboard and edit panel classes pass
 * these ids to LayoutInflater.inflate and findViewById. Each value has to match an id in the
 * packaged resources, or inflation fails or the lookup returns null.
 */
package com.lantavel.common.funcmodule;

public final class ResourceIds {

    /**
     * Ids that findViewById looks up after a layout is inflated; the key_ entries belong to the
     * edit keyboard layout.
     */
    public static final class ViewIds {
        public static final int ClipBoardTitle = 0x7f090006;
        public static final int ClipGridView = 0x7F090007;
        public static final int ClipText = 0x7F090008;
        public static final int clear = 0x7F0900b5;
        public static final int hideClip = 0x7F090171;
        public static final int hideClipBar = 0x7F090172;

        // editkeyboard_layout
        public static final int key_all = 0x7f090198;
        public static final int key_back = 0x7f090199;
        public static final int key_choose = 0x7f09019a;
        public static final int key_clipboard = 0x7f09019b;
        public static final int key_copy = 0x7f09019c;
        public static final int key_cut = 0x7f09019d;
        public static final int key_delet = 0x7f09019e;
        public static final int key_down = 0x7f09019f;
        public static final int key_end = 0x7f0901a0;
        public static final int key_home = 0x7f0901a1;
        public static final int key_left = 0x7f0901a2;
        public static final int key_paste = 0x7f0901a3;
        public static final int key_right = 0x7f0901a5;
        public static final int key_space = 0x7f0901a6;
        public static final int key_up = 0x7f0901a7;
    }

    public static final class LayoutIds {
        public static final int clipboard_layout = 0x7F0B002D;
        public static final int clipboard_list_item = 0x7F0B002E;

        // editkeyboard_layout
        public static final int new_editkeyboard_layout = 0x7f0b0099;
    }
}
