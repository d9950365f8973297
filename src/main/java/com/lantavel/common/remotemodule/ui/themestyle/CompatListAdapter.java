/*
 * Binds a mixed list of CompatItem rows to an AbsListView: mType 0 rows show a SuggestPoster,
 * mType 1 rows show two themes side by side, and mType 2 rows show an ad whose content the
 * listener fills in. getView picks the layout from mType, reuses the view holder kept in a
 * recycled view's tag, and then runs the matching setup method. The adapter is also the
 * image-loading listener for theme previews: it moves each ImageView through loading, error and
 * loaded looks and sends load timings to ImageFetchStats. Theme and poster clicks, ad binding and
 * image-done events all go to one CompatAdapterListener, and recycled rows have their pending work
 * cancelled in onMovedToScrapHeap.
 */
package com.lantavel.common.remotemodule.ui.themestyle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.common.remotemodule.core.data.AdsInfo;
import com.lantavel.common.remotemodule.core.data.CompatItem;
import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.common.remotemodule.core.utils.LocalResUtils;
import com.lantavel.common.remotemodule.ui.R;
import com.lantavel.common.remotemodule.ui.utils.ImageFetchStats;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * One instance serves as adapter, click handler for theme covers, scrap-heap listener, image-load
 * listener and poster click listener, so all of these callbacks share the fields below.
 */
public class CompatListAdapter extends BaseAdapter implements View.OnClickListener, AbsListView.RecyclerListener, ImageLoadingListener, SuggestPosterAdapter.PosterClickListener {

    /**
     * Held by reference, so the caller's changes to this list show on the next getCount or
     * getView; a null list is treated as empty.
     */
    private ArrayList<CompatItem> mCompatDataList;
    /**
     * May be null, and is set to null by release; every use checks it first, so events are dropped
     * while no listener is set.
     */
    private CompatAdapterListener mCompatListListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
	private Drawable mPosterBk;//推荐
	private Drawable mThemeBk;
	private Drawable mLoadingBk = null;
	private Drawable mLoadingIcon = null;
	private Drawable mLoadErrorIcon = null;
    /**
     * Both sizes start at 0 and are applied to every theme row by adjustThemeSize, so setThemeSize
     * should be called before rows are shown.
     */
    private int mThemeWidth;
	private int mThemeHeight;
	/**
	 * Applied to the poster only when greater than 0; the default of 0 leaves the poster's own
	 * ratio.
	 */
	private float mPosterRatio;
	private boolean mNeedShowTitle;
	private boolean mNeedShowInstalled;
    /**
     * Optional; when null, no load timing is recorded and onLoadImgDone is never sent.
     */
    private ImageFetchStats mImageFetchStats;

    public CompatListAdapter(Context context, ArrayList<CompatItem> list, Drawable posterBk, Drawable themeBk,
                             Drawable loadingBk, Drawable loadingIcon, Drawable loadErrorIcon, boolean needShowTitle,
                             boolean needShowInstalled, ImageFetchStats imageFetchStats){
        // The application context is kept rather than the given one, so the adapter holds no
        // reference to an Activity.
        mContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        mCompatDataList = list;
		mPosterBk = posterBk;
		mThemeBk = themeBk;
		mLoadingBk = loadingBk;
		mLoadingIcon = loadingIcon;
		mLoadErrorIcon = loadErrorIcon;
		mNeedShowTitle = needShowTitle;
		mNeedShowInstalled = needShowInstalled;
        mImageFetchStats = imageFetchStats;
    }

    /**
     * Drops the listener, drawables and stats. After this, clicks and load events no longer reach
     * a listener, and later bindings call setupItemBk with a null background, which clears it.
     */
    public void release(){
    	mCompatListListener = null;
    	mPosterBk = null;
    	mThemeBk = null;
    	mLoadingBk = null;
    	mLoadingIcon = null;
    	mLoadErrorIcon = null;
        mImageFetchStats = null;
    }

    /**
     * The new drawables only reach views whose background tag is still empty, because setupItemBk
     * skips views that already have one.
     */
    public void setItemBk(Drawable posterBk, Drawable themeBk){
    	mPosterBk = posterBk;
    	mThemeBk = themeBk;
    	notifyDataSetChanged();
    }
    
    /**
     * Does not refresh rows; the new drawables are used by the next image-load callbacks and the
     * next poster setup.
     */
    public void setLoadingRes(Drawable loadingBk, Drawable loadingIcon, Drawable loadErrorIcon){
    	mLoadingBk = loadingBk;
    	mLoadingIcon = loadingIcon;
    	mLoadErrorIcon = loadErrorIcon;
    }
    
    public void setCompatListListener(CompatAdapterListener compatListListener){
    	mCompatListListener = compatListListener;
    }
    
    public void setThemeSize(int width, int height){
        mThemeWidth = width;
    	mThemeHeight = height;
    	notifyDataSetChanged();
    }
    
    public void setPosterRatio(float ratio){
        mPosterRatio = ratio;
    	notifyDataSetChanged();
    }
    
    public void needShowInstalled(boolean need){
    	mNeedShowInstalled = need;
    	notifyDataSetChanged();
    }
    
    public void needShowTitle(boolean need){
    	mNeedShowTitle = need;
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount(){
        if(null == mCompatDataList){
            return 0;
        }
        return mCompatDataList.size();
    }

    @Override
    public Object getItem(int position){
        if(null == mCompatDataList){
            return null;
        }
        return mCompatDataList.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public void onClick(View v){
    	int id = v.getId();
    	// Only the two theme cover views react; their tag is the ThemeInfo set in setupThemeView.
    	if(id == R.id.remote_compat_theme_cover || id == R.id.remote_compat_theme_cover2){
    		if(null == mCompatListListener){
    			return;
    		}
    		Object tag = v.getTag();
    		if(null == tag){
    			return;
    		}
    		ThemeInfo thInfo = null;
    		// A tag that is not a ThemeInfo is logged, and the listener then receives null.
    		try{
    			thInfo = (ThemeInfo) tag;
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		mCompatListListener.onThemeClick(thInfo);
    	}
    }
    
    /**
     * Returns the item's mType, which must lie between 0 and 2 to fit getViewTypeCount; -1 comes
     * back for a missing list or an index past the end.
     */
    @Override
    public int getItemViewType(int position){
        int type = -1;
        if(null != mCompatDataList){
        	if(position < mCompatDataList.size()){
        		type = mCompatDataList.get(position).mType;
        	}
        }
    	return type;
    }
    
    @Override
    public int getViewTypeCount(){
    	// Three layouts: poster (0), theme pair (1) and ad (2).
    	return 3;
    }

    /**
     * A recycled view is only ever of the same type as the row, because getItemViewType separates
     * the layouts; its tag therefore holds the matching holder. Rows with a null item, an unknown
     * mType or missing data get convertView back unchanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = convertView;
        if(null != mCompatDataList){
            if(position >= 0 && position < mCompatDataList.size()){
                CompatItem compatItem = mCompatDataList.get(position);
                if(null != compatItem){
                    //主题item
                    if(compatItem.mType == 1){
                        // Each theme row shows two entries; a null second entry hides the right
                        // half through setupThemeView.
                        if(null != compatItem.mThemeInfos && compatItem.mThemeInfos.length > 0){
                        	ThemeViewHolder viewHolder;
                        	if(null == convertView){
                        		view = mLayoutInflater.inflate(R.layout.remote_compat_theme_list_item, null);
                            	viewHolder = initThemeViewHolder(view);
                        	}else{
                        		view = convertView;
                        		// A failed cast leaves the holder null, and the recycled view is
                        		// then returned unchanged.
                        		try{
                        			viewHolder = (ThemeViewHolder) view.getTag();
                        		}catch(Exception e){
                        			viewHolder = null;
                        			e.printStackTrace();
                        		}
                        	}
                        	// The size is reset on every bind, since a recycled row keeps the last
                        	// layout params it was given.
                        	if(null != viewHolder){
                        		setupThemeView(viewHolder.mView1, compatItem.mThemeInfos[0]);
                        		setupThemeView(viewHolder.mView2, compatItem.mThemeInfos[1]);
                        		adjustThemeSize(viewHolder.mItemContainer);
                        	}
                        }
                    }else if(compatItem.mType == 0){
                        //推荐项
                        if(null != compatItem.mPosterList){
                        	PosterViewHolder viewHolder;
                        	if(null == convertView){
                        		view = mLayoutInflater.inflate(R.layout.remote_compat_poster_list_item, null);
                        		viewHolder = initPosterViewHolder(view);
                        	}else{
                        		view = convertView;
                        		try{
                        			viewHolder = (PosterViewHolder) view.getTag();
                        		}catch(Exception e){
                        			viewHolder = null;
                        			e.printStackTrace();
                        		}
                        	}
                        	if(null != viewHolder){
                        		setupPoster(viewHolder.mSuggestPoster, compatItem.mPosterList);
                        	}
                        }
                    }else if(compatItem.mType == 2){
                        if(null != compatItem.mAdsInfo){
                        	AdsViewHolder viewHolder;
                        	if(null == convertView){
                        		view = mLayoutInflater.inflate(R.layout.remote_compat_ads_item, null);
                            	viewHolder = initAdsViewHolder(view);
                        	}else{
                        		view = convertView;
                        		try{
                        			viewHolder = (AdsViewHolder) view.getTag();
                        		}catch(Exception e){
                        			viewHolder = null;
                        			e.printStackTrace();
                        		}
                        	}
                        	if(null != viewHolder){
                        		setupAdsInfo(viewHolder, compatItem.mAdsInfo);
                        	}
                        }
                    }
                }//end if(null != compatItem)
            }//end if(position >= 0 && position < mCompatDataList.size())
        }//end if(null != mCompatDataList)
        return view;
    }
    
    /**
     * Builds one holder for the left and right halves of the layout, then stores it in the root
     * view's tag so recycling can find it.
     */
    private ThemeViewHolder initThemeViewHolder(View view){
    	ThemeViewHolder viewHolder = new ThemeViewHolder();
    	viewHolder.mItemContainer = view.findViewById(R.id.remote_compat_theme_container);
    	ThemeViewHolder.ThemeView themeView;
    	themeView = viewHolder.mView1;
    	themeView.mContainer = view.findViewById(R.id.remote_compat_theme_container1);
    	themeView.mIvPreview = (ImageView) view.findViewById(R.id.remote_compat_theme_list_img);
    	themeView.mTvTitle = (TextView) view.findViewById(R.id.remote_compat_theme_list_title);
    	themeView.mIvSelected = (ImageView) view.findViewById(R.id.remote_compat_theme_list_selected);
    	themeView.mIvInstalled = (ImageView) view.findViewById(R.id.remote_compat_theme_list_downloaded);
    	themeView.mCoverView = view.findViewById(R.id.remote_compat_theme_cover);

    	themeView = viewHolder.mView2;
    	themeView.mContainer = view.findViewById(R.id.remote_compat_theme_container2);
    	themeView.mIvPreview = (ImageView) view.findViewById(R.id.remote_compat_theme_list_img2);
    	themeView.mTvTitle = (TextView) view.findViewById(R.id.remote_theme_list_title2);
    	themeView.mIvSelected = (ImageView) view.findViewById(R.id.remote_compat_theme_list_selected2);
    	themeView.mIvInstalled = (ImageView) view.findViewById(R.id.remote_compat_theme_list_downloaded2);
    	themeView.mCoverView = view.findViewById(R.id.remote_compat_theme_cover2);
    	
    	view.setTag(viewHolder);
    	return viewHolder;
    }
    
    /**
     * The preview ImageView's tag holds the URL of the bitmap it is now showing. When that URL
     * equals mPreviewSUrl the request is skipped, so rebinding a row does not reload an image that
     * is already there. A null themeInfo makes the half INVISIBLE, which keeps its space in the
     * row.
     */
    private void setupThemeView(ThemeViewHolder.ThemeView themeView, ThemeInfo themeInfo){
    	if(null != themeInfo){
    		if(null != themeView.mIvPreview){
            	if(null != themeInfo.mPreviewSUrl){
            		themeView.mIvPreview.setVisibility(View.VISIBLE);
            		// The tag is only set in onLoadingComplete and is cleared when loading starts
            		// or fails, so a preview that is still loading or has failed is requested
            		// again on rebind.
            		String oldUrl = (String) themeView.mIvPreview.getTag();
            		boolean needRequestImg = true;
					if (null != oldUrl && oldUrl.equals(themeInfo.mPreviewSUrl)) {
						needRequestImg = false;
					}
                	if(needRequestImg){
	        			ImageLoaderWrapper.postDisplayTask(themeInfo.mPreviewSUrl, themeView.mIvPreview, this, null);
                	}
            	}else{
            		// With no URL, the pending load is cancelled and the image and tag are
            		// cleared, so an image from an earlier row does not stay on the recycled view.
            		ImageLoaderWrapper.cancelLoadTask(themeView.mIvPreview);
            		themeView.mIvPreview.setImageDrawable(null);
            		themeView.mIvPreview.setTag(null);
            	}
    		}
    		if(null != themeView.mTvTitle){
    			if(mNeedShowTitle){
        			themeView.mTvTitle.setText(themeInfo.mName);
        			themeView.mTvTitle.setVisibility(View.VISIBLE);
    			}else{
        			themeView.mTvTitle.setVisibility(View.GONE);
    			}
    		}
    		if(null != themeView.mIvSelected){
    			themeView.mIvSelected.setVisibility(themeInfo.mUsed ? View.VISIBLE : View.GONE);
    		}
    		if(null != themeView.mIvInstalled){
    			if(mNeedShowInstalled){
                	themeView.mIvInstalled.setVisibility(themeInfo.mInstalled ? View.VISIBLE : View.GONE);
    			}else{
    				themeView.mIvInstalled.setVisibility(View.GONE);
    			}
    		}
    		if(null != themeView.mCoverView){
    			themeView.mCoverView.setVisibility(View.VISIBLE);
            	// The ThemeInfo is stored on the cover so onClick can hand it to the listener.
            	themeView.mCoverView.setTag(themeInfo);
            	themeView.mCoverView.setOnClickListener(this);
    		}
    		if(null != themeView.mContainer){
            	setupItemBk(themeView.mContainer, mThemeBk);//背景
            	themeView.mContainer.setVisibility(View.VISIBLE);
    		}
    	}else{
    		if(null != themeView.mContainer){
    			themeView.mContainer.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    private PosterViewHolder initPosterViewHolder(View view){
    	PosterViewHolder viewHolder = new PosterViewHolder();
    	viewHolder.mSuggestPoster = (SuggestPoster) view.findViewById(R.id.remote_suggest_poster);
    	view.setTag(viewHolder);
    	return viewHolder;
    }
     
    /**
     * Called on every bind, so the data, indicator drawables, loading drawables, background and
     * click listener are all set again on a recycled poster.
     */
    private void setupPoster(SuggestPoster suggestPoster, ArrayList<RemotePkgInfo> list){
    	if(null != suggestPoster){
            Resources resources = mContext.getResources();
    		suggestPoster.setSuggestInfo(list);
    		suggestPoster.setIndicatorDrawable(resources.getDrawable(R.drawable.remote_suggest_poster_indicator_normal),
    				resources.getDrawable(R.drawable.remote_suggest_poster_indicator_selected));
    		suggestPoster.setLoadingRes(mLoadingBk, mLoadingIcon, mLoadErrorIcon);
    		// Unlike theme halves, a null poster background is skipped here, so an existing
    		// background is kept.
    		if(null != mPosterBk){
    			setupItemBk(suggestPoster, mPosterBk);
    		}
    		if(mPosterRatio > 0){
    			suggestPoster.setImgRatio(mPosterRatio);
    		}
    	    suggestPoster.setPosterClickListener(this);
    	}
    }
    
    private AdsViewHolder initAdsViewHolder(View view){
    	AdsViewHolder viewHolder = new AdsViewHolder();
    	// The root view itself is the ad container, which is the view that gets the item
    	// background in setupAdsInfo.
    	viewHolder.mAdsContainer = view;
    	viewHolder.mPosterContainer = view.findViewById(R.id.remote_compat_ads_poster_container);
    	viewHolder.mAdsTagContainer = (ViewGroup) view.findViewById(R.id.remote_compat_ads_tag_container);
    	viewHolder.mIvPoster = (ImageView) view.findViewById(R.id.remote_compat_ads_poster);
    	viewHolder.mIvIcon = (ImageView) view.findViewById(R.id.remote_compat_ads_icon);
    	viewHolder.mTvTitle = (TextView) view.findViewById(R.id.remote_compat_ads_title);
    	viewHolder.mTvDesc = (TextView) view.findViewById(R.id.remote_compat_ads_desc);
    	viewHolder.mActionView = (TextView) view.findViewById(R.id.remote_compat_ads_action);
    	view.setTag(viewHolder);
    	return viewHolder;
    }
    
    /**
     * Ad rows share the theme background. Text, icon and image content are left to the listener,
     * which receives this adapter as the image-loading listener.
     */
    private void setupAdsInfo(AdsViewHolder viewHolder, AdsInfo adsInfo){
    	setupItemBk(viewHolder.mAdsContainer, mThemeBk);
    	adjustAdsPosterSize(viewHolder, adsInfo);
    	if(null != mCompatListListener){
    		mCompatListListener.onBindAds(viewHolder, adsInfo, this);
    	}
    }
    
    /**
     * When the view has no layout params yet, new FrameLayout params are created; otherwise the
     * existing ones are changed in place and set again so the new size is laid out.
     */
    private void adjustThemeSize(View itemView){
		ViewGroup.LayoutParams lp = itemView.getLayoutParams();
		if(null != lp){
			lp.width = mThemeWidth;
			lp.height = mThemeHeight;
		}else{
			lp = new FrameLayout.LayoutParams(mThemeWidth, mThemeHeight);
		}
		itemView.setLayoutParams(lp);
    }

    /**
     * Uses the container's measured width, which is 0 before the first layout pass, so a row bound
     * before it is measured keeps its layout size. Ads without a positive poster width and height
     * are also left unchanged.
     */
    private void adjustAdsPosterSize(AdsViewHolder viewHolder, AdsInfo adsInfo){
		View view = viewHolder.mPosterContainer;
        int dstW = view.getMeasuredWidth();
        if(null != view && dstW > 0){
        	if(adsInfo.mPosterWidth > 0 && adsInfo.mPosterHeight > 0){
        		// keep the poster's aspect ratio at the container's measured width
        		float ratio = (float)adsInfo.mPosterWidth / (float)adsInfo.mPosterHeight;
        		// For example, a 1200x600 poster gives a ratio of 2.0, so a 720 px wide container
        		// gets a height of 360.
        		int dstH = (int) (dstW / ratio);
        		ViewGroup.LayoutParams lp = view.getLayoutParams();
        		if(null == lp){
        			lp = new FrameLayout.LayoutParams(dstW, dstH);
        		}else{
        			lp.width = dstW;
        			lp.height = dstH;
        		}
	    		view.setLayoutParams(lp);
        	}
        }
    }
    
    /**
     * Each view gets its own copy of the drawable from LocalResUtils.cloneDrawableWithState, so
     * state changes on one row do not show on others that share the same source drawable.
     */
    private void setupItemBk(View itemView, Drawable bk){
    	if(null != itemView){
    		if(null == bk){
    			itemView.setBackgroundDrawable(bk);
    		}else{
                try {
                    Drawable itemBkDrawable = (Drawable) itemView.getTag(R.integer.remote_item_bk_tag_key);
                    // The copy is built and set only when the view has no tag under the background
                    // key, so a recycled view keeps the first background it was given.
                    if(null == itemBkDrawable){
                        itemBkDrawable = LocalResUtils.cloneDrawableWithState(mContext, bk);
                        itemView.setBackgroundDrawable(itemBkDrawable);
                        // The tag holds the source drawable, not the copy; it only marks the view
                        // as having a background.
                        itemView.setTag(R.integer.remote_item_bk_tag_key, bk);
                    }
        		}catch(Exception e){
        			e.printStackTrace();
        		}
    		}
    	}
    }
    
	@Override
	public void onPosterClick(String pkgName) {
		if(null != mCompatListListener){
			mCompatListListener.onPosterClick(pkgName);
		}
	}
	
	private class ThemeViewHolder{
		View mItemContainer;
		ThemeView mView1 = new ThemeView();
		ThemeView mView2 = new ThemeView();
		private class ThemeView{
			View mContainer;
			ImageView mIvPreview;
			TextView mTvTitle;
			ImageView mIvSelected;
			ImageView mIvInstalled;
			View mCoverView;
		}
	}
	
	private class PosterViewHolder{
		SuggestPoster mSuggestPoster;
	}
	
	/**
	 * Public because the listener fills these views in onBindAds.
	 */
	public class AdsViewHolder{
		public View mAdsContainer;
		public View mPosterContainer;
		public ViewGroup mAdsTagContainer;
    	public ImageView mIvPoster;
    	public ImageView mIvIcon;
    	public TextView mTvTitle;
    	public TextView mTvDesc;
    	public TextView mActionView;
	}

	@Override
	public void onLoadingStarted(String imgUrl, View v) {
		if(null != v && v instanceof ImageView){
			ImageView iv = (ImageView) v;
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setBackgroundDrawable(mLoadingBk);
			iv.setImageDrawable(mLoadingIcon);
			iv.setTag(null);
		}
		// Only loads that are not served from the disk cache are timed. Any earlier sample for the
		// same URL is cancelled first, so a repeated request starts a fresh timer.
		if(null != mImageFetchStats && !ImageLoaderWrapper.isUrlFromDiskCache(imgUrl)){
		    mImageFetchStats.cancelSample(imgUrl);
		    mImageFetchStats.startSample(imgUrl, System.currentTimeMillis());
		}

	}

	@Override
	public void onLoadingFailed(String imgUrl, View v, FailReason failReason) {
		// A failed load shows the error icon on the loading background and clears the tag, so the
		// next bind retries the URL.
		if(null != v && v instanceof ImageView){
			ImageView iv = (ImageView) v;
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setBackgroundDrawable(mLoadingBk);
			iv.setImageDrawable(mLoadErrorIcon);
			iv.setTag(null);
		}
        // A sample is completed only when ImageFetchStats is still waiting on this URL, so a
        // cached or cancelled load records nothing. The listener is told only about network
        // failures.
        if(null != mImageFetchStats && mImageFetchStats.isSampleWaitComplete(imgUrl)){
            mImageFetchStats.completeSample(imgUrl, System.currentTimeMillis(), false);
            boolean isNetworkError = ImageLoaderWrapper.isNetworkError(failReason);
            if(isNetworkError && null != mCompatListListener){
                mCompatListListener.onLoadImgDone(imgUrl, false);
            }
        }
	}

	@Override
	public void onLoadingCancelled(String imgUrl, View v) {
	}

	/**
	 * On success the bitmap fills the view with CENTER_CROP, the loading background is removed,
	 * and the URL goes into the tag so a rebind with the same URL does no new request.
	 */
	@Override
	public void onLoadingComplete(String imgUrl, View v, Bitmap bitmap) {
		if(null != v && v instanceof ImageView){
			ImageView iv = (ImageView) v;
			if(null != bitmap){
		    	iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(bitmap);
				iv.setBackgroundDrawable(null);
				iv.setTag(imgUrl);
			}
		}
        // As with failures, timing is recorded only for a sample that is still waiting, and the
        // listener is told once that sample is completed.
        if(null != mImageFetchStats && mImageFetchStats.isSampleWaitComplete(imgUrl)){
            mImageFetchStats.completeSample(imgUrl, System.currentTimeMillis(), true);
            if (null != mCompatListListener) {
                mCompatListListener.onLoadImgDone(imgUrl, false);
            }
        }
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		Object tag = view.getTag();
		if(null != tag){
			if(tag instanceof ThemeViewHolder){
				ThemeViewHolder viewHolder = (ThemeViewHolder) view.getTag();
				if(null != viewHolder){
					if(null != viewHolder.mView1){
						ImageLoaderWrapper.cancelLoadTask(viewHolder.mView1.mIvPreview);
					}
					if(null != viewHolder.mView2){
						ImageLoaderWrapper.cancelLoadTask(viewHolder.mView2.mIvPreview);
					}
				}
			}else if(tag instanceof PosterViewHolder){
				PosterViewHolder viewHolder = (PosterViewHolder) view.getTag();
				if(null != viewHolder){
					viewHolder.mSuggestPoster.clean();
				}
		    }
		}
	}

	/**
	 * onBindAds must fill the ad views itself, and can pass the given ImageLoadingListener to
	 * image loads. onLoadImgDone is sent after a timed image load completes, or after a timed load
	 * fails from a network error.
	 */
	public interface CompatAdapterListener{
		public void onPosterClick(String pkgName);
		public void onThemeClick(ThemeInfo themeInfo);
		public void onBindAds(AdsViewHolder viewHolder, AdsInfo adsInfo, ImageLoadingListener imgListener);
		public void onLoadImgDone(String imgUrl, boolean useWeak);
	}
    
}
