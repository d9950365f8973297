/*
 * Draws a colored underline under the selected child tab and a line along the strip's bottom edge.
 * A pager reports scroll progress through onPagerScrolled, which stores the position and offset
 * and redraws. onDraw then slides the underline and shifts its color toward the next tab as the
 * offset grows. Indicator colors come from a custom colorizer when one is set, otherwise from a
 * built-in one that cycles a color list.
 */
package com.android.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private final int indicatorHeight;
    private final Paint indicatorPaint;

    private final int dividerHeight;
    private final int dividerColor;
    private final Paint dividerPaint;
    

    private final SimpleTabColorizer defaultColorizer;
    
    private SlidingTabLayout.TabColorizer customColorizer;

    private int selectedPosition;
    private float positionOffset;
   
    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; clearing this flag makes the custom drawing run.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeColor = outValue.data;
        // The divider takes the theme foreground RGB with alpha (byte)(0.15 * 255) = 38.
        dividerColor = colorWithAlpha(themeColor,(byte)(0.15f * 255));

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setColors(0xFF33B5E5);
        
        dividerHeight = (int) (0f * density);

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        
        // 3 dp in pixels: at density 2.0 the indicator is 6 px tall.
        indicatorHeight = (int) (3.0f * density);

        indicatorPaint = new Paint();
    }
    

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Clears any custom colorizer so these colors take effect; positions beyond the list wrap
     * around.
     */
    void setTabColors(int... colors) {
    	customColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }
    
    /**
     * onDraw uses positionOffset as the weight of the next tab, so it is expected in 0..1.
     */
    void onPagerScrolled(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer =
                customColorizer != null ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index here, as it is not clamped.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation needs a next tab. Example: current left 0 and right 100, next left 100
            // and right 220, offset 0.25 give left 25 and right 0.25*220 + 0.75*100 = 130.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by the offset, so the color approaches the next tab's
                    // as the offset nears 1.
                    color = blendColors(nextColor, color, positionOffset);
                }
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - indicatorHeight,
                    right, height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - dividerHeight, getWidth(), height, dividerPaint);
    }

    /**
     * Keeps the RGB of baseColor and replaces its alpha.
     */
    private static int colorWithAlpha(final int baseColor, final byte alpha) {
        return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    /**
     * Blends {@code compareColor} with {@code baseColor}, weighting {@code compareColor} by {@code ratio}.
     */
    private static int blendColors(int compareColor, int baseColor, float ratio) {
        // Example: red 200 in compareColor and 0 in baseColor at ratio 0.25 give 200*0.25 + 0*0.75
        // = 50. Color.rgb makes the result fully opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(compareColor) * ratio) + (Color.red(baseColor) * inverseRatio);
        float g = (Color.green(compareColor) * ratio) + (Color.green(baseColor) * inverseRatio);
        float b = (Color.blue(compareColor) * ratio) + (Color.blue(baseColor) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

  

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the list: with two colors, position 3 uses colors[1].
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }

       
    }
}
