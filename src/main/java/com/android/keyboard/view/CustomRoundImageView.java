/*
 * Clips the image to a rounded rectangle before the usual drawing, recomputing the radius from the
 * current height on every draw.
 */
package com.android.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with round corners; the corner radius is a share (the rate) of the view's height.
 */
public class CustomRoundImageView extends ImageView {

    private float rate = 0f;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRate(float rate) {
        this.rate = rate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A rate of 0 or less draws square corners; with height 100 and rate 0.5 the radius is 50,
        // so the short sides become half circles.
        if (rate > 0) {
            float radius = getHeight() * rate;
            bounds.set(0, 0, getWidth(), getHeight());
            // The path and rectangle are reused, so drawing allocates nothing.
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
