/*
 * Shows a list of art-emoji entries in a RecyclerView, one inflated item per entry displaying its
 * text, and reports taps on them. setData swaps in the list and the source package name, then
 * refreshes. The styling setters store a background and a text colour that each bind applies. The
 * adapter is itself the click listener for every item's text wrapper: a click reads the text shown
 * in that item, hands it to the Listener, and posts a click statistic tagged with the current
 * package name.
 */
package com.lantavel.common.artemojimodule.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.common.artemojimodule.R;
import com.lantavel.common.artemojimodule.data.EmojiEntry;

import android.graphics.drawable.Drawable;
import com.lantavel.common.artemojimodule.utils.StatsUtils;

import java.util.ArrayList;

public class EmojiPageAdapter extends RecyclerView.Adapter<EmojiPageAdapter.ViewHolder> implements View.OnClickListener {

    //Data Members
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private String mPkgName = null;

    private ArrayList<EmojiEntry> mListData = null;

    private Listener mArtEmojiListener;
    private Drawable mItemBackground = null;
    private int mItemTextColor = 0;

    public EmojiPageAdapter(Context context) {
        // The application context is kept for posting statistics, while the inflater comes from
        // the given context so that item layouts use its theme.
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
        mPkgName = null;
        mListData = null;
    }

    public void setData(ArrayList<EmojiEntry> data, String pkg) {
        mListData = data;
        mPkgName = pkg;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        mArtEmojiListener = listener;
    }

    @Override
    public int getItemCount() {
        final int itemNum = mListData == null ? 0 : mListData.size();
        return itemNum;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The item is inflated with a null parent, so layout params on the root in XML are not
        // applied; the click listener goes on the text wrapper, not on the whole item.
        View view = mLayoutInflater.inflate(R.layout.art_emoji_page_item, null);
        ViewHolder holder = new ViewHolder(view);
        View itemContainer = view.findViewById(R.id.art_emoji_item_text_wrapper);
        itemContainer.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (null == viewHolder || null == mListData || position < 0 || position >= mListData.size()) {
            return;
        }

        //Bind Data
        EmojiEntry artEmoji = mListData.get(position);
        TextView tvText = viewHolder.mTvData;
        if (tvText != null) {
            tvText.setText(artEmoji.text);
            // A colour of 0 means none was set, so the layout's own colour stays; as a result, a
            // fully transparent black colour cannot be applied.
            if (mItemTextColor != 0) {
                tvText.setTextColor(mItemTextColor);
            }
        }
        if (mItemBackground != null) {
            // Each item gets a fresh drawable from the constant state, because a single Drawable
            // instance cannot serve as the background of several views at once.
            viewHolder.itemView.setBackground(mItemBackground.getConstantState().newDrawable());
        }
    }

    @Override
    public void onClick(View v) {
        TextView tvText = null;
        try {
            // The clicked view is the wrapper, so the emoji text view is looked up inside it.
            tvText = (TextView) v.findViewById(R.id.art_emoji_item_text);
        } catch (Exception exp) {
        }

        // setListener must have been called before items can be tapped; the emoji reported is
        // whatever text the view currently shows.
        mArtEmojiListener.onEmojiClick(tvText.getText().toString());
        // The destination package is passed as null, so the event carries only the source package.
        StatsUtils.postArtEmojiClickEvent(mContext, mPkgName, null);
    }

    //Classes
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvData;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvData = (TextView) itemView.findViewById(R.id.art_emoji_item_text);
        }
    }

    public interface Listener {
        void onEmojiClick(String artEmoji);
    }

    /**
     * The new style takes effect on the next bind, hence the full refresh; the drawable is used
     * only as a template for per-item copies.
     */
    public void setItemBackgroundDrawable(Drawable drawable) {
        mItemBackground = drawable;
        notifyDataSetChanged();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        notifyDataSetChanged();
    }
}
