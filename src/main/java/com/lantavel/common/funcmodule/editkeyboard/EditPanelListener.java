/*
 * Groups fifteen marker interfaces, one per button of a text-editing panel: cursor moves, home,
 * end, copy, cut, paste, delete, choose, select all, space, back and clipboard. None adds a method
 * to View.OnClickListener, so a handler's type names the button it serves while onClick still
 * receives only the clicked View.
 */
package com.lantavel.common.funcmodule.editkeyboard;

import android.view.View;

/**
 * The outer class has no members of its own and serves only as a namespace for the interfaces.
 */
public class EditPanelListener {

    public interface upClickListener extends View.OnClickListener {}
    public interface downClickListener extends View.OnClickListener {}
    public interface leftClickListener extends View.OnClickListener {}
    public interface rightClickListener extends View.OnClickListener {}
    public interface copyClickListener extends View.OnClickListener {}
    public interface pasteClickListener extends View.OnClickListener {}
    public interface deleteClickListener extends View.OnClickListener {}
    public interface chooseClickListener extends View.OnClickListener {}
    public interface cutClickListener extends View.OnClickListener {}
    public interface selectAllClickListener extends View.OnClickListener {}
    public interface BackClickListener extends View.OnClickListener {}
    public interface ClipboardClickListener extends View.OnClickListener {}
    public interface homeClickListener extends View.OnClickListener {}
    public interface endClickListener extends View.OnClickListener {}
    public interface spaceClickListener extends View.OnClickListener {}

}
