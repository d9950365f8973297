/*
 * Draws a round color wheel, with hue changing around the center and white fading toward the rim,
 * inside the largest square that fits its bounds. onMeasure sets the public centerX, centerY and
 * radius. onDraw draws with them, and the dialog's touch handler reads them to test whether a
 * point lies on the wheel.
 */
package com.android.keyboard.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ColorPickerView extends View {
	Context context;
	private int[] sweepColors;
	private int[] radialColors;
	private Paint paint;
	private int defaultValue = 0xFFFFFFFF;

	/**
	 * These defaults of 200 hold until the first onMeasure replaces them.
	 */
	public int radius = 200, centerX = 200, centerY = 200;
	/**
	 * Computed when the object is built, from the default radius, so it is always 400.
	 */
	private final int defaultSize = radius * 2;

	public ColorPickerView(Context context) {
		super(context);
		this.context = context;
	}

	public ColorPickerView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		Log.w("R", "" + centerX);
	}

	public ColorPickerView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		Log.e("TEST", "onFinishInflate test.");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureSize(widthMeasureSpec);
		int height = measureSize(heightMeasureSpec);

		// Keeps the view square at the smaller side; for 600 by 400 it measures 400 by 400, with
		// center (200, 200) and radius 200.
		if (width > height) {
			setMeasuredDimension(height, height);
			centerX = height / 2;
			centerY = height / 2;
			radius = height / 2;
		} else {
			setMeasuredDimension(width, width);
			centerX = width / 2;
			centerY = width / 2;
			radius = width / 2;
		}
	}

	private int measureSize(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int width = defaultSize;

		// EXACTLY takes the given size, AT_MOST caps 400 at the limit, and any other mode uses
		// 400.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(width, specSize);
		} else {
			result = width;
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Hue sweeps red, magenta, blue, cyan, green, yellow and back to red, so the seam where
		// the sweep meets itself matches.
		sweepColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
				0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
		radialColors = new int[] { 0xFFFFFFFF, 0x00FFFFFF };

		Shader s = new SweepGradient(centerX, centerY, sweepColors, null);
		Shader r = new RadialGradient(centerX, centerY, radius, radialColors,
				null, Shader.TileMode.CLAMP);
		// LIGHTEN keeps the lighter of the two colors, so the center is white and the rim shows
		// full hue.
		Shader c = new ComposeShader(s, r, PorterDuff.Mode.LIGHTEN);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(c);
		paint.setStrokeWidth(radius);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// This is the bounding square of the circle, so drawOval fills a disc of the measured
		// radius.
		RectF rect = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);

		canvas.drawOval(rect, paint);
	}
}
