/*
 * A list of suggested apps in which each row shows a background image loaded from a URL, a title,
 * a download button and a selected mark, and the list is its own adapter host, recycler listener
 * and image-load listener. setMoreAppInfo copies the entries into mMoreAppInfo and refreshes the
 * inner adapter. getView binds each row and starts image loads through AppLifecycleTracker with
 * this view as the listener; the load callbacks set the placeholder, failure or loaded image and
 * tag the ImageView with its URL. setItemBk must be called before layout, because row sizes are
 * computed only once its padding is known. Taps on a row's download button or pressed overlay pass
 * that row's entry to the ItemClickListener.
 */
package com.android.inputmethod.latin.settings.moreapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.PublishUtils;
import com.crazystudio.emoji.kitkat.res.R;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.util.TitleStyleProvider;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MoreAppListView extends ListView implements AbsListView.RecyclerListener, ImageLoadingListener {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private MoreAppListAdapter mMoreAppListAdapter = null;
    private Drawable mItemBk;
    private Rect mRcItemBkPadding;
    private Drawable mMoreAppImgLoadingIc;
    private Drawable mMoreAppImgFailIc;
    /**
     * Overwritten in init by the more_app_width_height_ratio resource; onMeasure divides the row
     * width by this ratio to get the image height.
     */
    private float mWidthHeightRatio = 2.048F;

    /**
     * Text shown in place of an image for entries whose type is "default" (see getView).
     */
    private static String sNativeSampleText = "\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\r\n"
            + "\uD83C\uDF39\uD83D\uDE37\uD83D\uDE22\uD83D\uDE13\uD83D\uDE37\uD83D\uDE22\uD83D\uDCA8\uD83C\uDF39\r\n"
            + "\uD83C\uDF39\uD83D\uDC9D\uD83D\uDC89\uD83C\uDF75\uD83D\uDC8A\uD83D\uDC90\uD83D\uDC9D\uD83C\uDF39\r\n"
            + "\uD83C\uDF39GetBetter Soon!\uD83C\uDF39\r\n"
            + "\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39\uD83C\uDF39";

    /**
     * Size of each row's image container; both stay 0 until onMeasure runs after setItemBk has
     * supplied the background padding.
     */
    private int mItemWidth;
    private int mItemHeight;

    @Override
    public void onMovedToScrapHeap(View view) {
        // A row going to the scrap heap may still have a pending image load; cancelling it keeps
        // the result from landing on a view that is about to be rebound to another entry.
        ImageView imgBkground = (ImageView) view.findViewById(R.id.more_app_img_background);
        if (imgBkground != null) {
            AppLifecycleTracker.cancelDisplay(imgBkground);
        }
    }

    public int getItemCount() {
        return mMoreAppInfo == null ? 0 : mMoreAppInfo.size();
    }

    public MoreAppListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreAppListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        // The application context is kept, so the inflater and resources do not hold on to an
        // activity.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        mMoreAppInfo = new ArrayList<MoreAppInfo>();

        Resources res = mContext.getResources();
        TypedValue typeValue = new TypedValue();
        // resolveRefs is true, so a reference in the dimen resource is followed to the final float
        // value.
        res.getValue(R.dimen.more_app_width_height_ratio, typeValue, true);
        mWidthHeightRatio = typeValue.getFloat();

        mMoreAppListAdapter = new MoreAppListAdapter();
        setAdapter(mMoreAppListAdapter);
        // Registers this view so onMovedToScrapHeap can cancel loads for recycled rows.
        setRecyclerListener(this);

    }

    /**
     * Empties the entries and detaches the recycler listener, so scrapped rows no longer cancel
     * image loads.
     */
    public void destroy() {
        if (mMoreAppInfo != null) {
            mMoreAppInfo.clear();
        }
        setRecyclerListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRcItemBkPadding != null) {
            // Row width is the measured list width less the background's left and right padding;
            // for example 1080 - 20 - 20 = 1040, and with a ratio of 2.048 the height is
            // (int)(1040 / 2.048) = 507.
            mItemWidth = mathMeasure(widthMeasureSpec) - mRcItemBkPadding.left
                    - mRcItemBkPadding.right;
            mItemHeight = (int) (mItemWidth / mWidthHeightRatio);
        }
    }

    /**
     * Returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED, which then gives a row
     * width of minus the padding.
     */
    private int mathMeasure(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    /**
     * The given list's contents are copied into mMoreAppInfo, so a later change to the caller's
     * list is not seen; null leaves the view empty.
     */
    public void setMoreAppInfo(ArrayList<MoreAppInfo> themeInfo) {
        mMoreAppInfo.clear();
        if (themeInfo != null) {
            mMoreAppInfo.addAll(themeInfo);
        }

        mMoreAppListAdapter.notifyDataSetChanged();
    }

    public class MoreAppListAdapter extends BaseAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return mMoreAppInfo.size();
        }

        @Override
        public Object getItem(int position) {
            if (position >= 0 && position < mMoreAppInfo.size()) {
                return mMoreAppInfo.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled convertView is reused as it is, so every part of the row below is set
                // again on each bind.
                view = mInflater.inflate(R.layout.internal_more_app_list_item, null);
            }

            // Resetting the plain background here undoes a selected background that applyItemStyle
            // may have set on this recycled row for an earlier entry.
            view.setBackgroundDrawable(mItemBk);
            final int pos = position;
            if (mMoreAppInfo.get(pos) != null) {
                View imgContainer = view.findViewById(R.id.img_container);
                ImageView bkImage = (ImageView) view.findViewById(R.id.more_app_img_background);
                View pressedView = view.findViewById(R.id.emoji_plugin_pressed_view);
                ImageView selectedImage = (ImageView) view.findViewById(R.id.selected_img);
                TextView negativeText = (TextView) view.findViewById(R.id.nagetive_textview);
                ImageButton downloadButton = (ImageButton) view.findViewById(R.id.download_btn);
                // The position is stored as a tag so the shared onClick can find the entry without
                // a separate listener per row.
                downloadButton.setTag(R.id.tag_position, position);
                downloadButton.setOnClickListener(this);

                TextView titleView = (TextView) view.findViewById(R.id.btn_title);
                titleView.setText(mMoreAppInfo.get(pos).mSuggestInfo.appName);
                // Release builds get purple title and button styling, others blue; applyItemStyle
                // may then override both.
                if(PublishUtils.isRelease(mContext)){
                    titleView.setTextColor(getResources().getColor(R.color.app_name_color_purple));
                    downloadButton.setBackgroundResource(R.drawable.more_app_dldbtn_purple_selector);
                } else {
                    titleView.setTextColor(getResources().getColor(R.color.app_name_color_blue));
                    downloadButton.setBackgroundResource(R.drawable.more_app_dldbtn_blue_selector);
                }
                pressedView.setTag(R.id.tag_position, pos);
                pressedView.setOnClickListener(this);
                // "default" entries show the sample text on a solid colour, and their URL tag is
                // cleared so a later URL entry bound to this row always starts a load.
                if ("default".equals(mMoreAppInfo.get(pos).mSuggestInfo.type)) {
                    negativeText.setVisibility(View.VISIBLE);
                    negativeText.setText(sNativeSampleText);
                    bkImage.setImageResource(R.color.default_emoji_plugin_bk);
                    bkImage.setTag(R.id.tag_url, null);
                } else {
                    negativeText.setVisibility(View.GONE);
                    // The URL tag is set only by onLoadingComplete, so a reload is skipped only
                    // when this exact image already finished loading into this view; a load that
                    // is still pending, or that failed, leaves the tag null and is started again.
                    String imgUrl = (String) bkImage.getTag(R.id.tag_url);
                    boolean isSame = imgUrl != null
                            && imgUrl.equals(mMoreAppInfo.get(pos).mSuggestInfo.imageUrl) ? true : false;
                    if (!isSame) {
                        AppLifecycleTracker.displayImage(mMoreAppInfo.get(pos).mSuggestInfo.imageUrl,
                                bkImage, MoreAppListView.this, null);
                    }
                }

                if (mMoreAppInfo.get(pos).mSelected) {
                    selectedImage.setVisibility(View.VISIBLE);
                } else {
                    selectedImage.setVisibility(View.GONE);
                }
                // Runs after the default styling so a store page's look set through setItemStyle
                // takes precedence.
                applyItemStyle(view, pressedView, downloadButton, titleView, mMoreAppInfo.get(pos));
                ViewGroup.LayoutParams layoutParam = imgContainer.getLayoutParams();
                // A freshly inflated container may have no layout params yet, in which case new
                // LinearLayout params are created with the computed size.
                if(layoutParam == null){
                    layoutParam = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
                } else {
                    layoutParam.width = mItemWidth;
                    layoutParam.height = mItemHeight;
                }
                imgContainer.setLayoutParams(layoutParam);
            }
            return view;
        }

        private void applyItemStyle(View view, View pressedView, ImageButton downloadButton,
                TextView titleView, MoreAppInfo info) {
            if (mClickBk != null) {
                // Each row gets its own copy from the constant state, because one Drawable
                // instance keeps a single state and callback and cannot serve several views at
                // once.
                pressedView.setBackgroundDrawable(mClickBk.getConstantState().newDrawable());
            }
            if (mSelectedBk != null && info.mSelected) {
                view.setBackgroundDrawable(mSelectedBk);
            }
            if (mDownloadIc != null) {
                // Installed entries show no download icon.
                downloadButton.setImageDrawable(info.mInstalled ? null : mDownloadIc);
            }
            if (mTitleColors != null) {
                titleView.setTextColor(mTitleColors);
                // Selected state picks the selected colour from the ColorStateList.
                titleView.setSelected(info.mSelected);
            }
            if (mTitleStyle != null && mTitleStyle.getItemTitleTypeface() != null) {
                titleView.setTypeface(mTitleStyle.getItemTitleTypeface());
            }
            if (mTitleStyle != null && mTitleStyle.getItemTitleSize() > 0) {
                titleView.setTextSize(mTitleStyle.getItemTitleSize());
            }
        }

        @Override
        public void onClick(View view) {

            // Only views given a position tag in getView reach the listener; the bounds check also
            // covers a list that shrank after the row was bound.
            if (view.getTag(R.id.tag_position) != null) {
                int position = (Integer)view.getTag(R.id.tag_position);
                if (mItemClickListener != null && mMoreAppInfo != null && position
                        >= 0 && position < mMoreAppInfo.size()) {
                    mItemClickListener.onItemClick(mMoreAppInfo.get(position));
                }
            }

        }

    };

    /**
     * Rebinds the visible rows with the current entries and style.
     */
    public void updateView() {
        if (null != mMoreAppListAdapter) {
            mMoreAppListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadingStarted(String url, View view) {
        if (view instanceof ImageView) {
            ImageView imgView = (ImageView) view;
            // With no loading icon set, the view keeps whatever image it had while loading.
            if (mMoreAppImgLoadingIc != null) {
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imgView.setImageDrawable(mMoreAppImgLoadingIc);
                // Clearing the URL tag here means that if the row is rebound before loading
                // completes, getView starts the load again.
                imgView.setTag(R.id.tag_url, null);
            }
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason reason) {
        if (view instanceof ImageView) {
            ImageView imgView = (ImageView) view;
            if (mMoreAppImgFailIc != null) {
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imgView.setImageDrawable(mMoreAppImgFailIc);
                // A failed URL is not remembered, so the next bind tries it again.
                imgView.setTag(R.id.tag_url, null);
            }
        }
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
        if (view instanceof ImageView) {
            ImageView imgView = (ImageView) view;
            if (loadedImage != null) {
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setImageBitmap(loadedImage);
                // Records the shown URL; getView compares against it to skip reloading the same
                // image.
                imgView.setTag(R.id.tag_url, url);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    public interface ItemClickListener {
        public void onItemClick(MoreAppInfo moreAppInfo);
    }

    /**
     * Entry list shared by the adapter and click handling; created in init and never replaced,
     * only cleared and refilled.
     */
    private ArrayList<MoreAppInfo> mMoreAppInfo = null;
    private Drawable mClickBk;
    private Drawable mSelectedBk;
    private Drawable mDownloadIc;
    private ColorStateList mTitleColors;
    private TitleStyleProvider mTitleStyle;
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The look a store page sets: a pressed item's background, the current item's background, the
     * mark on an item that is not installed, the title colours (the selected one for the current
     * item) and the title style; null keeps the list's own.
     */
    public void setItemStyle(Drawable click, Drawable selected, Drawable download,
            ColorStateList titleColors, TitleStyleProvider titleStyle) {
        mClickBk = click;
        mSelectedBk = selected;
        mDownloadIc = download;
        mTitleColors = titleColors;
        mTitleStyle = titleStyle;
        updateView();
    }

    /**
     * Icons used by onLoadingStarted and onLoadingFailed; null in either case leaves the image
     * view unchanged for that event.
     */
    public void setLoadingRes(Drawable loadingIc, Drawable failIc) {
        mMoreAppImgLoadingIc = loadingIc;
        mMoreAppImgFailIc = failIc;
    }

    public void setItemBk(Drawable idDrawable) {
        // The drawable must not be null because its padding is read at once; requestLayout makes
        // onMeasure recompute the row size with this padding.
        mRcItemBkPadding = new Rect();
        mItemBk = idDrawable;
        mItemBk.getPadding(mRcItemBkPadding);
        requestLayout();
        invalidate();
    }

}
