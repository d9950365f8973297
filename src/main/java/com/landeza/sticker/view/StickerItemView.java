/*
 * A grid cell that shows one sticker image through a Fresco SimpleDraweeView. For gif stickers it
 * also shows a checkbox that starts or stops the image's animation. StickerGridView binds the cell
 * by calling setDraweeViewUri, setSpanSpace, setItemRatio and setStickerViewData. Each non-null
 * URI replaces the drawee's controller and hierarchy. A checkbox click reaches onClick, which
 * drives the Animatable of the current controller when it exposes one.
 */
package com.landeza.sticker.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import sticker.res.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landeza.sticker.StickerBase;

public class StickerItemView extends FrameLayout implements OnClickListener {
    private SimpleDraweeView drawee;
    private CheckBox checkBox;
    private int spanSpace;
    private float itemRatio;
    private StickerBase stickerData;
    private Uri uri;

    public StickerItemView(Context context) {
        super(context);
        this.initViews();
    }

    public StickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public StickerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews();
    }

    /**
     * Inflates the cell layout into this FrameLayout and then finds the drawee and the checkbox;
     * this view itself listens for checkbox clicks.
     */
    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.sticker_item_layout, this);
        this.drawee = (SimpleDraweeView)this.findViewById(R.id.sticker_element_drawee);
        this.checkBox = (CheckBox)this.findViewById(R.id.sticker_element_checkbox_player);
        this.checkBox.setOnClickListener(this);
    }

    /**
     * The padding is half the given value on all four sides, so 7 gives 3 pixels on each side.
     */
    public void setSpanSpace(int spacePixel) {
        this.spanSpace = spacePixel;
        int half = this.spanSpace / 2;
        this.setPadding(half, half, half, half);
    }

    /**
     * Sets the drawee's width-to-height ratio; 1.0 makes it square.
     */
    public void setItemRatio(float ratio) {
        this.itemRatio = ratio;
        this.drawee.setAspectRatio(this.itemRatio);
    }

    // The play checkbox is shown only for gif stickers.
    public void setStickerViewData(StickerBase stickerData) {
        this.stickerData = stickerData;
        // The imageType must be non-null here. The match is case-sensitive, so only exactly "gif"
        // shows the checkbox. The checkbox is reset to unchecked on each bind, so a recycled cell
        // does not show the previous sticker's playing state.
        if (this.stickerData != null && this.stickerData.imageType.equals("gif")) {
            this.checkBox.setVisibility(VISIBLE);
            this.checkBox.setChecked(false);
        } else {
            this.checkBox.setVisibility(GONE);
        }

    }

    public StickerBase getStickerViewData() {
        return this.stickerData;
    }

    /**
     * A null URI leaves the current image untouched. Each call builds a new hierarchy with a
     * placeholder, a failure image and a progress bar. The cell shows the placeholder while the
     * new image loads and the failure image if loading fails.
     */
    public void setDraweeViewUri(Uri uri) {
        if (uri != null) {
            this.uri = uri;
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
            this.drawee.setController(controller);
            GenericDraweeHierarchy hierarchy = (new GenericDraweeHierarchyBuilder(this.getContext().getResources())).setPlaceholderImage(this.getContext().getResources().getDrawable(R.drawable.gif_background)).setFailureImage(this.getContext().getResources().getDrawable(R.drawable.gif_fail_background)).setProgressBarImage(new ProgressBarDrawable()).build();
            // FIT_CENTER scales the whole image into the cell without cropping it.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            this.drawee.setHierarchy(hierarchy);
        }

    }

    public void onClick(View view) {
        // Acts only on checkbox clicks, and only when the current controller has an Animatable.
        // The checked state after the click decides whether the animation starts or stops.
        if (view.equals(this.checkBox) && this.drawee.getController() != null && this.drawee.getController().getAnimatable() != null) {
            Animatable ani = this.drawee.getController().getAnimatable();
            if (this.checkBox.isChecked()) {
                ani.start();
            } else {
                ani.stop();
            }
        }

    }
}
