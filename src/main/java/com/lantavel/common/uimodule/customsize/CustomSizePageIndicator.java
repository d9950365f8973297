/*
 * Gives a PageIndicator the same fixed-size behavior: setWidth and setHeight store a value and
 * raise a flag, and onMeasure then swaps that dimension's spec for an EXACTLY spec before
 * PageIndicator measures.
 */
package com.lantavel.common.uimodule.customsize;

import android.content.Context;
import android.util.AttributeSet;

import com.lantavel.common.uimodule.PageIndicator;

public class CustomSizePageIndicator extends PageIndicator {

	private int width;
 
	private int height;
	
	private boolean widthSet;
	
	private boolean heightSet;
	
	public CustomSizePageIndicator(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomSizePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWidth(int width){
		this.width = width;
		widthSet = true;
	}
	
	public void setHeight(int height) {
		this.height = height;
		heightSet = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!widthSet) {
			// An unset dimension passes the parent's spec through untouched, so PageIndicator
			// sizes it as usual.
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
		}

		if (!heightSet) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// A set height of 0 still yields EXACTLY 0, collapsing the view.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
