/*
 * Edit-panel keyboard view that turns its buttons into key events and text edits on the field the
 * InputMethodService is currently bound to. Inflating the layout binds every button except back
 * and clipboard to a built-in handler. Each handler first refreshes the input connection from the
 * service, then sends a key event, commits text, or moves the selection through the system
 * clipboard. Choose mode holds a left shift key down on the connection so that arrow, home and end
 * keys extend a selection; copy, paste, delete and cut end choose mode. setInputService must be
 * called before any button is pressed.
 */
package com.lantavel.common.funcmodule.editkeyboard;

import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.lantavel.common.funcmodule.ResourceIds;

public class EditPanelView extends LinearLayout {
    // panel
    private Button copyButton;
    private Button pasteButton;
    private Button selectAllButton;
    private Button cutButton;
    private ImageButton clipboardButton;
    private Button chooseButton;
    private ImageButton deleteButton;
    private ImageButton backButton;
    private ImageButton upButton;
    private ImageButton downButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton homeButton;
    private ImageButton endButton;
    private ImageButton spaceButton;

    // flags and variables
    private InputMethodService inputService;
    Context context;
    /**
     * Connection used by the last handler; updateInputConnection refreshes it from the service,
     * and lastInputConnection keeps the previous one so a change of field can be detected.
     */
    private InputConnection inputConnection;
    private InputConnection lastInputConnection;
    /**
     * Last arrow or space key sent; exitChooseMode sends it once more after releasing shift. It
     * stays 0 until one of those keys is pressed.
     */
    private int lastKeyCode;
    private boolean selectionMode = false;
    /**
     * True while enterChooseMode holds the shift key down on the connection.
     */
    private boolean chooseMode = false;

    private ClipboardManager clipboardManager;

    public EditPanelView(Context context) {
        super(context);
        initialize(context);
    }

    public EditPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        initViews();
    }

    public void setInputService(InputMethodService service){
        inputService = service;
    }

    private void initViews() {
        View view = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutIds.new_editkeyboard_layout, this);

        copyButton = view.findViewById(ResourceIds.ViewIds.key_copy);
        selectAllButton = view.findViewById(ResourceIds.ViewIds.key_all);
        cutButton = view.findViewById(ResourceIds.ViewIds.key_cut);
        pasteButton = view.findViewById(ResourceIds.ViewIds.key_paste);
        clipboardButton = view.findViewById(ResourceIds.ViewIds.key_clipboard);
        chooseButton = view.findViewById(ResourceIds.ViewIds.key_choose);
        deleteButton = view.findViewById(ResourceIds.ViewIds.key_delet);
        backButton = view.findViewById(ResourceIds.ViewIds.key_back);
        upButton = view.findViewById(ResourceIds.ViewIds.key_up);
        downButton = view.findViewById(ResourceIds.ViewIds.key_down);
        leftButton = view.findViewById(ResourceIds.ViewIds.key_left);
        rightButton = view.findViewById(ResourceIds.ViewIds.key_right);
        homeButton = view.findViewById(ResourceIds.ViewIds.key_home);
        endButton = view.findViewById(ResourceIds.ViewIds.key_end);
        spaceButton = view.findViewById(ResourceIds.ViewIds.key_space);

        // System clipboard used by copy, cut and paste.
        clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);

        bindButtonListeners();
    }

    private void bindButtonListeners() {
        // Each arrow handler records its key code in lastKeyCode before sending, so exitChooseMode
        // can replay it.
        setUpButton(new EditListeners.UpClickListener() {
            @Override
            public void onClick(View v) {
                updateInputConnection();
                lastKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                // Every send is guarded because the service returns no connection while no field
                // is bound.
                if (inputConnection != null) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, lastKeyCode));
                }
            }
        });

        setDownButton(new EditListeners.DownClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                lastKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                if (inputConnection != null) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, lastKeyCode));
                }
            }
        });

        setRightButton(new EditListeners.RightClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                lastKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                if (inputConnection != null) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, lastKeyCode));
                }
            }
        });

        setLeftButton(new EditListeners.LeftClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                lastKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                if (inputConnection != null) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, lastKeyCode));
                }
            }
        });

        // Toggles choose mode and keeps the button's selected state in step with it;
        // exitChooseMode also clears that state itself.
        setChooseButton(new EditListeners.ChooseClickListener() {
            @Override
            public void onClick (View v) {
                if (!chooseMode) {
                    enterChooseMode();
                    chooseButton.setSelected(true);
                }
                else {
                    exitChooseMode();
                    chooseButton.setSelected(false);
                }
            }
        });

        setCopyButton(new EditListeners.CopyClickListener() {
            @Override
            public void onClick(View v) {
                updateInputConnection();
                // Copies only when the field reports a selection; getSelectedText returns null
                // when nothing is selected or the editor doesn't support it. Afterwards it leaves
                // choose mode, which sends a shift release.
                if (inputConnection != null && inputConnection.getSelectedText(1000) != null) {
                    Toast.makeText(EditPanelView.this.getContext(), "Complete copy", Toast.LENGTH_SHORT).show();
                    clipboardManager.setText(inputConnection.getSelectedText(1000));
                    if (chooseMode)      exitChooseMode();
                }
            }
        });

        setPasteButton(new EditListeners.PasteClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                // Commits the clipboard text at the cursor and leaves the cursor just after it; if
                // the clipboard holds no text, nothing happens.
                if (inputConnection != null && clipboardManager.hasText()){
                    inputConnection.commitText(clipboardManager.getText(), 1);
                    if (chooseMode)      exitChooseMode();
                }
            }
        });

        setDeleteButton(new EditListeners.DeleteClickListener() {
            @Override
            public void onClick(View v)
            {
                updateInputConnection();
                if (inputConnection != null) {
                    // Sent as a key event, so the editor decides what it removes.
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    if (chooseMode)     exitChooseMode();
                }
            }

        });

        setCutButton(new EditListeners.CutClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                // Uses the same selection check as copy; the text goes to the clipboard before the
                // delete key event, so it is saved before the editor removes the selection.
                if (inputConnection != null && inputConnection.getSelectedText(1000) != null) {
                    Toast.makeText(EditPanelView.this.getContext(), "Complete cut", Toast.LENGTH_SHORT).show();
                    clipboardManager.setText(inputConnection.getSelectedText(1000));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    if      (chooseMode)   exitChooseMode();
                }
            }
        });

        setSelectAllButton(new EditListeners.SelectAllClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                if (inputConnection != null) {
                    inputConnection.performContextMenuAction(android.R.id.selectAll);
                    inputConnection.performContextMenuAction(android.R.id.selectAll);
                }
            }
        });

        setHomeButton(new EditListeners.HomeClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                if (inputConnection != null) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_HOME));
                }
            }
        });

        setEndButton(new EditListeners.EndClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                if (inputConnection != null) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MOVE_END));
                }
            }
        });

        setSpaceButton(new EditListeners.SpaceClickListener() {
            @Override
            public void onClick (View v) {
                updateInputConnection();
                // Space is recorded in lastKeyCode like the arrows, so leaving choose mode after
                // pressing it sends one more space.
                lastKeyCode = KeyEvent.KEYCODE_SPACE;
                if (inputConnection != null) {
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, lastKeyCode));
                }
            }
        });
    }

    /**
     * Every handler except choose calls this first. It keeps the previous non-null connection and
     * fetches the current one. If the connection differs while choose mode is on, it sends shift
     * down again so the selection continues in the new field.
     */
    private void updateInputConnection() {
        if (inputConnection != null)
            lastInputConnection = inputConnection;
        inputConnection = inputService.getCurrentInputConnection();
        if ((inputConnection != lastInputConnection) && chooseMode) {
            enterChooseMode();
        }
    }

    /**
     * Fetches the connection itself, so it also works when called from outside the click handlers;
     * chooseMode is set to true even when there is no connection.
     */
    public void enterChooseMode()
    {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        }
        chooseMode = true;
    }

    /**
     * Releases the held shift, sends one more press of lastKeyCode, and resets both the flag and
     * the choose button's selected state. Copy, paste, delete and cut call it while choose mode is
     * on.
     */
    public void exitChooseMode()
    {
        inputConnection = inputService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, lastKeyCode));
        }
        chooseMode = false;
        chooseButton.setSelected(chooseMode);
    }

    /**
     * Lets the owner check whether shift is currently held for selection.
     */
    public boolean getChooseFlag() {
        return chooseMode;
    }

    public void setUpButton(EditListeners.UpClickListener listener) {
        upButton.setOnClickListener(listener);
    }

    public void setDownButton(EditListeners.DownClickListener listener) {
        downButton.setOnClickListener(listener);
    }

    public void setLeftButton(EditListeners.LeftClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(EditListeners.RightClickListener listener) { rightButton.setOnClickListener(listener); }

    public void setChooseButton(EditListeners.ChooseClickListener listener) {
        chooseButton.setOnClickListener(listener);
    }

    public void setCopyButton(EditListeners.CopyClickListener listener) {
        copyButton.setOnClickListener(listener);
    }

    public void setPasteButton(EditListeners.PasteClickListener listener) {
        pasteButton.setOnClickListener(listener);
    }

    public void setDeleteButton(EditListeners.DeleteClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setCutButton(EditListeners.CutClickListener listener) {
        cutButton.setOnClickListener(listener); }

    public void setSelectAllButton(EditListeners.SelectAllClickListener listener) {
        selectAllButton.setOnClickListener(listener);
    }

    /**
     * Back and clipboard have no built-in handler; the owner must set these listeners for those
     * keys to do anything.
     */
    public void setBackButtonListener(EditListeners.BackClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setClipboardButtonListener(EditListeners.ClipboardClickListener listener) {
        clipboardButton.setOnClickListener(listener);
    }

    public void setHomeButton(EditListeners.HomeClickListener listener) {
        homeButton.setOnClickListener(listener);
    }

    public void setEndButton(EditListeners.EndClickListener listener) {
        endButton.setOnClickListener(listener);
    }

    public void setSpaceButton(EditListeners.SpaceClickListener listener) {
        spaceButton.setOnClickListener(listener);
    }

    /**
     * The layout-params overrides only delegate to LinearLayout and return its params.
     */
    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return super.generateLayoutParams(p);
    }

    public void setIsSelection(boolean flag)    {
        this.selectionMode = flag;
    }
    public boolean getIsSelection() {
        return selectionMode;
    }
}
