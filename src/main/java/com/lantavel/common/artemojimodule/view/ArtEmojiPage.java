/*
 * Shows one pager page as either a staggered grid of emoji entries or a single poster image,
 * depending on which part of its EmojiPageItem is set. init reads the column count, padding and
 * poster ratio from resources and builds the layout manager and adapter, which onFinishInflate
 * attaches to the inflated list. bindData switches visibility between the list and the poster
 * container and starts the poster load with this view as loading listener, so the callbacks apply
 * the drawables given to setPlaceholderDrawables. Poster taps report a stat, open an app-store
 * link and notify the PageListener, and emoji taps from the adapter are passed on to it.
 */
package com.lantavel.common.artemojimodule.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantavel.common.artemojimodule.R;
import com.lantavel.common.artemojimodule.data.EmojiPageItem;
import com.lantavel.common.artemojimodule.utils.StatsUtils;
import com.lantavel.common.image.loader.AppLifecycleTracker;
import com.lantavel.common.remotemodule.core.model.SuggestInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lantavel.common.util.AppStoreUtils;

public class ArtEmojiPage extends FrameLayout implements 
		View.OnClickListener, ImageLoadingListener, EmojiPageAdapter.Listener {

	/**
	 * Receives poster and emoji clicks from the page; set through setListener and cleared by
	 * release.
	 */
	public interface PageListener {
		public void onPosterClick(SuggestInfo posterBean);
		public void onEmojiClick(String emoji);
	}

	/**
	 * Placeholders applied by the image-loading callbacks; a null loading or failed drawable
	 * leaves the poster view untouched at that stage.
	 */
	private Drawable backgroundDrawable = null;
	private Drawable loadingDrawable = null;
	private Drawable failedDrawable = null;

	private RecyclerView pageList = null;
	private EmojiPageAdapter adapter = null;
	private StaggeredGridLayoutManager layoutManager = null;

	private ViewGroup posterContainer = null;
	private ImageView poster = null;
	private View posterCover = null;

	private int columnNum = 0;
	/**
	 * Poster width divided by its height, read as a float from a dimen resource; zero or less
	 * turns off the poster sizing in onMeasure.
	 */
	private float posterRatio = 0;
	private int padding = 0;

	private String packageName = null;

	private EmojiPageItem data = null;

	private PageListener listener = null;

	public ArtEmojiPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ArtEmojiPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs) {
		Resources resources  = context.getResources();
		columnNum = resources.getInteger(R.integer.art_emoji_page_column_num);
		padding = resources.getDimensionPixelSize(R.dimen.art_emoji_page_padding);
		TypedValue typedValue = new TypedValue();
		// The ratio is read as a raw float through TypedValue, with references resolved, rather
		// than as a pixel dimension.
		resources.getValue(R.dimen.art_emoji_poster_ratio, typedValue, true);
		posterRatio = typedValue.getFloat();
		layoutManager = new StaggeredGridLayoutManager(columnNum, StaggeredGridLayoutManager.VERTICAL);
		adapter = new EmojiPageAdapter(context);
		adapter.setListener(this);
		data = null;
		packageName = context.getPackageName();
	}

	@Override
	protected void onFinishInflate(){
		pageList = (RecyclerView) findViewById(R.id.art_emoji_page_list);
		posterContainer = (ViewGroup) findViewById(R.id.art_emoji_page_poster_container);
		poster = (ImageView) findViewById(R.id.art_emoji_page_poster);
		posterCover = findViewById(R.id.art_emoji_page_poster_cover);
		// The cover is measured to the poster's size in onMeasure and takes the clicks, so taps on
		// the poster reach onClick.
		posterCover.setOnClickListener(this);

		pageList.setLayoutManager(layoutManager);
		pageList.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the normal pass, poster and cover are re-measured to an exact box: height is the
		// given height minus padding on both sides, width is that height times posterRatio. With
		// height 200, padding 10 and ratio 1.5 this gives 270 wide by 180 high. A non-positive
		// ratio, or an unspecified or zero height, keeps the sizes from super.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (posterRatio <= 0) {
			return;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.UNSPECIFIED || height <= 0) {
			return;
		}
		int printHeight = height - padding * 2;
		int posterWidth = (int) (printHeight * posterRatio);
		if (poster != null) {
			poster.measure(MeasureSpec.makeMeasureSpec(posterWidth, MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(printHeight, MeasureSpec.EXACTLY));
		}
		if (posterCover != null) {
			posterCover.measure(MeasureSpec.makeMeasureSpec(posterWidth, MeasureSpec.EXACTLY), 
					MeasureSpec.makeMeasureSpec(printHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	public void onClick(View v) {
		// Only a poster page acts on clicks; its plugin key is the install target and this app's
		// package name is sent as the source.
		if (data != null && data.post != null) {
			StatsUtils.postArtEmojiClickEvent(getContext(), data.post.pluginKey, packageName);
			openWithInstallSource(getContext(),data.post.pluginKey,packageName,"art_emoji");
			if (listener != null) {
				listener.onPosterClick(data.post);
			}
		}
	}

	@Override
	public void onEmojiClick(String emojiStr) {
		listener.onEmojiClick(emojiStr);
	}

	public void setData(EmojiPageItem data) {
		this.data = data;
		bindData(this.data);
	}

	public void setPlaceholderDrawables(Drawable background, 
			Drawable loading, Drawable failed) {
		backgroundDrawable = background;
		loadingDrawable = loading;
		failedDrawable = failed;
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	/**
	 * Cancels any pending poster load so a late callback cannot draw into a page the pager has
	 * recycled, then empties the grid and drops the listener.
	 */
	public void release() {
		if (poster != null) {
			AppLifecycleTracker.cancelDisplay(poster);
			poster.setImageDrawable(null);
		}
		data = null;
		if (adapter != null) {
			adapter.setData(null, null);
		}
		listener = null;
	}

	/**
	 * An emoji set wins over a post when both are present. A null item only empties the grid, and
	 * an item with neither part leaves the views as they were, so earlier visibility and poster
	 * image stay.
	 */
	public void bindData(EmojiPageItem v) {
		data = v;
		if (data == null) {
			if (adapter != null) {
				adapter.setData(null, null);
			}
		} else {
			if (data.emojiSet != null) {
				if (adapter != null) {
					adapter.setData(data.emojiSet.entries, data.emojiSet.packageName);
				}
				if (posterContainer != null) {
					posterContainer.setVisibility(View.GONE);
				}
				if (pageList != null) {
					pageList.setVisibility(View.VISIBLE);
				}
			} else if (data.post != null) {
				if (pageList != null) {
					pageList.setVisibility(View.GONE);
				}
				if (posterContainer != null) {
					posterContainer.setVisibility(View.VISIBLE);
				}
				if (poster != null) {
					// Passing this page as listener routes start, failure and completion of the
					// load to the callbacks below.
					AppLifecycleTracker.displayImage(data.post.imageUrl, poster, this, null);
				}
			}
		}
	}

	public void setItemBackgroundDrawable(Drawable drawable) {
		adapter.setItemBackgroundDrawable(drawable);
	}

	public void setItemTextColor(int color) {
		adapter.setItemTextColor(color);
	}

	//	--------------- image loadingListern  --------------
	@Override
	public void onLoadingStarted(String param,View param1) {
		if (!(param1 instanceof ImageView)) {
			return;
		}
		ImageView targetView = (ImageView) param1;
		if (loadingDrawable != null) {
			targetView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			targetView.setBackgroundDrawable(backgroundDrawable);
			targetView.setImageDrawable(loadingDrawable);
		}
	}

	@Override
	public void onLoadingFailed(String param,View param1,FailReason param2) {
		if (!(param1 instanceof ImageView)) {
			return;
		}
		ImageView targetView = (ImageView) param1;
		if (failedDrawable != null) {
			targetView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			targetView.setBackgroundDrawable(backgroundDrawable);
			targetView.setImageDrawable(failedDrawable);
		}
	}

	@Override
	public void onLoadingComplete(String param,View param1,Bitmap param2) {
		if (!(param1 instanceof ImageView)) {
			return;
		}
		ImageView targetView = (ImageView) param1;
		if (param2 != null) {
			targetView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			targetView.setBackgroundDrawable(null);
			targetView.setImageBitmap(param2);
		}
	}

	@Override
	public void onLoadingCancelled(String param,View param1) {
		// Ignore
	}

	/**
	 * When parsePackageName returns the string unchanged, it is treated as a bare package name and
	 * expanded into an install URL carrying the source package and type; any other result is
	 * opened as returned. A null key does nothing.
	 */
	private void openWithInstallSource(Context context, String data, String packageName, String type) {
		if (data != null) {
			String url = AppStoreUtils.parsePackageName(data);
			if (data.equals(url)) {
				url = AppStoreUtils.buildInstallUrl(url, packageName, type);
			}
			Log.i(getClass().getSimpleName(), "assembleInstallSource: " + url);
			AppStoreUtils.openUrl(context, url);
		}
	}
}
