/*
 * Keeps the last eight distinct texts copied to the system clipboard and shows them in a grid;
 * tapping a cell types its text into the current field. Building the view inflates the layout,
 * fills the history with empty slots, attaches an adapter and registers for clip changes. Each
 * change shifts the shared clipHistory array and rebuilds the adapter, whose cells read that array
 * directly. onMeasure sizes the cells so two rows fill the space under the hide bar, and
 * setInputService must be called before any cell is tapped.
 */
package com.lantavel.common.funcmodule.clipboard;

import android.content.ClipboardManager;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lantavel.common.funcmodule.ResourceIds;

public class ClipBoardLayout extends LinearLayout implements ClipboardManager.OnPrimaryClipChangedListener {

    private InputMethodService inputService;
    private ClipboardManager clipboardManager;
    /**
     * Cell height in pixels, recomputed on every measure pass and 0 before the first one.
     */
    private int itemHeight = 0;
    Context context;
    ClipAdapter adapter;
    /**
     * Holds the newest text at index 0; captureClipboard and the adapter expect exactly eight
     * slots, with empty strings marking unused ones.
     */
    String[] clipHistory;

    // views
    GridView clipGrid;
    TextView clearButton;
    RelativeLayout hideBar;
    ImageButton hideButton;

    public interface ClipItemListener extends AdapterView.OnItemClickListener {
    }

    public interface ClearClickListener extends View.OnClickListener {
    }

    public ClipBoardLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ClipBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setInputService(InputMethodService service) {
        inputService = service;
    }

    private void initViews() {
        View layout = LayoutInflater.from(this.context).inflate(ResourceIds.LayoutIds.clipboard_layout, this);
        clipGrid = (GridView) layout.findViewById(ResourceIds.ViewIds.ClipGridView);
        clearButton = (TextView) layout.findViewById(ResourceIds.ViewIds.clear);
        hideBar = (RelativeLayout) layout.findViewById(ResourceIds.ViewIds.hideClipBar);
        hideButton= (ImageButton) layout.findViewById(ResourceIds.ViewIds.hideClip);

        // This must run before the adapter is created, since getCount and getView read this array.
        resetHistory();
        adapter = new ClipAdapter();

        clipGrid.setAdapter(adapter);

        // The listener stays registered until unregisterClipListener is called.
        registerClipListener();

        setupClearListener();
    }

    private void registerClipListener() {
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    public void unregisterClipListener() {
        clipboardManager.removePrimaryClipChangedListener(this);
    }

    /**
     * Captures first so the rebuilt adapter sees the updated array, which is passed back to
     * setClipTextView as the same object.
     */
    @Override
    public void onPrimaryClipChanged() {
        captureClipboard();
        setClipTextView(clipHistory);
    }

    private void setupClearListener() {
        setClearButtonListener(new ClearClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
    }

    /**
     * Adopts the caller's array and swaps in a fresh adapter so every cell redraws; the array
     * needs eight slots for captureClipboard to keep working.
     */
    public void setClipTextView(String[] clipHistory) {
        this.clipHistory = clipHistory;
        // Update view in GridView
        adapter = new ClipAdapter();
        clipGrid.setAdapter(adapter);
    }

    public void clearHistory() {
        resetHistory();
        adapter = new ClipAdapter();
        clipGrid.setAdapter(adapter);
    }

    public void setClipGridViewListener(ClipItemListener clipItemListener) {
        clipGrid.setOnItemClickListener(clipItemListener);
    }

    public void setClearButtonListener(View.OnClickListener listener) {
        clearButton.setOnClickListener(listener);
    }

    public void setHideClipButtonListener(View.OnClickListener listener){
        hideBar.setOnClickListener(listener);
        hideButton.setOnClickListener(listener);
    }

    private void resetHistory() {
        clipHistory = new String[] {"", "", "", "", "", "", "", ""};
    }

    private void captureClipboard() {
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Ignores null or empty text and text equal to the newest entry; only index 0 is compared,
        // so a copy that matches an older entry is added again.
        if (clipboardManager.getText() != null &&
                clipboardManager.getText().toString().length() > 0 &&
                !clipHistory[0].equals(clipboardManager.getText().toString())) {
            // Shifts each entry one slot older and drops index 7. Example: [b, a, "", ...] plus a
            // copy of c gives [c, b, a, "", ...].
            clipHistory[7] = clipHistory[6];
            clipHistory[6] = clipHistory[5];
            clipHistory[5] = clipHistory[4];
            clipHistory[4] = clipHistory[3];
            clipHistory[3] = clipHistory[2];
            clipHistory[2] = clipHistory[1];
            clipHistory[1] = clipHistory[0];
            clipHistory[0] = clipboardManager.getText().toString();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The two rows share the height left after the hide bar and three paddings. Example: 600
        // px, an 80 px bar and 10 px padding give (600 - 80 - 30) / 2 = 245 px. The bar height
        // comes from the previous layout, so it is 0 on the first pass.
        itemHeight = (resolveMeasureSize(heightMeasureSpec) - hideBar.getHeight() - clipGrid.getPaddingTop() * 3) / 2;
    }

    /**
     * Returns the spec size for EXACTLY and AT_MOST, since taking the max with 0 leaves a size
     * unchanged, and returns 0 for UNSPECIFIED.
     */
    private int resolveMeasureSize(int measureSpec) {
        int measureType = View.MeasureSpec.getMode(measureSpec);
        int measureSize = View.MeasureSpec.getSize(measureSpec);
        int measureDefaultValue = 0;
        if (measureType != View.MeasureSpec.EXACTLY) {
            if (measureType == View.MeasureSpec.AT_MOST) {
                measureSize = Math.max(measureDefaultValue, measureSize);
            } else {
                measureSize = measureDefaultValue;
            }
        }
        return measureSize;
    }

    /**
     * Commits the full, untruncated text of its slot with the cursor placed after it; blank slots
     * do nothing.
     */
    class ItemClickListener implements View.OnClickListener {
        int position;

        ItemClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if (!clipHistory[position].isEmpty()) {
                inputService.getCurrentInputConnection().commitText(clipHistory[position], 1);
            }
        }
    }

    public class ClipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return clipHistory.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call, ignoring convertView, at full width and at
            // itemHeight.
            View view = LayoutInflater.from(ClipBoardLayout.this.getContext()).inflate(ResourceIds.LayoutIds.clipboard_list_item, null);
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

            TextView textView = view.findViewById(ResourceIds.ViewIds.ClipText);
            // Entries longer than 30 characters show their first 30 plus "..."; a 45-character
            // text shows characters 0 to 29 and then the ellipsis.
            if (clipHistory[position].length() <= 30) {
                textView.setText(clipHistory[position]);
            }
            else if (clipHistory[position].length() > 30) {
                textView.setText(clipHistory[position].substring(0,30) + "...");
            }

            view.setOnClickListener(new ItemClickListener(position));
            return view;
        }
    }
}
