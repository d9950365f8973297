/*
 * Declares one empty listener interface per edit-panel key, each just extending
 * View.OnClickListener. EditPanelView's setters take these types, so a plain View.OnClickListener
 * object can't be passed to a key's setter, and a listener typed for one key doesn't fit another
 * key's setter.
 */
package com.lantavel.common.funcmodule.editkeyboard;

import android.view.View;

/**
 * Serves only as a namespace for the interfaces and has no state.
 */
public class EditListeners {

    public interface UpClickListener extends View.OnClickListener {
    }

    public interface DownClickListener extends View.OnClickListener {
    }

    public interface LeftClickListener extends View.OnClickListener {
    }

    public interface RightClickListener extends View.OnClickListener {
    }

    public interface CopyClickListener extends View.OnClickListener {
    }

    public interface PasteClickListener extends View.OnClickListener {
    }

    public interface DeleteClickListener extends View.OnClickListener {
    }

    public interface ChooseClickListener extends View.OnClickListener {
    }

    public interface CutClickListener extends View.OnClickListener {
    }

    public interface SelectAllClickListener extends View.OnClickListener {
    }

    public interface BackClickListener extends View.OnClickListener {
    }

    public interface ClipboardClickListener extends View.OnClickListener {
    }

    public interface HomeClickListener extends View.OnClickListener {
    }

    public interface EndClickListener extends View.OnClickListener {
    }

    public interface SpaceClickListener extends View.OnClickListener {
    }
}
