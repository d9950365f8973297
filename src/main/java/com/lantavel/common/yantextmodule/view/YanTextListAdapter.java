/*
 * Feeds a list of rows, each an array of texts, into an item layout with four TextViews, one text
 * per cell. Rows come either from a TextEntry, laid out once by TextLineBuilder with a Paint at
 * the configured size and cached on the entry, or as prepared rows from a YanTextPkg; updateData
 * can swap in another package later. getView hides unused cells, applies size, colour and
 * background, and registers the adapter as each cell's click handler. onClick then reports the
 * tapped text to whichever listener is set, with the entry key or the package name.
 */
package com.lantavel.common.yantextmodule.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.common.yanemojimodule.R;
import com.lantavel.common.yantextmodule.data.YanTextPkg;
import com.lantavel.common.yantextmodule.text.TextEntry;
import com.lantavel.common.yantextmodule.text.TextLineBuilder;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class YanTextListAdapter extends BaseAdapter implements View.OnClickListener{
	
	/**
	 * Holds the application context rather than the caller's, so item views are inflated with the
	 * application theme.
	 */
	private Context mContext;
	/**
	 * Current rows, each array being one list row of up to four texts; the list is the one held by
	 * the entry or package, not a copy.
	 */
	private ArrayList<String[]> mJsonItemDataArrayList;
	
	/**
	 * Text size in pixels; 0 keeps the layout's sizes and the default Paint size.
	 */
	private float mTextSize;
	
	public interface YanTextListListener{
		public void onListItemClick(String yantext, String packageName);
	}
	
	private YanTextListListener mYanTextListListener;
	
	private YanTextPkg mYanTextPkg;

	public interface OnTextClickListener {
		void onItemClick(String text, String extra);
	}

	private OnTextClickListener mOnTextClickListener;
	private TextEntry mEntry;
	/**
	 * -1 marks that no colour was chosen, and getView then leaves each TextView's colour as
	 * inflated.
	 */
	private int mTextColor = -1;
	private Drawable mTextBackground;

	/**
	 * mTextSize is set before setData because setData sizes its measuring Paint from it.
	 */
	public YanTextListAdapter(Context context, TextEntry entry, float textSize) {
		mContext = context.getApplicationContext();
		mTextSize = textSize;
		setData(entry);
	}

	/**
	 * Shows the entry's texts, laid out in rows the first time.
	 */
	public void setData(TextEntry entry) {
		mEntry = entry;
		// Rows are built once and cached on the entry itself, so a later setData with the same
		// entry reuses them even if this adapter's text size differs.
		if (entry.rows == null) {
			Paint paint = new Paint();
			if (mTextSize != 0) {
				paint.setTextSize(mTextSize);
			}
			entry.rows = TextLineBuilder.build(0, paint, entry.texts);
		}
		mJsonItemDataArrayList = entry.rows;
	}

	public void setOnTextClickListener(OnTextClickListener listener) {
		mOnTextClickListener = listener;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setTextBackground(Drawable background) {
		mTextBackground = background;
	}
	
	/**
	 * Uses the package's prepared rows as they are; no layout pass runs on this path.
	 */
	public YanTextListAdapter(Context context, 
			YanTextPkg yanTextPkg, float textSize){
		mContext = context.getApplicationContext();
		mYanTextPkg = yanTextPkg;
		mJsonItemDataArrayList = mYanTextPkg.mYanTextList;
		mTextSize = textSize;
	}

	@Override
	public int getCount() {
		return mJsonItemDataArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mJsonItemDataArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids do not stay with items when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Weight 1 with MATCH_PARENT lets the visible cells share the row width equally, so two
		// texts get half each.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Recycled views keep state from their earlier row, which is why each case below sets the
		// visibility of cells 2 to 4 explicitly.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yantext_listview_item_layout, null);
		}
		TextView textView1 = (TextView) convertView.findViewById(R.id.yantext_view1);
		TextView textView2 = (TextView) convertView.findViewById(R.id.yantext_view2);
		TextView textView3 = (TextView) convertView.findViewById(R.id.yantext_view3);
		TextView textView4 = (TextView) convertView.findViewById(R.id.yantext_view4);
		
		if(0 != mTextSize){
			textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		}
		
		String[] item_contain = mJsonItemDataArrayList.get(position);
		// Only rows of 1, 2 or 4 texts are filled; with two, cells 3 and 4 are GONE and cells 1
		// and 2 split the width.
		switch (item_contain.length) {
		case 1:
			textView1.setText(item_contain[0]);
			textView2.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
			textView4.setVisibility(View.GONE);
			textView1.setLayoutParams(textParams);
			textView1.setOnClickListener(this);
			break;
		case 2:
			textView1.setText(item_contain[0]);
			textView2.setVisibility(View.VISIBLE);
			textView2.setText(item_contain[1]);
			textView3.setVisibility(View.GONE);
			textView4.setVisibility(View.GONE);
			textView1.setLayoutParams(textParams);
			textView2.setLayoutParams(textParams);
			textView1.setOnClickListener(this);
			textView2.setOnClickListener(this);
			break;
		case 4:
			textView1.setText(item_contain[0]);
			textView2.setVisibility(View.VISIBLE);
			textView2.setText(item_contain[1]);
			textView3.setVisibility(View.VISIBLE);
			textView3.setText(item_contain[2]);
			textView4.setVisibility(View.VISIBLE);
			textView4.setText(item_contain[3]);
			textView1.setLayoutParams(textParams);
			textView2.setLayoutParams(textParams);
			textView3.setLayoutParams(textParams);
			textView4.setLayoutParams(textParams);
			textView1.setOnClickListener(this);
			textView2.setOnClickListener(this);
			textView3.setOnClickListener(this);
			textView4.setOnClickListener(this);
			break;
		default:
			break;
		}
		// Colour and background go to all four cells, hidden ones included, after the per-row
		// setup.
		for (TextView textView : new TextView[] {textView1, textView2, textView3, textView4}) {
			if (mTextColor != -1) {
				textView.setTextColor(mTextColor);
			}
			if (mTextBackground != null) {
				// Each cell gets a new Drawable from the shared constant state, since one Drawable
				// instance keeps a single set of bounds and callback and cannot back several views
				// at once.
				textView.setBackground(mTextBackground.getConstantState().newDrawable());
			}
		}
		return convertView;
	}
	
	/**
	 * Swaps only the backing list; the list shows it after notifyDataSetChanged or its next
	 * relayout.
	 */
	public void updateData(YanTextPkg YanTextPkg){
		mYanTextPkg = YanTextPkg;
		mJsonItemDataArrayList = mYanTextPkg.mYanTextList;
	}
	
	public void setYanTextListListener(YanTextListListener yanTextListListener){
		mYanTextListListener = yanTextListListener;
	}

	@Override
	public void onClick(View v) {
		// The text listener takes precedence: when set, the text and the entry key go to it and
		// the package listener is not called.
		if (mOnTextClickListener != null) {
			mOnTextClickListener.onItemClick(((TextView) v).getText().toString(), mEntry.key);
			return;
		}
		if(null == mYanTextListListener){ return; }
		
		TextView textView = (TextView) v;
		// Sends the tapped cell's own text, so the caller gets exactly the string shown there.
		mYanTextListListener.onListItemClick(textView.getText().toString(), mYanTextPkg.mPkgName);
	}
}
