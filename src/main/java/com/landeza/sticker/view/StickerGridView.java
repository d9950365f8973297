/*
 * A GridView that shows the stickers of one StickerPageData page, one StickerItemView per cell,
 * and forwards taps to a StickerGridListener. Its inner adapter reads the page set with
 * setEmojiPagerData. For each sticker it resolves an image URI according to the page type, using
 * the listener's URI cache when a listener is set. It then sets the cell's spacing, aspect ratio,
 * data, click handler and background. Setting a page does not refresh the grid by itself:
 * notifyDataSetChanged is called only from reset and setItemSpanSpace.
 */
package com.landeza.sticker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.landeza.sticker.StickerBase;
import com.landeza.sticker.StickerPageData;
import com.landeza.util.StickerUtils;

import sticker.res.R;

public class StickerGridView extends GridView {
    private StickerPageData pagerData;
    private StickerGridListener listener;
    private StickerGridAdapter adapter;
    private LayoutInflater inflater;
    private Drawable itemBackground;
    private float itemSpanSpace;

    public StickerGridView(Context context) {
        super(context);
        this.init();
    }

    public StickerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public StickerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * Every constructor runs this, so the adapter and inflater exist before any setter is called;
     * setItemSpanSpace depends on the adapter being non-null.
     */
    private void init() {
        this.inflater = LayoutInflater.from(this.getContext());
        this.adapter = new StickerGridAdapter();
        this.setAdapter(this.adapter);
    }

    /**
     * Clears the current page's sticker list in place, so any other holder of that same list
     * object sees it emptied. It then detaches the page and refreshes the adapter, so getCount
     * returns 0. It expects the page's sticker list to be non-null.
     */
    public void reset() {
        if (this.pagerData != null) {
            this.pagerData.stickers.clear();
            this.pagerData.icons = null;
            this.setEmojiPagerData(null);
        }

        this.itemBackground = null;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListener(StickerGridListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the page. The grid does not redraw until the adapter is notified, for example
     * through setItemSpanSpace.
     */
    public void setEmojiPagerData(StickerPageData newPagerData) {
        this.pagerData = newPagerData;
    }

    public StickerPageData getPagerData() {
        return this.pagerData;
    }

    /**
     * Each cell gets its own drawable, built from this one's constant state, so the cells do not
     * share one drawable's bounds or state.
     */
    public void setEmojiItemBackground(Drawable background) {
        this.itemBackground = background;
    }

    /**
     * The adapter passes half of this value to each cell, and the cell pads itself with half of
     * that. A space of 20 gives 10 to setSpanSpace and 5 pixels of padding on each side.
     */
    public void setItemSpanSpace(float space) {
        this.itemSpanSpace = space;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host. It receives taps and provides a key-to-URI cache, so each sticker's
     * URI is worked out once and then reused on later getView calls.
     */
    public interface StickerGridListener {
        void onStickerClick(View view, StickerBase sticker);

        Uri getCachedUri(String key);

        void cacheUri(String key, Uri uri);
    }

    public class StickerGridAdapter extends BaseAdapter implements OnClickListener {
        public StickerGridAdapter() {
        }

        /**
         * Zero when no page or no sticker list is set, so the grid shows nothing.
         */
        public int getCount() {
            return StickerGridView.this.pagerData != null && StickerGridView.this.pagerData.stickers != null ? StickerGridView.this.pagerData.stickers.size() : 0;
        }

        /**
         * For a missing page or an out-of-range position, this returns the Integer 0 rather than
         * null.
         */
        public Object getItem(int position) {
            return StickerGridView.this.pagerData != null && StickerGridView.this.pagerData.stickers != null && position < StickerGridView.this.pagerData.stickers.size() ? StickerGridView.this.pagerData.stickers.get(position) : 0;
        }

        public long getItemId(int position) {
            return (long)position;
        }

        /**
         * Reuses convertView when one is given and otherwise inflates the cell layout; the
         * StickerItemView is then found inside it by id.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (StickerGridView.this.pagerData == null) {
                return null;
            } else {
                if (convertView == null) {
                    convertView = StickerGridView.this.inflater.inflate(R.layout.sticker_item, null);
                }

                StickerItemView itemView = (StickerItemView)convertView.findViewById(R.id.sticker_element_stickerItem);
                String resName = StickerGridView.this.pagerData.stickers.get(position).resName;

                // Cache keys are "<packageName>_<resourceName>".
                Uri uri;
                int id;
                String cache_key;
                // Pages of type 2 or 5 load the image from another package's drawable. Type 4 uses
                // the sticker's URL when it has one and the package drawable otherwise. Any other
                // type looks up the resource name among this app's own drawables.
                if (StickerGridView.this.pagerData.type != 2 && StickerGridView.this.pagerData.type != 5) {
                    if (StickerGridView.this.pagerData.type == 4) {
                        // A non-empty URL is parsed as it is, but the cache is checked first, so a
                        // URI already stored under the same key takes precedence.
                        if (!StickerGridView.this.pagerData.stickers.get(position).getUrl().isEmpty()) {
                            uri = null;
                            if (StickerGridView.this.listener != null) {
                                cache_key = StickerGridView.this.pagerData.stickers.get(position).packageName + "_" + StickerGridView.this.pagerData.stickers.get(position).resName;
                                uri = StickerGridView.this.listener.getCachedUri(cache_key);
                            }

                            if (uri == null) {
                                uri = Uri.parse(StickerGridView.this.pagerData.stickers.get(position).getUrl());
                                if (StickerGridView.this.listener != null) {
                                    cache_key = StickerGridView.this.pagerData.stickers.get(position).packageName + "_" + StickerGridView.this.pagerData.stickers.get(position).resName;
                                    StickerGridView.this.listener.cacheUri(cache_key, uri);
                                }
                            }
                        } else {
                            uri = null;
                            if (StickerGridView.this.listener != null) {
                                cache_key = StickerGridView.this.pagerData.stickers.get(position).packageName + "_" + StickerGridView.this.pagerData.stickers.get(position).resName;
                                uri = StickerGridView.this.listener.getCachedUri(cache_key);
                            }

                            // On a cache miss, a base64 data URI is built from the package
                            // resource and stored under the key, so each resource is read and
                            // encoded once per key.
                            if (uri == null) {
                                uri = StickerUtils.getResourceUri(StickerGridView.this.getContext(), StickerGridView.this.pagerData.stickers.get(position).packageName, StickerGridView.this.pagerData.stickers.get(position).resName);
                                if (StickerGridView.this.listener != null) {
                                    cache_key = StickerGridView.this.pagerData.stickers.get(position).packageName + "_" + StickerGridView.this.pagerData.stickers.get(position).resName;
                                    StickerGridView.this.listener.cacheUri(cache_key, uri);
                                }
                            }
                        }
                    } else {
                        // The numeric drawable id becomes the path of a res-scheme URI; for
                        // example, id 42 gives scheme res with path 42.
                        id = StickerGridView.this.getContext().getResources().getIdentifier(resName, "drawable", StickerGridView.this.getContext().getPackageName());
                        uri = (new Uri.Builder()).scheme("res").path(String.valueOf(id)).build();
                    }
                } else {
                    // Follows the same cache-then-load steps as the type 4 branch that has no URL.
                    uri = null;
                    if (StickerGridView.this.listener != null) {
                        cache_key = StickerGridView.this.pagerData.stickers.get(position).packageName + "_" + StickerGridView.this.pagerData.stickers.get(position).resName;
                        uri = StickerGridView.this.listener.getCachedUri(cache_key);
                    }

                    if (uri == null) {
                        uri = StickerUtils.getResourceUri(StickerGridView.this.getContext(), StickerGridView.this.pagerData.stickers.get(position).packageName, StickerGridView.this.pagerData.stickers.get(position).resName);
                        if (StickerGridView.this.listener != null) {
                            cache_key = StickerGridView.this.pagerData.stickers.get(position).packageName + "_" + StickerGridView.this.pagerData.stickers.get(position).resName;
                            StickerGridView.this.listener.cacheUri(cache_key, uri);
                        }
                    }
                }

                // setDraweeViewUri ignores null, so an empty URI is passed when no URI was found,
                // which keeps a recycled cell from showing its previous image.
                itemView.setDraweeViewUri(uri != null ? uri : Uri.EMPTY);
                // The float is truncated before integer division: 15.8 becomes 15, and then 7.
                itemView.setSpanSpace((int)StickerGridView.this.itemSpanSpace / 2);
                // A ratio of 1 keeps every cell square.
                itemView.setItemRatio(1.0F);
                // The cell uses this data to decide whether to show the gif play checkbox.
                itemView.setStickerViewData(StickerGridView.this.pagerData.stickers.get(position));
                // The adapter itself handles taps for every cell.
                itemView.setOnClickListener(this);
                // When no background is set, a recycled cell keeps whatever background it had
                // before.
                if (StickerGridView.this.itemBackground != null) {
                    convertView.setBackgroundDrawable(StickerGridView.this.itemBackground.getConstantState().newDrawable());
                }

                return convertView;
            }
        }

        /**
         * Only taps on a StickerItemView reach the listener, together with the sticker that cell
         * was last bound to.
         */
        public void onClick(View view) {
            if (view instanceof StickerItemView && StickerGridView.this.listener != null) {
                StickerGridView.this.listener.onStickerClick(view, ((StickerItemView)view).getStickerViewData());
            }

        }
    }
}
