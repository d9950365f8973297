/*
 * Shows one pager page as either a text list or a remote poster image, chosen in bind by whether
 * the TextHolder carries a TextEntry. Child views are looked up in onFinishInflate, so the layout
 * must be inflated before bind. List taps come in through the list adapter's OnTextClickListener
 * and go on to the ItemClickListener. A tap on the poster cover opens an app store URL built from
 * the cover's tag, then goes on as a button click.
 */
package com.lantavel.common.yantextmodule.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lantavel.common.resource.R;
import com.lantavel.common.util.AppStoreUtils;
import com.lantavel.common.yantextmodule.text.TextEntry;
import com.lantavel.common.yantextmodule.text.TextHolder;

public class YanTextPager extends FrameLayout implements View.OnClickListener, ImageLoadingListener,
        YanTextListAdapter.OnTextClickListener {
    /**
     * Every constructor sets this to the application context; it is used for resources, the list
     * adapter and opening store URLs.
     */
    private Context context;
    private ImageView posterView; //大图
    private ImageView posterCoverView;
    private ListView listView; //文本+表情列表
    private FrameLayout posterContainer;

    /**
     * These are filled by setPlaceholders and read only by the loading callbacks; a null loading
     * or failed drawable makes its callback change nothing.
     */
    private Drawable placeholderBackground;
    private Drawable loadingDrawable;
    private Drawable failedDrawable;
    private ItemClickListener listener;

    /**
     * sourceTag becomes the "to" part of install URLs, and textSize only reaches a list adapter
     * that is newly created.
     */
    private TextHolder data;
    private String sourceTag;
    private float textSize;

    public YanTextPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context.getApplicationContext();
    }

    public YanTextPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
    }

    public YanTextPager(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public void bind(TextHolder textHolder, String sTag, float tSize) {
        data = textHolder;
        sourceTag = sTag;
        textSize = tSize;
        applyData(data);
    }

    @Override
    protected void onFinishInflate() {
        posterView = (ImageView) findViewById(R.id.yantext_page_poster);
        posterCoverView = (ImageView) findViewById(R.id.yantext_page_poster_cover);
        listView = (ListView) findViewById(R.id.yantext_listview);
        posterContainer = (FrameLayout) findViewById(R.id.yantext_page_poster_container);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super first measures the frame and all children as usual; the poster views are then
        // measured again so their size follows the configured aspect ratio rather than the layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TypedValue value = new TypedValue();
        Resources resources = context.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.yantext_page_padding);
        // The ratio is stored as a dimen resource and read raw through TypedValue; a ratio of zero
        // or below keeps the sizes super chose.
        resources.getValue(R.dimen.yantext_poster_ratio, value, true);
        float ratio = value.getFloat();
        if (ratio > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int media_height = MeasureSpec.getSize(heightMeasureSpec);
            // The size comes from the height alone: a height of 600 px with 20 px padding gives
            // 560 px, and a ratio of 0.75 gives (int)(560 × 0.75) = 420 px wide. An UNSPECIFIED or
            // zero height skips this.
            if (mode != MeasureSpec.UNSPECIFIED && media_height > 0) {
                media_height -= padding * 2;
                int media_width = (int) (media_height * ratio);
                if (posterView != null) {
                    posterView.measure(MeasureSpec.makeMeasureSpec(media_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(media_height, MeasureSpec.EXACTLY));
                }
                if (posterCoverView != null) {
                    posterCoverView.measure(MeasureSpec.makeMeasureSpec(media_width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(media_height, MeasureSpec.EXACTLY));
                }
            }
        }
    }

    private void applyData(TextHolder data) {
        if (data != null && data.entry != null) {
            setItemListView(data.entry);
        } else {
            setItemPoster(data.data);
        }
    }

    private void setItemListView(TextEntry yanTextData) {
        // Showing one child hides the other, because a recycled page may have shown the other kind
        // before.
        posterContainer.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        YanTextListAdapter adapter;
        // An existing adapter is reused with the new entry, so it keeps its text colour and
        // background. A new one is created only on this view's first list bind.
        if (listView.getAdapter() != null) {
            adapter = (YanTextListAdapter) listView.getAdapter();
            adapter.setData(yanTextData);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new YanTextListAdapter(context, yanTextData, textSize);
            adapter.setData(yanTextData);
            listView.setAdapter(adapter);
        }
        adapter.setOnTextClickListener(this);
    }

    private void setItemPoster(SuggestInfo item) {
        listView.setVisibility(View.GONE);
        posterContainer.setVisibility(View.VISIBLE);
        if (item != null) {
            // This view is the loading listener, so the callbacks below set the placeholder,
            // failure or loaded image. The cover's tag holds the plugin key that onClick later
            // reads back as the URL.
            AppLifecycleTracker.displayImage(item.imageUrl, (ImageView) posterView, this, null);
            posterCoverView.setTag(item.pluginKey);
            posterCoverView.setOnClickListener(this);
        }
    }

    public void clearPoster() {
        // Cancels a pending load and drops the old image so a recycled page does not show the
        // previous poster.
        AppLifecycleTracker.cancelDisplay(posterView);
        posterView.setImageDrawable(null);
    }

    public TextHolder getYanTextPagerData() {
        return this.data;
    }

    public void setItemTextColor(int color) {
        // No list adapter exists until a list page has been bound, so on a page that has only
        // shown posters these setters do nothing.
        YanTextListAdapter adapter = (YanTextListAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.setTextColor(color);
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemTextBackground(Drawable background) {
        YanTextListAdapter adapter = (YanTextListAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.setTextBackground(background);
            adapter.notifyDataSetChanged();
        }
    }

    public void setPlaceholders(Drawable pBackground, Drawable pLoading, Drawable pFailed) {
        placeholderBackground = pBackground;
        loadingDrawable = pLoading;
        failedDrawable = pFailed;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onLoadingStarted(String imageUri, View view) {
        // Placeholders are drawn with CENTER_INSIDE over placeholderBackground. A loaded bitmap
        // instead fills the view with CENTER_CROP, and the background is removed.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (loadingDrawable != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setBackgroundDrawable(placeholderBackground);
                imageView.setImageDrawable(loadingDrawable);
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (failedDrawable != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setBackgroundDrawable(placeholderBackground);
                imageView.setImageDrawable(failedDrawable);
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (loadedImage != null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setBackgroundDrawable(null);
                imageView.setImageBitmap(loadedImage);
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    public void setYanTextListListener(ItemClickListener l) {
        listener = l;
    }

    @Override
    public void onItemClick(String text, String extra) {
        listener.onItemClick(text, extra);
    }

    @Override
    public void onClick(View v) {
        // The tag is the plugin key set in setItemPoster; the listener receives it as both url and
        // extra.
        String url = (String) v.getTag();
        sendInstallSource(context, url, context.getPackageName(), sourceTag);
        listener.onItemButtonClick(url, url);
    }

    /**
     * When parsePackageName returns the input unchanged, the input is treated as a bare package
     * name and becomes an install URL with this app's package as "from" and the source tag as
     * "to". Otherwise it is opened as given. A null url does nothing.
     */
    private void sendInstallSource(Context context, String url, String from, String to) {
        if (url != null) {
            String pkg = AppStoreUtils.parsePackageName(url);
            if (url.equals(pkg))
                url = AppStoreUtils.buildInstallUrl(pkg, from, to);
            Log.i(getClass().getSimpleName(), "assembleInstallSource: " + url);
            AppStoreUtils.openUrl(context, url);
        }
    }

    /**
     * onItemClick receives the tapped list text and its extra; onItemButtonClick receives taps on
     * the poster cover.
     */
    public interface ItemClickListener {
        void onItemClick(String text, String extra);
        void onItemButtonClick(String url, String extra);
    }
}
